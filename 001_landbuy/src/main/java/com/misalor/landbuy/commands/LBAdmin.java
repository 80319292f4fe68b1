/*
 * Implements the /lbadmin command for listing, inspecting, deleting and reloading lands across all
 * players. Lands are addressed either by their internal region ID or by an owner name plus display
 * name, which the data store turns into an ID. When a player deletes, the deletion is not
 * performed here: the target ID goes into deleting and the admin is flagged in awaitingConf, and
 * both are reachable through public static members so the typed "DELETE" or "cancel" reply can be
 * handled outside this class. Console deletions happen at once.
 */
package com.misalor.landbuy.commands;

import com.misalor.landbuy.LandBuy;
import com.misalor.landbuy.files.LandData;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public class LBAdmin implements BasicCommand {

    /**
     * Concurrent set of admin UUIDs currently asked to type a deletion confirmation;
     * setAwaitingConf adds and removes entries, isAwaitingConf reads them.
     */
    private static final Set<UUID> awaitingConf = ConcurrentHashMap.newKeySet();

    /**
     * The land ID each admin has been asked to confirm, so admins deleting at once keep their own
     * target.
     */
    public static final Map<UUID, String> deleting = new ConcurrentHashMap<>();

    public void execute(CommandSourceStack source, String[] args) {

        if (args.length == 0) {
            source.getSender().sendRichMessage("<blue>For help on how to use this command, run /lbadmin help.");
        } else {
            String arg = args[0];

            switch (arg) {
                case "list" -> {
                    if (args.length < 2) {
                        source.getSender().sendRichMessage("<red>Usage: /lbadmin list [player]");
                        return;
                    }
                    list(source, args[1]);
                }
                case "listall" -> listall(source);
                case "del" -> {
                    if (args.length < 2)
                        source.getSender().sendRichMessage("<red> Usage: /lbadmin del [player] [land name]\n   Or: /lbadmin del [land ID]");
                    // Two arguments treat the second as a land ID; three resolve owner name and
                    // display name to an ID first.
                    if (args.length == 2) {
                        delete(source, args[1]);
                    } else if (args.length == 3) {
                        String id = LandBuy.landDataStore.getIdByName(args[1], args[2]);
                        if (id != null) delete(source, id);
                        else source.getSender().sendRichMessage("<red>'" + args[1] + "' does not own land named '" + args[2] + "'.");
                    }
                }
                case "details" -> {
                    CommandSender sender = source.getSender();
                    String id = null;
                    // Same addressing as del: one argument is taken as an ID as given, two are
                    // resolved by owner and name.
                    if (args.length == 2) {
                        id = args[1];
                    } else if (args.length == 3) {
                        id = LandBuy.landDataStore.getIdByName(args[1], args[2]);
                        if (id == null) sender.sendRichMessage("<red>'" + args[1] + "' does not own land named '" + args[2] + "'.");
                    } else {
                        sender.sendRichMessage("<red>Error: too many arguments");
                    }
                    if (id != null) LandBuy.landDetails(sender, id);
                }
                case "reload" -> {
                    // Reloads stored land data and config.yml from file; the data is not saved
                    // first, so unsaved in-memory changes are lost.
                    LandBuy.landDataStore.load();
                    LandBuy.getPlugin(LandBuy.class).getConfigManager().loadConfig();
                    source.getSender().sendRichMessage("<green>Reloaded!");
                }
                case "help" -> help(source);
                default ->
                        source.getSender().sendRichMessage("<red>'" + arg + "' is not a valid argument. Please refer to /lbadmin help.");
            }
        }
    }

    public void help(CommandSourceStack source) {
        source.getSender().sendRichMessage("<blue><bold>/lbadmin Usage:<!bold><aqua>\n/lbadmin list [player]: List all lands owned by a specific player\n/lbadmin listall: List all registered lands\n/lbadmin del [player] [land name]: Delete registered land belonging to a specific player\n/lbadmin del [land ID]: Delete land with a specific internal ID\n/lbadmin details [player] [land name]: See details of a registered land\n/lbadmin details [land ID]: See details of a registered land based on ID\n/lbadmin reload: Reload the config and data files");
    }

    public void delete(CommandSourceStack source, String id) {
        // Checks the ID against every stored land's region ID before asking for confirmation or
        // deleting.
        boolean valid = false;
        for (LandData data : LandBuy.landDataStore.getAll()) {
            if (data.getRegionId().equals(id)) {
                valid = true;break;
            }
        }
        if (valid) {
            CommandSender sender = source.getSender();
            // A player admin sees the land's details and a prompt, and the target is recorded per
            // admin UUID, so a second del by the same admin replaces the first target.
            if (sender instanceof Player player) {
                player.sendRichMessage("<red>If you really wish to delete this land, type \"DELETE\" into chat. Type \"cancel\" to cancel.");
                LandBuy.landDetails(source.getSender(), id);
                deleting.put(player.getUniqueId(), id);
                setAwaitingConf(player, true);
            } else {
                // Console senders get the details and then immediate removal of both the region
                // and the stored entry, with no confirmation step.
                LandBuy.landDetails(source.getSender(), id);
                LandBuy.regionManager.removeRegion(id);
                LandBuy.landDataStore.remove(id);
            }
        } else {
            source.getSender().sendRichMessage("<red>Land with ID '" + id + "' does not exist.");
        }
    }

    public void listall(CommandSourceStack source) {
        CommandSender sender = source.getSender();
        // One row per land, in the store's order.
        List<String> lands = new ArrayList<>();
        for (LandData data : LandBuy.landDataStore.getAll()) {
            // getName can return null for a UUID the server has no name for, and concatenation
            // then prints "null" as the owner.
            String playerName = Bukkit.getOfflinePlayer(data.getOwner()).getName();
            lands.add(data.getDisplayName() + " ------ " + playerName);
        }

        if (lands.size() <= 0) {
            sender.sendRichMessage("<yellow>No lands have been registered yet.");
            return;
        }

        // Rows are joined with a leading newline each, as in the player-side list.
        String message = "";
        for (String item : lands) {
            message += "\n" + item;
        }

        sender.sendRichMessage("<blue><bold>Registered lands:<!bold><aqua>" + message);
    }

    public void list(CommandSourceStack source, String playerName) {
        CommandSender sender = source.getSender();
        // Name-based lookup is deprecated in Bukkit but still returns an OfflinePlayer;
        // hasPlayedBefore separates real players from unknown names.
        @SuppressWarnings("deprecation")
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);

        if (player.hasPlayedBefore()) {
            UUID uuid = player.getUniqueId();
            // Collects display names of every land whose owner UUID matches the looked-up player.
            List<String> lands = new ArrayList<>();
            for (LandData data : LandBuy.landDataStore.getAll()) {
                if (data.getOwner().equals(uuid)) {
                    lands.add(data.getDisplayName());
                }
            }

            if (lands.size() <= 0) {
                sender.sendRichMessage("<yellow>'" + playerName + "' does not own any land.");
                return;
            }

            String message = "";
            for (String item : lands) {
                message += "\n" + item;
            }

            sender.sendRichMessage("<blue><bold>Lands owned by " + playerName + ":<!bold><aqua>" + message);
        } else {
            sender.sendRichMessage("<red>'" + playerName + "' has not joined this server before.");
        }
    }

    @Override
    public @Nullable String permission() {
        return "landbuy.land.admin";
    }

    public static boolean isAwaitingConf(Player player) { return awaitingConf.contains(player.getUniqueId());}

    /**
     * true adds the admin's UUID and false removes it, so repeated calls with the same value have
     * no extra effect.
     */
    public static void setAwaitingConf(Player player, boolean val) {
        UUID id = player.getUniqueId();
        if (val) {
            awaitingConf.add(id);
        } else {
            awaitingConf.remove(id);
        }
    }

    @Override
    public Collection<String> suggest(CommandSourceStack source, String[] args) {
        if (args.length <= 1) {
            return List.of("list", "listall", "del", "details", "reload", "help");
        }
        // Online player names are suggested for the second argument of list, del and details,
        // though del and details also accept a land ID in that position.
        if (args.length == 2 && (args[0].equals("list") || args[0].equals("del") || args[0].equals("details"))) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }
        return List.of();
    }
}
