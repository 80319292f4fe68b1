/*
 * Holds each player's in-progress land selection and sale state in one session object per player
 * UUID, shared statically across the plugin. Only the corner setters and createSession start a
 * session. Every other setter writes only into an existing session and otherwise does nothing, so
 * a flow must set a corner or call createSession before it stores a name, price or pending sale.
 * Getters fall back to null, false or 0.0 when no session exists, and clearSelection drops the
 * corners, flags and pending sale together.
 */
package com.misalor.landbuy.worldguard;

import com.misalor.landbuy.files.LandData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandSelectionManager {

    /**
     * Keyed by player UUID, so a session follows the player rather than a particular Player
     * object.
     */
    private static final Map<UUID, SelectionSession> sessions = new ConcurrentHashMap<>();

    /**
     * The corner setters start a session when the player has none, as when the stick outlasts it;
     * the corner getters then return null.
     */
    public static void setFirstCorner(Player player, Location location) {
        createSession(player).firstCorner = location;
        // Reports block coordinates, which are floored: a click at x 10.7 shows as 10, and one at
        // -0.5 shows as -1. The angle-bracket tags are rich-text colour markup.
        player.sendRichMessage("<green>First corner: <yellow>" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
    }

    public static void setSecondCorner(Player player, Location location) {
        createSession(player).secondCorner = location;
        player.sendRichMessage("<green>Second corner: <yellow>" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
    }

    public static SelectionSession createSession(Player player){
        // computeIfAbsent returns an existing session unchanged, so setting the second corner
        // keeps the first corner, the flags and any pending sale.
        return sessions.computeIfAbsent(player.getUniqueId(), k -> new SelectionSession());
    }

    public static Location getFirstCorner(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null ? s.firstCorner : null;
    }

    public static Location getSecondCorner(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null ? s.secondCorner : null;
    }

    public static boolean isAwaitingName(Player player){
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null && s.awaitingName;
    }

    public static void clearSelection(Player player){
        // Removing the whole entry means that the setters other than the corner ones do nothing
        // until a new session is started.
        sessions.remove(player.getUniqueId());
    }

    public static void setPendingSale(Player player, LandData data) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if (s != null) s.pendingSale = data;
    }

    public static LandData getPendingSale(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null ? s.pendingSale : null;
    }

    public static void setAwaitingSellConfirm(Player player, boolean val) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if (s != null) s.awaitingSellConfirm = val;
    }

    public static boolean isAwaitingSellConfirm(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null && s.awaitingSellConfirm;
    }

    public static void setAwaitingName(Player player, boolean val) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if (s != null) s.awaitingName = val;
    }

    public static void setSellPrice(Player player, double price) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if (s != null) s.sellPrice = price;
    }

    public static double getSellPrice(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null ? s.sellPrice : 0.0;
    }

    public static void setDisplayName(Player player, String name) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if (s != null) s.displayName = name;
    }

    public static String getDisplayName(Player player){
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null ? s.displayName : null;
    }
}
