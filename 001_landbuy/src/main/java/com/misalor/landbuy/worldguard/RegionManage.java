/*
 * Turns a player's two selected corners into a priced WorldGuard cuboid, holds it as a pending
 * purchase until the player names it in chat, and then completes or cancels it. createRegion
 * quotes the price and sets the awaiting-name flag in the player's LandSelectionManager session.
 * completePurchase expects the display name to be stored in that same session. It then checks the
 * area again, charges through the Vault economy, registers the region with the player as owner and
 * records a LandData. Pending quotes live in a static map keyed by player UUID.
 */
package com.misalor.landbuy.worldguard;

import com.misalor.landbuy.LandBuy;
import com.misalor.landbuy.LandItems;
import com.misalor.landbuy.files.Config;
import com.misalor.landbuy.files.LandData;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class RegionManage {

    /**
     * Holds one quote per player, so a new createRegion replaces any earlier unfinished one.
     */
    private static final Map<UUID, PendingPurchase> pendingPurchases = new ConcurrentHashMap<>();

    /**
     * Both corners must already be set, and this also guarantees the session that setSellPrice and
     * setAwaitingName write into.
     */
    public static void createRegion(Player player) {

        Config config = LandBuy.getPlugin(LandBuy.class).getConfigManager();
        Location corner1 = LandSelectionManager.getFirstCorner(player);
        Location corner2 = LandSelectionManager.getSecondCorner(player);

        int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
        int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
        int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
        int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

        int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
        // The region reaches region.expand-down blocks below the lower corner.
        minY -= config.getExpandDown();

        // The top always reaches the world's highest block, whatever the corners' Y values; a max
        // height of 320 gives 319.
        int maxY = LandBuy.world.getMaxHeight() - 1;

        BlockVector3 minimum = BlockVector3.at(minX, minY, minZ);
        BlockVector3 maximum = BlockVector3.at(maxX, maxY, maxZ);

        // Uses the first 8 characters of a random UUID, for example "land_" followed by 8 hex
        // digits.
        String regionId = "land_" + UUID.randomUUID().toString().substring(0, 8);
        ProtectedCuboidRegion region = new ProtectedCuboidRegion(regionId, minimum, maximum);

        // The new region is not yet registered, so this query finds only existing regions that
        // intersect it.
        ApplicableRegionSet overlapping = LandBuy.regionManager.getApplicableRegions(region);

        if(overlapping.size() > 0) {
            player.sendRichMessage("<red>The zone you selected intersects with others. Please make a new selection.");
            return;
        }

        // The +1 makes both corners count: X 0 and X 9 give a width of 10.
        int width = maxX - minX + 1;
        int length = maxZ - minZ + 1;
        // Only the horizontal footprint is priced, so depth and height never change the cost.
        int area = width * length;

        // Example at the default config: a 10x10 area gives 100*1.25+100 = $225, and the sell
        // price becomes 225*0.6 = $135.
        double price = (area * config.getPricePerBlock()) + config.getBasePrice();

        double sellPrice = price * config.getSellPercentage();
        // Stored in the session so that completePurchase can read it back when it builds the
        // LandData.
        LandSelectionManager.setSellPrice(player, sellPrice);

        player.sendRichMessage("<aqua>Buy this land for <green>$" + price + "\n<yellow> Please enter a name for your land in chat.<gray> Type <red>cancel</red> <gray>to abort.");

        // The quote is stored before the awaiting-name flag is set, so the chat handling that
        // follows finds it.
        pendingPurchases.put(player.getUniqueId(), new PendingPurchase(region, price));
        LandSelectionManager.setAwaitingName(player, true);

    }

    /**
     * Removing the quote first means each quote can complete at most once. A second call, or a
     * call after cancelPurchase, returns without any message.
     */
    public static void completePurchase(Player player) {

        PendingPurchase pending = pendingPurchases.remove(player.getUniqueId());
        if(pending == null) return;

        // Checked again, since another land may have been bought over this area since the quote.
        if(LandBuy.regionManager.getApplicableRegions(pending.region).size() > 0) {
            player.sendRichMessage("<red>The zone you selected intersects with others. Please make a new selection.");
            LandSelectionManager.clearSelection(player);
            return;
        }

        // The economy provider is looked up on each purchase, and every failure branch below
        // discards the selection.
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if(rsp == null)  {
            player.sendRichMessage("<red>Economy plugin not found.");
            LandSelectionManager.clearSelection(player);
            return;
        }

        Economy economy = rsp.getProvider();

        // The balance check comes before withdrawing, and the withdrawal's own response is still
        // checked because the provider may refuse it.
        if(!economy.has(player, pending.price)) {
            player.sendRichMessage("<red>You don't have enough money.");
            LandSelectionManager.clearSelection(player);
            return;
        }

        EconomyResponse result = economy.withdrawPlayer(player, pending.price);

        if(!result.transactionSuccess()) {
            player.sendRichMessage("<red>Transaction failed: " + result.errorMessage);
            LandSelectionManager.clearSelection(player);
            return;
        }

        // The owners domain is changed in place and then set back on the region after it has been
        // added.
        LandBuy.regionManager.addRegion(pending.region);
        DefaultDomain owners = pending.region.getOwners();
        owners.addPlayer(player.getUniqueId());
        pending.region.setOwners(owners);

        String regionId = pending.region.getId();
        // The name and sell price are read from the session here, so they must come before
        // clearSelection removes it.
        String displayName = LandSelectionManager.getDisplayName(player);
        double sellPrice = LandSelectionManager.getSellPrice(player);
        LandData landData = new LandData(regionId, player.getUniqueId(), displayName, sellPrice);
        LandBuy.landDataStore.add(landData);
        // The whole store is written to disk on each purchase.
        LandBuy.landDataStore.save();

        LandItems.removeSelectionStick(player);
        LandSelectionManager.clearSelection(player);
    }

    /**
     * Drops only the quote. The session, with its corners and flags, is left for the caller to
     * clear.
     */
    public static void cancelPurchase(Player player) {
        pendingPurchases.remove(player.getUniqueId());
    }

    /**
     * Pairs the unregistered region with the price quoted when it was built.
     */
    private record PendingPurchase(ProtectedCuboidRegion region, double price) {}
}
