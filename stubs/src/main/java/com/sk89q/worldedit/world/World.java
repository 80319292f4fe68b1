// Stand-in for WorldEdit's world: the Bukkit world it stands for.
package com.sk89q.worldedit.world;

public record World(org.bukkit.World bukkitWorld) {
}
