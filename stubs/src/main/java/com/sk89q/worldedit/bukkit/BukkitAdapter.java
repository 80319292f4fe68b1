// Stand-in for WorldEdit's Bukkit adapter: Bukkit worlds and locations as WorldEdit's.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public class BukkitAdapter {

    public static World adapt(org.bukkit.World world) {
        return new World(world);
    }

    /**
     * Keeps only block coordinates, unlike WorldEdit's adapter.
     */
    public static Location adapt(org.bukkit.Location location) {
        return new Location(adapt(location.getWorld()),
                BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
    }
}
