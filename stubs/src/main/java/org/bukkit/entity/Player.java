// Stand-in for a Bukkit player: what the plugin sends them is printed, particles are gathered per tick.
package org.bukkit.entity;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements CommandSender {

    private final Server server;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, int[]> particles = new LinkedHashMap<>();
    private Location location;
    private Scoreboard scoreboard;
    private boolean op;

    public Player(Server server, UUID id, String name, Location location, Scoreboard scoreboard) {
        super(id, name);
        this.server = server;
        this.location = location;
        this.scoreboard = scoreboard;
    }

    @Override
    public boolean hasPlayedBefore() {
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + getName() + "] " + Server.plain(message));
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
        Objective sidebar = scoreboard.getSidebar();
        if (sidebar == null) {
            server.print("[" + getName() + "] sidebar: none");
            return;
        }
        StringBuilder lines = new StringBuilder();
        sidebar.getScores().entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()))
                .forEach(entry -> lines.append(" | ").append(entry.getKey()));
        server.print("[" + getName() + "] sidebar " + Server.plain(sidebar.getDisplayName()) + lines);
    }

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        String column = particle + " " + ((Particle.DustOptions) data).getColor() + " at " + (int) Math.floor(x) + ", " + (int) Math.floor(z);
        int[] range = particles.computeIfAbsent(column, key -> new int[] {(int) y, (int) y});
        range[0] = Math.min(range[0], (int) y);
        range[1] = Math.max(range[1], (int) y);
    }

    /**
     * Prints the particle columns this player was shown since the last tick, one line a column.
     */
    public void showParticles() {
        particles.forEach((column, range) -> server.print("[" + getName() + "] " + column + " from y " + range[0] + " to " + range[1]));
        particles.clear();
    }
}
