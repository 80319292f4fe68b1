// Stand-in for Bukkit's item types: only the one the plugin uses.
package org.bukkit;

public enum Material {
    STICK
}
