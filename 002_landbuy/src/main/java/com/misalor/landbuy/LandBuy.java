/*
 * Plugin entry point that ties the land flow together. onEnable publishes shared static state that
 * the command and item helpers read: the selection key, the WorldGuard region manager for the
 * world named "world", and the land data store. onDisable saves that store. The listeners keep the
 * tagged stick from leaving its holder and turn left and right clicks with it into the two
 * selection corners. They also take over chat while a player owes a sale confirmation or a land
 * name. From the async chat event, region and economy work is handed to the main thread.
 */
package com.misalor.landbuy;

import com.misalor.landbuy.commands.Command;
import com.misalor.landbuy.commands.LManage;
import com.misalor.landbuy.files.Config;
import com.misalor.landbuy.files.LandData;
import com.misalor.landbuy.files.LandDataStore;
import com.misalor.landbuy.worldguard.LandSelectionManager;
import com.misalor.landbuy.worldguard.RegionManage;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class LandBuy extends JavaPlugin implements Listener {


    /**
     * These statics are read by other classes and assigned in onEnable, so they are null before it
     * runs.
     */
    public static NamespacedKey landSelectionKey;
    public static RegionContainer regionContainer;
    public static RegionManager regionManager;
    public static World world;
    public static LandDataStore landDataStore;

    private Config configManager;
    public Config getConfigManager() {
        return configManager;
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that comes before onEnable created the store.
        if (landDataStore != null) {
            landDataStore.save();
        }
    }

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);

        registerCommand("land", new Command());
        registerCommand("lmanage", new LManage());

        // The key must exist before any stick is made in Command.select or checked in LandItems,
        // since both use it.
        landSelectionKey = new NamespacedKey(this, "land_selection");
        regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
        // Regions are handled only in the world named "world". The manager resolved here is reused
        // later, for example when a sold region is removed.
        world = Bukkit.getWorld("world");
        regionManager = regionContainer.get(BukkitAdapter.adapt(world));

        configManager = new Config(this);
        configManager.loadConfig();

        landDataStore = new LandDataStore(this);
        landDataStore.load();
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        ItemStack item = event.getItemDrop().getItemStack();
        // Cancelling keeps the stick in the player's inventory.
        if (LandItems.isSelectionStick(item)) {
            event.setCancelled(true);
            event.getPlayer().sendRichMessage("<red>You can't drop the land selection stick.");
        }
    }

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent event) {
        ItemStack spawnedItem = event.getEntity().getItemStack();
        // Catches tagged sticks that reach the world by routes other than a player drop, and
        // deletes the dropped entity.
        if (LandItems.isSelectionStick(spawnedItem)) {
            event.getEntity().remove();
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Interact can fire for each hand, so skipping the off hand stops one click being handled
        // twice.
        if (event.getHand() != EquipmentSlot.HAND) return;

        ItemStack item = event.getItem();
        if (!LandItems.isSelectionStick(item)) {
            return;
        }

        Block block = event.getClickedBlock();
        // Air clicks have no block and end here. Physical actions fall through the switch below
        // without effect.
        if (block == null) return;

        // Cancelled so the click neither breaks nor uses the block.
        event.setCancelled(true);
        Player player = event.getPlayer();

        switch (event.getAction()) {
            case LEFT_CLICK_BLOCK -> LandSelectionManager.setFirstCorner(player, block.getLocation());
            case RIGHT_CLICK_BLOCK -> LandSelectionManager.setSecondCorner(player, block.getLocation());
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();

        // The sale check comes first, so while a sale is pending every chat message is swallowed,
        // even if a name prompt is also active. Only y, yes, n or no (any case, not trimmed) act;
        // other text is dropped and the sale stays pending.
        if (LandSelectionManager.isAwaitingSellConfirm(player)) {
            event.setCancelled(true);
            String message = PlainTextComponentSerializer.plainText().serialize(event.message());

            if (message.equalsIgnoreCase("y") || message.equalsIgnoreCase("yes")) {
                // AsyncChatEvent runs off the server thread, so the sale, which pays money and
                // removes a region, is scheduled onto it.
                Bukkit.getScheduler().runTask(
                        getPlugin(LandBuy.class),
                        () -> Command.executePendingSale(player)
                );
            } else if (message.equalsIgnoreCase("n") || message.equalsIgnoreCase("no")) {
                LandSelectionManager.setAwaitingSellConfirm(player, false);
                LandSelectionManager.setPendingSale(player, null);
                player.sendRichMessage("<red>Sale cancelled.");
            }
            return;
        }

        if (!LandSelectionManager.isAwaitingName(player)) return;
        event.setCancelled(true);

        String message = PlainTextComponentSerializer.plainText().serialize(event.message());
        // Trimming means only inner spaces are rejected below; " plot " becomes "plot".
        message = message.trim();

        if (message.equalsIgnoreCase("cancel")) {
            Command.cancelSelection(player);
            return;
        }

        if (message.contains(" ")) {
            player.sendRichMessage("<red>Name can't contain spaces!");
            return;
        }

        // A name only has to be unique among this player's own lands, compared without case. On a
        // clash the prompt stays open so another name can be typed.
        for (LandData data : landDataStore.getAll()) {
            if (data.getDisplayName().equalsIgnoreCase(message) && data.getOwner().equals(player.getUniqueId())) {
                player.sendRichMessage("<red>You already own a land named '" + message + "'.");
                return;
            }
        }

        // The flag is cleared before scheduling so a second message is not taken as a name while
        // the purchase task waits to run.
        LandSelectionManager.setAwaitingName(player, false);
        LandSelectionManager.setDisplayName(player, message);

        Bukkit.getScheduler().runTask(
                getPlugin(LandBuy.class),
                () -> RegionManage.completePurchase(player)
        );
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // On quit, a pending sale is dropped. Otherwise the stick, the selection and any purchase
        // state are cleared.
        Command.cancelSelection(player);
    }
}
