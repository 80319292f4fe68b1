/*
 * Handles the player-facing /land command: execute reads the first argument and sends each
 * subcommand to its own method, which talks to the land store on LandBuy, to LandSelectionManager
 * for per-player session state and to RegionManage for purchases. Selling is a two-step flow: sell
 * stores the chosen land as a pending sale and raises an awaiting-confirmation flag, and later
 * confirmSell, executePendingSale or cancelSelection reads and clears that state. The Vault
 * economy provider is looked up at sale time, and money is paid before the region and its stored
 * entry are removed. Player-only subcommands go through blockNonPlayer, which tells console
 * senders they cannot use them.
 */
package com.misalor.landbuy.commands;

import com.misalor.landbuy.LandBuy;
import com.misalor.landbuy.LandItems;
import com.misalor.landbuy.files.LandData;
import com.misalor.landbuy.worldguard.LandSelectionManager;
import com.misalor.landbuy.worldguard.RegionManage;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public class Command implements BasicCommand {

    /**
     * Subcommands needing a second argument check its presence themselves and send a usage line;
     * any extra arguments are ignored.
     */
    public void execute(CommandSourceStack source, String[] args) {

        if (args.length == 0) {
            source.getSender().sendRichMessage("<blue>For help on how to use this command, run /land help.");
        } else {
            String arg = args[0];
            // Resolved once for all subcommands without a notice; the subcommands that need a
            // player send the "Only players" notice themselves.
            Player player = source.getSender() instanceof Player p ? p : null;
            switch (arg) {
                case "select" -> select(source);
                case "buy" -> buy(source);
                case "help" -> help(source);
                case "sell" -> {
                    if (args.length < 2) {
                        source.getSender().sendRichMessage("<red>Usage: /land sell [name]");
                        return;
                    }
                    sell(source, args[1]);
                }
                case "details" -> {
                    if (args.length < 2) {
                        source.getSender().sendRichMessage("<red>Usage: /land details [name]");
                        return;
                    }
                    // blockNonPlayer sends the notice and returns null for non-players, so past
                    // this check the player resolved above is non-null.
                    if (blockNonPlayer(source) == null) return;
                    // The lookup pairs the sender's own name with the given display name, so a
                    // player can only view details of land they own.
                    String id = LandBuy.landDataStore.getIdByName(player.getName(), args[1]);
                    if (id == null) {
                        source.getSender().sendRichMessage("<red>No land found with name '" + args[1] + "'.");
                        return;
                    }
                    LandBuy.landDetails(source.getSender(), id);
                }
                case "borders" -> {
                    if (blockNonPlayer(source) == null) return;
                    // Toggles membership in the shared viewer set; turning borders off refreshes
                    // the scoreboard after the player leaves the set and then cleans it up.
                    if (LandBuy.borderViewers.contains(player.getUniqueId())) {
                        LandBuy.borderViewers.remove(player.getUniqueId());
                        LandBuy plugin = LandBuy.getPlugin(LandBuy.class);
                        plugin.updateScoreboard(player);
                        source.getSender().sendRichMessage("<green>Land borders have been disabled.");
                        plugin.cleanupScoreboard(player);
                    } else {
                        LandBuy.borderViewers.add(player.getUniqueId());
                        source.getSender().sendRichMessage("<green>Land borders have been enabled.");
                    }
                }
                case "list" -> {
                    if (blockNonPlayer(source) == null) return;
                    list(player);
                }
                case "confirm" -> confirmSell(source);
                // A console sender yields null here, which cancelSelection ignores after
                // blockNonPlayer has already sent its notice.
                case "cancel" -> cancelSelection(blockNonPlayer(source));
                default -> source.getSender().sendRichMessage("<red>'" + arg + "' is not a valid argument. Please refer to /land help.");
            }
        }
    }
    //sends the player a list of all lands they own
    public void list(Player player) {
        // Scans every stored land and keeps the display names whose owner UUID matches the player.
        List<String> lands = new ArrayList<>();
        for (LandData data : LandBuy.landDataStore.getAll()) {
            if (data.getOwner().equals(player.getUniqueId())) {
                lands.add(data.getDisplayName());
            }
        }

        if (lands.size() <= 0) {
            player.sendRichMessage("<yellow>'You don't own any land.");
            return;
        }

        // Each name gets a leading newline, so lands "Farm" and "Home" give "\nFarm\nHome" under
        // the bold heading.
        String message = "";
        for (String item : lands) {
            message += "\n" + item;
        }

        player.sendRichMessage("<blue><bold>Lands owned by you:<!bold><aqua>" + message);
    }

    //buys the selected region if both corners are set
    public void buy(CommandSourceStack source) {
        Player player = blockNonPlayer(source);
        if (player == null) return;

        // Both the stick and two set corners are required, and RegionManage.createRegion then
        // carries out the purchase for the current selection.
        if (!LandItems.hasSelectionStick(player)) {
            player.sendRichMessage("<red>You have to select a region using the stick from /land select to buy land.");
            return;
        }

        if (LandSelectionManager.getFirstCorner(player) == null || LandSelectionManager.getSecondCorner(player) == null) {
            source.getSender().sendRichMessage("<red>You have to select a region using the stick from /land select to buy land.");
            return;
        }

        RegionManage.createRegion(player);
    }

    //sell land
    public void sell(CommandSourceStack source, String landName) {
        Player player = blockNonPlayer(source);
        if (player == null) return;

        LandData target = null;
        // Linear scan; the first land owned by this player with exactly this display name is
        // taken, so matching is case-sensitive.
        for (LandData data : LandBuy.landDataStore.getAll()) {
            if (data.getDisplayName().equals(landName) && data.getOwner().equals(player.getUniqueId())) {
                target = data;
                break;
            }
        }

        if (target == null) {
            player.sendRichMessage("<red>You don't own any land named '" + landName + "'.");
            return;
        }

        // The session must exist before the pending sale and flag are stored in it; nothing is
        // sold yet.
        LandSelectionManager.createSession(player);
        LandSelectionManager.setPendingSale(player, target);
        LandSelectionManager.setAwaitingSellConfirm(player, true);

        // The clickable buttons run /land confirm and /land cancel; the price is shown with two
        // decimals, so 150.5 appears as "$150.50".
        player.sendMessage(
                Component.textOfChildren(
                        Component.text("Are you sure you want to sell '", NamedTextColor.YELLOW),
                        Component.text(landName, NamedTextColor.WHITE),
                        Component.text("' for ", NamedTextColor.YELLOW),
                        Component.text("$" + String.format("%.2f", target.getSellPrice()), NamedTextColor.GREEN),
                        Component.text("?\n", NamedTextColor.YELLOW),
                        Component.text("[Yes] ", NamedTextColor.GREEN).clickEvent(ClickEvent.runCommand("/land confirm")),
                        Component.text("[No]", NamedTextColor.RED).clickEvent(ClickEvent.runCommand("/land cancel")),
                        Component.text("\n", NamedTextColor.GRAY),
                        Component.text("Or type 'yes'/'y' to confirm or 'no'/'n' to cancel.", NamedTextColor.GRAY)
                )
        );
    }

    //if a sale is pending, actually sell the land
    public void confirmSell(CommandSourceStack source) {
        Player player = blockNonPlayer(source);
        if (player == null) return;

        // Returns without a message when nothing is pending.
        if (!LandSelectionManager.isAwaitingSellConfirm(player)) return;

        LandData target = LandSelectionManager.getPendingSale(player);
        if (target == null) return;

        // Pending state is cleared before paying, so a repeated confirm stops at the flag check,
        // and a failed payment leaves no pending sale, so the player has to run /land sell again.
        LandSelectionManager.setAwaitingSellConfirm(player, false);
        LandSelectionManager.setPendingSale(player, null);

        executeSale(player, target);
    }
    /**
     * Does the same checks and clearing as confirmSell but takes a Player directly instead of a
     * command source.
     */
    public static void executePendingSale(Player player) {
        if (!LandSelectionManager.isAwaitingSellConfirm(player)) return;
        LandData target = LandSelectionManager.getPendingSale(player);
        if (target == null) return;
        LandSelectionManager.setAwaitingSellConfirm(player, false);
        LandSelectionManager.setPendingSale(player, null);
        executeSale(player, target);
    }

    private static void executeSale(Player player, LandData target) {
        // The Vault economy is resolved on each sale; with no registered provider nothing changes.
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            player.sendRichMessage("<red>Economy plugin not found.");
            return;
        }
        Economy economy = rsp.getProvider();
        // The deposit comes first, and the region and stored entry are removed only when it
        // succeeds, so a failed transaction leaves the land owned.
        EconomyResponse result = economy.depositPlayer(player, target.getSellPrice());
        if (!result.transactionSuccess()) {
            player.sendRichMessage("<red>Transaction failed: " + result.errorMessage);
            return;
        }
        // The WorldGuard region and the stored entry share the same region ID, and the store is
        // saved straight after removal.
        LandBuy.regionManager.removeRegion(target.getRegionId());
        LandBuy.landDataStore.remove(target.getRegionId());
        LandBuy.landDataStore.save();
        // Here the price is concatenated as a raw double, so 150.5 shows as "$150.5".
        player.sendRichMessage("<green>Sold '" + target.getDisplayName() + "' for <yellow>$" + target.getSellPrice() + "<green>.");
    }

    //gives the user a selection stick if they don't already have one
    public void select(CommandSourceStack source) {
        Player player = blockNonPlayer(source);
        if (player == null) return;
        // The session is created even when the player already holds a stick, so later corner
        // clicks have somewhere to be stored.
        LandSelectionManager.createSession(player);
        if (LandItems.hasSelectionStick(player)) {
            player.sendRichMessage("<red>You already have the selection stick.");

        } else {
            ItemStack selectionStick = new ItemStack(Material.STICK);

            ItemMeta itemMeta = selectionStick.getItemMeta();
            itemMeta.displayName(Component.text("Land Selection Stick").color(NamedTextColor.BLUE).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

            itemMeta.lore(List.of(
                    Component.text("Left click: First corner").color(NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false),
                    Component.text("Right click: Second corner").color(NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false)
            ));

            // This key marks the item as the selection stick; it is the one LandItems checks.
            itemMeta.getPersistentDataContainer().set(LandBuy.landSelectionKey, PersistentDataType.BYTE, (byte)1);

            selectionStick.setItemMeta(itemMeta);

            // addItem returns leftovers rather than dropping them, so a full inventory gets no
            // stick.
            if (!player.getInventory().addItem(selectionStick).isEmpty()) {
                player.sendRichMessage("<red>Your inventory is full.");
                return;
            }

            player.sendRichMessage("<green>You received the land selection stick.");
        }
    }
    //explains all commands
    public void help(CommandSourceStack source) {
        source.getSender().sendRichMessage("<blue><bold>/land Usage:<!bold><aqua>\n/land select: Select a plot of land to buy\n/land cancel: Cancel the selection\n/land buy: Purchase your selected land\n/land sell [name]: Sell a piece of land to the server\n/land list: See all owned lands\n/land borders: Toggle borders and land info\n/land details [name]: See details about your land");
    }

    //returns the sender as a player, or tells non-players they can't use this and returns null
    private static Player blockNonPlayer(CommandSourceStack source) {
        if (source.getSender() instanceof Player player) {return player; }
        else {
            source.getSender().sendRichMessage("<red>Only players can use this command.");
            return null;}
    }

    /**
     * A pending sale takes priority: only the sale is cancelled, and the stick and corner
     * selection stay in place.
     */
    public static void cancelSelection(Player player) {
        if (player == null) return;
        if (LandSelectionManager.isAwaitingSellConfirm(player)) {
            LandSelectionManager.setAwaitingSellConfirm(player, false);
            LandSelectionManager.setPendingSale(player, null);
            player.sendRichMessage("<red>Sale cancelled.");
            return;
        }
        // Otherwise removes the stick, clears both corners and cancels any purchase RegionManage
        // is holding for the player.
        LandItems.removeSelectionStick(player);
        LandSelectionManager.clearSelection(player);
        RegionManage.cancelPurchase(player);
        player.sendRichMessage("<red>Your land selection has been cancelled.");
    }

    @Override
    public @Nullable String permission() {
        // Paper checks this permission before execute runs.
        return "landbuy.land.own";
    }

    @Override
    public Collection<String> suggest(CommandSourceStack source, String[] args) {
        // Only the first argument gets suggestions; "confirm" is left out of the list but stays
        // reachable through the clickable [Yes].
        if (args.length <= 1) return List.of("select", "cancel", "buy", "sell", "details", "borders", "list", "help");
        return List.of();
    }
}
