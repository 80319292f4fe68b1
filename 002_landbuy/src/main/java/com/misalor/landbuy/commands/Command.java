/*
 * Implements /land, the player side of buying and selling. select hands out the tagged stick and
 * opens a selection session. buy passes the two corners stored in LandSelectionManager on to
 * RegionManage. sell finds one of the caller's lands by name and arms a pending sale. The sale
 * finishes through /land confirm or, from chat, executePendingSale; both clear the pending state
 * before paying out, then remove the region and its stored record. cancelSelection is shared with
 * the chat and quit listeners and undoes whichever flow is in progress.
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
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public class  Command implements BasicCommand{


    @Override
    public void execute(CommandSourceStack source, String[] args) {


        if (args.length == 0) {
            source.getSender().sendRichMessage("<blue>For help on how to use this command, run /land help.");
            return;
        }

        String arg = args[0];

        // Subcommands match case-sensitively. "confirm" is not suggested but is what the clickable
        // [Yes] runs.
        switch (arg) {
            case "select" -> select(source);
            case "buy" -> buy(source);
            case "help" -> help(source);
            // A name is required; any further arguments are ignored.
            case "sell" -> { if (args.length >= 2)  sell(source, args[1]); else source.getSender().sendRichMessage("<red>Usage: /land sell [name]"); }
            case "confirm" -> confirmSell(source);
            // For the console blockNonPlayer yields null, and cancelSelection returns early on
            // null.
            case "cancel" -> cancelSelection(blockNonPlayer(source));
            default -> source.getSender().sendRichMessage("<red>'" + arg + "' is not a valid argument. Please refer to /land help.") ;
        }
    }

    public void buy(CommandSourceStack source) {
        Player player = blockNonPlayer(source);
        if (player == null) return;

        // Both the stick and two stored corners are required. The corners come from the left and
        // right clicks handled in LandBuy.
        if (!LandItems.hasSelectionStick(player)) {
            player.sendRichMessage("<red>You have to select a region using the stick from /land select to buy land.");
            return;
        }

        Location first = LandSelectionManager.getFirstCorner(player);
        Location second = LandSelectionManager.getSecondCorner(player);

        if (first == null || second == null) {
            source.getSender().sendRichMessage("<red>You have to select a region using the stick from /land select to buy land.");
            return;
        }

        // Region work is delegated to RegionManage with only the player passed in.
        RegionManage.createRegion(player);
    }

    public void sell(CommandSourceStack source, String landName) {
        Player player = blockNonPlayer(source);
        if (player == null) return;

        // Find land by name
        LandData target = null;
        // The match is case-sensitive and limited to lands the caller owns; the first match wins.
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
        LandSelectionManager.createSession(player);

        LandSelectionManager.setPendingSale(player, target);
        // From here LandBuy's chat listener treats a y/yes/n/no message as the answer. The prompt
        // shows the price with two decimals, so 150.5 appears as $150.50.
        LandSelectionManager.setAwaitingSellConfirm(player, true);

        // Clickable confirmation message
        player.sendMessage(Component.textOfChildren(
                Component.text("Are you sure you want to sell '", NamedTextColor.YELLOW),
                Component.text(landName, NamedTextColor.WHITE),
                Component.text("' for ", NamedTextColor.YELLOW),
                Component.text("$" + String.format("%.2f", target.getSellPrice()), NamedTextColor.GREEN),
                Component.text("?\n", NamedTextColor.YELLOW),
                Component.text("[Yes] ", NamedTextColor.GREEN)
                        .clickEvent(ClickEvent.runCommand("/land confirm")),
                Component.text("[No]", NamedTextColor.RED)
                        .clickEvent(ClickEvent.runCommand("/land cancel")),
                Component.text("\n", NamedTextColor.GRAY),
                Component.text("Or type 'yes'/'y' to confirm or 'no'/'n' to cancel.", NamedTextColor.GRAY)
        ));
    }
    /**
     * Does nothing unless a sale is pending, so a repeated [Yes] click cannot pay twice. The state
     * is cleared before executeSale runs.
     */
    public void confirmSell(CommandSourceStack source) {
        Player player = blockNonPlayer(source);
        if (player == null) return;

        if (!LandSelectionManager.isAwaitingSellConfirm(player)) return;

        LandData target = LandSelectionManager.getPendingSale(player);
        if (target == null) return;

        LandSelectionManager.setAwaitingSellConfirm(player, false);
        LandSelectionManager.setPendingSale(player, null);

        executeSale(player, target);
    }

    /**
     * Chat-path counterpart of confirmSell. It takes the Player directly because it runs from a
     * scheduled task, not from a command source.
     */
    public static void executePendingSale(Player player) {
        if (!LandSelectionManager.isAwaitingSellConfirm(player)) return;

        LandData target = LandSelectionManager.getPendingSale(player);
        if (target == null) return;

        LandSelectionManager.setAwaitingSellConfirm(player, false);
        LandSelectionManager.setPendingSale(player, null);

        executeSale(player, target);
    }

    /**
     * Payment comes first: if no economy service is registered or the deposit fails, the region
     * and record are untouched. Because the pending state was already cleared, the player must run
     * /land sell again.
     */
    private static void executeSale(Player player, LandData target) {
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            player.sendRichMessage("<red>Economy plugin not found.");
            return;
        }

        Economy economy = rsp.getProvider();
        EconomyResponse result = economy.depositPlayer(player, target.getSellPrice());
        if (!result.transactionSuccess()) {
            player.sendRichMessage("<red>Transaction failed: " + result.errorMessage);
            return;
        }

        // Removes the WorldGuard region by its stored id, then the record, and saves right away
        // instead of waiting for onDisable.
        LandBuy.regionManager.removeRegion(target.getRegionId());
        LandBuy.landDataStore.remove(target.getRegionId());
        LandBuy.landDataStore.save();

        player.sendRichMessage("<green>Sold '" + target.getDisplayName() + "' for <yellow>$" + target.getSellPrice() + "<green>.");
    }

    public void select(CommandSourceStack source) {
        Player player = blockNonPlayer(source);
        if (player == null) return;
        // The session is opened even when the player already holds a stick.
        LandSelectionManager.createSession(player);

        if (LandItems.hasSelectionStick(player)) {
            player.sendRichMessage("<red>You already have the selection stick.");
            return;
        }

        ItemStack selectionStick  = new ItemStack(Material.STICK);
        ItemMeta itemMeta = selectionStick .getItemMeta();

        TextComponent text = Component.text("Land Selection Stick").color(NamedTextColor.BLUE);
        text = text.decoration(TextDecoration.ITALIC, false);
        text = text.decoration(TextDecoration.BOLD, true);
        itemMeta.displayName(text);

        List<Component> lore = new ArrayList<>();
        TextComponent lore1 = Component.text("Left click: First corner").color(NamedTextColor.GOLD);
        lore1 = lore1.decoration(TextDecoration.ITALIC, false);
        lore.add(lore1);
        TextComponent lore2 = Component.text("Right click: Second corner").color(NamedTextColor.GOLD);
        lore2 = lore2.decoration(TextDecoration.ITALIC, false);
        lore.add(lore2);
        itemMeta.lore(lore);


        // The same key as isSelectionStick checks, so the stick is recognised.
        itemMeta.getPersistentDataContainer().set(LandBuy.landSelectionKey, PersistentDataType.BYTE, (byte) 1);
        selectionStick.setItemMeta(itemMeta);

        // addItem returns the items that did not fit. For this single stick, a non-empty result
        // means nothing was given.
        if (!player.getInventory().addItem(selectionStick ).isEmpty()) {
            player.sendRichMessage("<red>Your inventory is full.");
            return;
        }

        player.sendRichMessage("<green>You received the land selection stick.");
    }

    public void help(CommandSourceStack source) {
        source.getSender().sendRichMessage("""
        <blue><bold>/land Usage:<!bold><aqua>
        /land select: Select a plot of land to buy
        /land cancel: Cancel the selection
        /land buy: Purchase your selected land
        /land sell [name]: Sell a piece of land to the server""");
    }

    /**
     * Paper checks this permission before the command can be used.
     */
    public @Nullable String permission() {
        return "landbuy.land.own";
    }

    @Override
    public Collection<String> suggest(CommandSourceStack source, String[] args) {
        // The list is the same whatever has been typed so far.
        List<String> arguments = new ArrayList<>();
        arguments.add("select");
        arguments.add("cancel");
        arguments.add("buy");
        arguments.add("sell");
        arguments.add("help");
        return arguments;
    }

    /**
     * Tells a non-player sender why it was refused and returns null. Each caller checks for null.
     */
    private static Player blockNonPlayer(CommandSourceStack source) {
        if (source.getSender() instanceof Player player) {
            return player;
        } else {
            source.getSender().sendRichMessage("<red>Only players can use this command.");
            return null;
        }
    }

    /**
     * A pending sale is cancelled on its own, leaving any stick and corners in place. Otherwise
     * the stick is taken, the selection cleared and any purchase in progress cancelled.
     */
    public static void cancelSelection(Player player) {
        if (player == null) return;

        if (LandSelectionManager.isAwaitingSellConfirm(player)) {
            LandSelectionManager.setAwaitingSellConfirm(player, false);
            LandSelectionManager.setPendingSale(player, null);
            player.sendRichMessage("<red>Sale cancelled.");
            return;
        }

        LandItems.removeSelectionStick(player);
        LandSelectionManager.clearSelection(player);
        RegionManage.cancelPurchase(player);
        player.sendRichMessage("<red>Your land selection has been cancelled.");
    }
}
