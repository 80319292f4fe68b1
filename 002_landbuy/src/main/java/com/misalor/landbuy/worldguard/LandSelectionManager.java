/*
 * Tracks each player's land selection as a SelectionSession in a static map keyed by UUID. A
 * session holds the two corners, the buy quote's sell price and display name, and the
 * sale-confirmation state. The null-checked getters return null or false when no session exists,
 * and setPendingSale and setAwaitingSellConfirm then do nothing. setAwaitingName and the
 * sell-price and display-name accessors dereference the session directly. clearSelection ends the
 * whole session, so every flag and value is discarded together.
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
     * Allows one session per player.
     */
    private static final Map<UUID, SelectionSession> sessions = new ConcurrentHashMap<>();

    /**
     * The corner setters start a session when the player has none, as after a restart with the
     * stick still in hand. The accessors below that dereference without a null check still
     * require createSession first.
     */
    public static void setFirstCorner(Player player, Location location) {
        createSession(player).firstCorner = location;
        player.sendRichMessage("<green>First corner: <yellow>" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
    }

    public static void setSecondCorner(Player player, Location location) {
        createSession(player).secondCorner = location;
        player.sendRichMessage("<green>Second corner: <yellow>" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
    }

    /**
     * computeIfAbsent returns any existing session, so calling this again keeps the corners
     * already chosen.
     */
    public static SelectionSession createSession(Player player) {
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

    public static boolean isAwaitingName(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null && s.awaitingName;
    }

    /**
     * Removes everything for the player, including the awaiting-name flag and any pending sale,
     * not just the corners.
     */
    public static void clearSelection(Player player) {
        sessions.remove(player.getUniqueId());
    }

    /**
     * Without a session the sale is silently not recorded, so getPendingSale would return null.
     */
    public static void setPendingSale(Player player, LandData data) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if(s != null) s.pendingSale = data;
    }

    public static LandData getPendingSale(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null ? s.pendingSale : null;
    }

    /**
     * Like setPendingSale, this is a no-op without a session.
     */
    public static void setAwaitingSellConfirm(Player player, boolean val) {
        SelectionSession s = sessions.get(player.getUniqueId());
        if(s != null) s.awaitingSellConfirm = val;
    }

    public static boolean isAwaitingSellConfirm(Player player) {
        SelectionSession s = sessions.get(player.getUniqueId());
        return s != null && s.awaitingSellConfirm;
    }

    /**
     * RegionManage.createRegion calls this only after both corners, and therefore a session,
     * exist.
     */
    public static void setAwaitingName(Player player, boolean val) {
        sessions.get(player.getUniqueId()).awaitingName = val;
    }

    public static void setSellPrice(Player player, double price) {
        sessions.get(player.getUniqueId()).sellPrice = price;
    }

    public static double getSellPrice(Player player) {
        return sessions.get(player.getUniqueId()).sellPrice;
    }

    /**
     * Must be called before RegionManage.completePurchase, which reads the name back to build the
     * LandData.
     */
    public static void setDisplayName(Player player, String name) {
        sessions.get(player.getUniqueId()).displayName = name;
    }

    public static String getDisplayName(Player player) {
        return sessions.get(player.getUniqueId()).displayName;
    }

}
