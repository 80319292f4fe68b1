package com.misalor.landbuy;

import com.misalor.landbuy.commands.Command;
import com.misalor.landbuy.commands.LBAdmin;
import com.misalor.landbuy.files.Config;
import com.misalor.landbuy.files.LandData;
import com.misalor.landbuy.files.LandDataStore;
import com.misalor.landbuy.worldguard.LandSelectionManager;
import com.misalor.landbuy.worldguard.RegionManage;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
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
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class LandBuy extends JavaPlugin implements Listener {

    public static NamespacedKey landSelectionKey;
    public static RegionContainer regionContainer;
    public static RegionManager regionManager;
    public static World world;
    public static LandDataStore landDataStore;

    // Map to store a player's current land info display (for Scoreboard)
    private final Map<UUID, String> currentInfoDisp = new HashMap<>();
    private final Map<UUID, Scoreboard> originalScoreboards = new HashMap<>();
    // players viewing borders
    public static final Set<UUID> borderViewers = new HashSet<>();

    // Other fields
    private Config configManager;

    public Config getConfigManager() {
        return configManager;
    }

    // Plugin shutdown
    @Override
    public void onDisable() {
        // Save land data store when the plugin is disabled
        if (landDataStore != null) {
            // Guarded because onEnable may have failed before the store was created.
            landDataStore.save();
        }
    }

    // Plugin startup
    @Override
    public void onEnable() {
        // Register events
        Bukkit.getPluginManager().registerEvents(this, this);

        // Register commands
        registerCommand("land", new Command());
        registerCommand("lbadmin", new LBAdmin());
        registerCommand("lmanage", new LBAdmin());

        // Initialize NamespacedKey for land selection
        landSelectionKey = new NamespacedKey(this, "land_selection");

        // Initialize WorldGuard
        regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();

        // Get the world (assuming you always have the same world name)
        world = Bukkit.getWorld("world");
        // Bukkit.getWorld returns null if no world is named "world"; adapting null here would stop
        // startup before config and land data load.
        regionManager = regionContainer.get(BukkitAdapter.adapt(world));

        // Initialize config manager
        configManager = new Config(this);
        configManager.loadConfig();

        // Initialize land data store
        landDataStore = new LandDataStore(this);
        // Land data must be loaded before the timer below starts, since renderBorders and
        // updateScoreboard read the store.
        landDataStore.load();

        // Particles
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // Runs on the main thread every 10 ticks (twice a second), starting at once. Only
            // players in borderViewers get particles and a scoreboard refresh; players who never
            // toggled borders are never given the land sidebar.
            for (UUID uuid : borderViewers) {
                Player player = Bukkit.getPlayer(uuid);
                if (player == null) continue;  // Skip offline players
                renderBorders(player);  // Render borders for the player
                updateScoreboard(player);  // Update the scoreboard for the player
            }
        }, 0L, 10L); // 0L delay + 10L interval
    }

    public void updateScoreboard(Player player) {
        Location playerLoc = player.getLocation();
        RegionQuery query = regionContainer.createQuery();
        ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(playerLoc));

        LandData land = null;
        ProtectedRegion region = null;

        // Only regions that also exist in landDataStore count; plain WorldGuard regions are
        // skipped. When lands overlap, whichever one the query yields first wins, so the shown
        // land may not be the innermost one.
        for (ProtectedRegion item : set) {
            if (landDataStore.contains(item.getId())) {
                land = landDataStore.get(item.getId());
                region = item;
                break; // take the first region
            }
        }

        // Only update scoreboard if the player moved to a new region or no region
        if (land != null && region != null) {
            // If the player is still in the same region, do nothing
            if (region.getId().equals(currentInfoDisp.get(player.getUniqueId()))) {
                return;
            }

            // Update last displayed region
            currentInfoDisp.put(player.getUniqueId(), region.getId());

            // Store original scoreboard once per player
            if (!originalScoreboards.containsKey(player.getUniqueId())) {
                originalScoreboards.put(player.getUniqueId(), player.getScoreboard());
            }

            // Create a new scoreboard for this player
            ScoreboardManager manager = Bukkit.getScoreboardManager();
            Scoreboard scoreboard = manager.getNewScoreboard();
            Objective objective = scoreboard.registerNewObjective("landInfo",
                    Criteria.DUMMY, Component.text("LAND INFO"));
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);

            // Find the region size
            BlockVector3 min = region.getMinimumPoint();
            BlockVector3 max = region.getMaximumPoint();
            // WorldGuard bounds are inclusive, hence the +1: min x 10 and max x 19 gives a width
            // of 10 blocks.
            int sizeX = max.getX() - min.getX() + 1;
            int sizeZ = max.getZ() - min.getZ() + 1;

            // Each score line text must be unique within the objective; scores 3, 2, 1 fix the
            // top-to-bottom order.
            objective.getScore("Land name: " + land.getDisplayName()).setScore(3);
            // getName can be null for an owner this server has never seen, which then shows as
            // "Owner: null".
            objective.getScore("Owner: " + Bukkit.getOfflinePlayer(land.getOwner()).getName()).setScore(2);
            objective.getScore("Size: " + sizeX + " x " + sizeZ).setScore(1);

            // Apply scoreboard to the player
            player.setScoreboard(scoreboard);
        }
        else {
            // Player not in any region, clear scoreboard if it was ours
            cleanupScoreboard(player);
            // Remove from current info
            if (currentInfoDisp.containsKey(player.getUniqueId())) {
                currentInfoDisp.remove(player.getUniqueId());
            }
        }
    }

    public void cleanupScoreboard(Player player) {
        // remove-then-restore means a second call is a no-op; nothing is restored for players we
        // never overrode. The shown region is forgotten, so the sidebar comes back next time.
        currentInfoDisp.remove(player.getUniqueId());
        Scoreboard originalScoreboard = originalScoreboards.remove(player.getUniqueId());
        if (originalScoreboard != null) {
            player.setScoreboard(originalScoreboard);
        }
    }

    // Draw a vertical border line
    private void drawBorder(Player player, int x, int z, int minY, int maxY, Particle.DustOptions particle) {
        for (int y = minY; y <= maxY; y++) {
            // Offset by 0.5 to centre the column on the block; one particle per block height from
            // minY to maxY inclusive.
            player.spawnParticle(Particle.DUST, x + 0.5, y, z + 0.5, 1, 0, 0, 0, 0, particle);
        }
    }

    // render land region's borders for a player
    public void renderBorders(Player player) {
        // Uses the player's current world, unlike the static regionManager, which is fixed to
        // "world".
        RegionManager regions = getRegions(player);
        if (regions == null) return;

        // iterate over all lands in store, not world regions
        for (LandData regionData : landDataStore.getAll()) {

            ProtectedRegion region = regions.getRegion(regionData.getRegionId());
            if (region == null) continue;

            BlockVector3 min = region.getMinimumPoint();
            BlockVector3 max = region.getMaximumPoint();

            int minX = min.getX();
            int minY = min.getY();
            int minZ = min.getZ();

            int maxX = max.getX();
            int maxY = max.getY();
            int maxZ = max.getZ();

            // Choose color
            boolean ownsRegion = regionData.getOwner().equals(player.getUniqueId());
            Particle.DustOptions particle = ownsRegion
                    ? new Particle.DustOptions(Color.LIME, 1.5f)
                    : new Particle.DustOptions(Color.RED, 1.5f);

            // Draw four corners
            drawBorder(player, minX, minZ, minY, maxY, particle);
            drawBorder(player, minX, maxZ, minY, maxY, particle);
            drawBorder(player, maxX, minZ, minY, maxY, particle);
            drawBorder(player, maxX, maxZ, minY, maxY, particle);
        }
    }

    // get regions in player's world
    private RegionManager getRegions(Player player) {
        Location playerLoc = player.getLocation();
        return regionContainer.get(BukkitAdapter.adapt(playerLoc.getWorld()));
    }

    // Handle PlayerDropItemEvent
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        ItemStack droppedItem = event.getItemDrop().getItemStack();

        if (LandItems.isSelectionStick(droppedItem)) {
            event.setCancelled(true);  // Cancel the drop event
            event.getPlayer().sendRichMessage("<red>You can't drop the land selection stick.");
        }
    }

    // Handle ItemSpawnEvent (If fallback triggers)
    @EventHandler
    public void onItemSpawn(ItemSpawnEvent event) {
        ItemStack droppedItem = event.getEntity().getItemStack();

        if (LandItems.isSelectionStick(droppedItem)) {
            // Second line of defence: any selection stick that still becomes a dropped item entity
            // is deleted rather than left in the world.
            event.getEntity().remove();  // Remove the item entity immediately
        }
    }

    // Handle PlayerInteractEvent to set corner points when clicking blocks
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Interact fires once per hand; reacting only to the main hand stops a click from being
        // handled twice.
        if (event.getHand() != EquipmentSlot.HAND) return; // Ensure it's the main hand
        ItemStack item = event.getItem();
        if (!LandItems.isSelectionStick(item)) return; // Check if it's the selection stick
        Block clickedBlock = event.getClickedBlock();
        if (clickedBlock == null) return;
        // Cancelled so left-click does not break the block and right-click does not use it while
        // marking corners.
        event.setCancelled(true); // Cancel the event to prevent default actions
        Player player = event.getPlayer();

        // Handle left-click (set first point) and right-click (set second point)
        switch (event.getAction()) {
            case LEFT_CLICK_BLOCK -> LandSelectionManager.setFirstCorner(player, clickedBlock.getLocation());
            case RIGHT_CLICK_BLOCK -> LandSelectionManager.setSecondCorner(player, clickedBlock.getLocation());
        }
    }

    // Handle PlayerChatEvent for naming input and sale confirmation
    @EventHandler
    public void onPlayerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        String message = PlainTextComponentSerializer.plainText().serialize(event.message());

        // deleting the land
        if (LBAdmin.isAwaitingConf(player)) {
            event.setCancelled(true);

            message = message.trim();

            // Case-sensitive on purpose: only the exact word "DELETE" removes the land, while
            // "cancel" is accepted in any case.
            if (message.equals("DELETE")) {
                String id = LBAdmin.deleting.remove(player.getUniqueId());
                regionManager.removeRegion(id);
                landDataStore.remove(id);
                player.sendRichMessage("<yellow>Land deleted successfully.");
                LBAdmin.setAwaitingConf(player, false);
            }
            else if (message.equalsIgnoreCase("cancel")) {
                LBAdmin.setAwaitingConf(player, false);
                player.sendRichMessage("<yellow>Canceled.");
            }

            else
                player.sendRichMessage("<red>Enter either \"DELETE\" or \"cancel\".");

            return;
        }

        // check if the player is selling land
        if (LandSelectionManager.isAwaitingSellConfirm(player)) {
            event.setCancelled(true); // Cancel the chat event so the confirmation isn't broadcasted

            // Check the player's response
            if (message.equalsIgnoreCase("y") || message.equalsIgnoreCase("yes")) {
                // Run on the main thread
                Bukkit.getScheduler().runTask(getPlugin(LandBuy.class), () -> {
                    Command.executePendingSale(player);
                });

            } else if (message.equalsIgnoreCase("n") || message.equalsIgnoreCase("no")) {
                LandSelectionManager.setAwaitingSellConfirm(player, false);
                LandSelectionManager.setPendingSale(player, null);
                player.sendRichMessage("<red>Sale cancelled.");
            }
            return;
        }

        // check if the player is trying to buy land
        if (LandSelectionManager.isAwaitingName(player)) {
            event.setCancelled(true); // Cancel the chat event to avoid showing the message in chat
             message = message.trim();

            if (message.equalsIgnoreCase("cancel")) {
                Command.cancelSelection(player);
                return;
            }

            // Only a space is rejected; other whitespace inside the name passes.
            if (message.contains(" ")) {
                player.sendRichMessage("<red>Name can't contain spaces!");
                return;
            }

            // Names only need to be unique per owner, compared ignoring case; different players
            // may share a name.
            for (LandData data : landDataStore.getAll()) {
                if (data.getDisplayName().equalsIgnoreCase(message) && data.getOwner().equals(player.getUniqueId())) {
                    // Player text is escaped before being embedded in a MiniMessage string so it
                    // can't inject formatting tags.
                    player.sendRichMessage("<red>You already own a land named '" + MiniMessage.miniMessage().escapeTags(message) + "'.");
                    return;
                }
            }

            // Player entered name
            LandSelectionManager.setAwaitingName(player, false);
            LandSelectionManager.setDisplayName(player, message);

            // Run on the main thread
            Bukkit.getScheduler().runTask(getPlugin(LandBuy.class), () -> {
                RegionManage.completePurchase(player); // Proceed with the purchase
            });

        }

    }

    public static void landDetails(CommandSender sender, String id) {
        LandData data = landDataStore.get(id);
        if (data == null) {
            sender.sendRichMessage("<red>No land exists with ID '" + MiniMessage.miniMessage().escapeTags(id) + "'.");
            return;
        }

        sender.sendRichMessage("<blue><bold>Land info:<!bold>\n"
                + "<aqua>ID: <yellow>" + MiniMessage.miniMessage().escapeTags(id) + "\n"
                + "<aqua>Owner: <yellow>" + Bukkit.getOfflinePlayer(data.getOwner()).getName() + "\n"
                + "<aqua>Display Name: <yellow>" + MiniMessage.miniMessage().escapeTags(data.getDisplayName()));
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Clears every pending prompt, selection and shown land so none carries over to the next
        // login.
        Command.cancelSelection(player);
        cleanupScoreboard(player);
        LandSelectionManager.setAwaitingName(player, false);
        LandSelectionManager.setAwaitingSellConfirm(player, false);
        LBAdmin.setAwaitingConf(player, false);
        if (borderViewers.contains(player.getUniqueId())) {
            borderViewers.remove(player.getUniqueId());
        }
    }

}
