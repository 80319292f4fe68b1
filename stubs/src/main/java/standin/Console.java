// Stand-in server console: starts the stand-in server with the plugin jars named on the command line and
// plays the lines typed on standard input as players or the console, one tick after each line.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Console {

    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        for (String plugin : args) {
            server.load(new File(plugin));
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.line(line);
        }
        server.stop();
    }

    /**
     * Plays one line, then runs one tick, or N for "wait N".
     */
    public void line(String line) {
        String[] words = line.split(" ");
        int ticks = 1;
        try {
            switch (words[0]) {
                case "join" -> server.join(words[1]);
                case "op" -> player(words[1]).setOp(true);
                case "money" -> money(words);
                case "wait" -> ticks = Integer.parseInt(words[1]);
                case "console" -> server.dispatch(server.getConsoleSender(), line.substring(8));
                default -> play(player(words[0]), line.substring(words[0].length() + 1));
            }
        } catch (RuntimeException e) {
            server.print("unknown line: " + line + " (" + e.getMessage() + ")");
        }
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private void play(Player player, String action) {
        if (action.startsWith("/")) {
            server.dispatch(player, action);
            return;
        }
        String[] words = action.split(" ");
        PlayerInventory inventory = player.getInventory();
        switch (words[0]) {
            case "tab" -> show(player, "suggestions: " + String.join(", ", server.tabComplete(player, action.substring(4))));
            case "chat" -> {
                // The chat event fires on the thread reading the console, before the tick runs.
                // Paper usually fires AsyncChatEvent for player chat off the main server thread,
                // so a listener that behaves correctly here can still reach thread-unsafe state on
                // a real server.
                AsyncChatEvent event = new AsyncChatEvent(player, Component.text(action.substring(5)));
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) server.print("<" + player.getName() + "> " + action.substring(5));
            }
            case "left", "right" -> {
                PlayerInteractEvent event = new PlayerInteractEvent(player,
                        words[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
                        inventory.getItem(0), new Block(location(player, words)), EquipmentSlot.HAND);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) show(player, "(click cancelled)");
            }
            case "move" -> player.teleport(location(player, words));
            case "drop" -> {
                if (inventory.getItem(0) == null) return;
                Item item = new Item(inventory.getItem(0));
                PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) return;
                inventory.setItem(0, null);
                spawn(item);
            }
            case "give" -> inventory.addItem(new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT))));
            // Dying only empties the inventory and fires an ItemSpawnEvent for each stack. A real
            // server fires PlayerDeathEvent first, whose drop list listeners can change, and also
            // resets the player, so death listeners never run here.
            case "die" -> {
                for (int i = 0; i < inventory.getSize(); i++) {
                    if (inventory.getItem(i) == null) continue;
                    spawn(new Item(inventory.getItem(i)));
                    inventory.setItem(i, null);
                }
            }
            case "inventory" -> {
                StringBuilder items = new StringBuilder("inventory:");
                for (int i = 0; i < inventory.getSize(); i++) {
                    if (inventory.getItem(i) != null) items.append(" [").append(i).append("] ").append(describe(inventory.getItem(i)));
                }
                show(player, items.toString());
            }
            case "quit" -> server.quit(player);
            default -> throw new IllegalArgumentException("no such action");
        }
    }

    private void money(String[] words) {
        Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
        OfflinePlayer player = server.getOfflinePlayer(words[1]);
        // Depositing the difference sets the balance to the given figure: with a balance of 30 and
        // "money alex 100", 70 is deposited.
        if (words.length > 2) economy.depositPlayer(player, Double.parseDouble(words[2]) - economy.getBalance(player));
        server.print("[money] " + words[1] + ": " + economy.getBalance(player));
    }

    private Location location(Player player, String[] words) {
        return new Location(player.getLocation().getWorld(),
                Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void spawn(Item item) {
        server.getPluginManager().callEvent(new ItemSpawnEvent(item));
        if (!item.isDead()) server.print("[ground] " + describe(item.getItemStack()));
    }

    private static String describe(ItemStack item) {
        Component name = item.getItemMeta().displayName();
        return item.getType() + (name == null ? "" : " \"" + Server.plain(name) + "\"");
    }

    private void show(Player player, String text) {
        server.print("[" + player.getName() + "] " + text);
    }
}
