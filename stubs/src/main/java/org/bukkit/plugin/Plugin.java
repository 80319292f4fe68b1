// Stand-in for Bukkit's plugin type.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
