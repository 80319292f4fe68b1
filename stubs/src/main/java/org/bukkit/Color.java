// Stand-in for Bukkit's colours: the two the plugin draws borders with.
package org.bukkit;

public enum Color {
    LIME, RED
}
