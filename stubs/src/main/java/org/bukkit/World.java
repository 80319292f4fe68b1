// Stand-in for a Bukkit world: a name and a height, no blocks.
package org.bukkit;

public class World {

    private final String name;
    private final int maxHeight;

    public World(String name, int maxHeight) {
        this.name = name;
        this.maxHeight = maxHeight;
    }

    public String getName() {
        return name;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
