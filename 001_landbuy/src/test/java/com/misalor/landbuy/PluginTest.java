package com.misalor.landbuy;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the plugin from its plugin.yml in the stand-in server and plays console lines against it.
 */
abstract class PluginTest {

    /**
     * A fresh folder for each test, so the plugin starts with no files.
     */
    @TempDir
    File root;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // Autoflush makes printed lines show up in out at once.
        server = new Server(root, new PrintStream(out, true));
        // Loads the built classes, so the plugin must be compiled before the tests run.
        server.load(new File("target/classes"));
        console = new Console(server);
    }

    /**
     * Keeps root, so config.yml and landdata.yml carry over into the new start.
     */
    void restart() throws Exception {
        server.stop();
        start();
    }

    /**
     * Plays the lines and returns what they printed.
     */
    String play(String... lines) {
        // Cleared first so the result holds only these lines' output.
        out.reset();
        for (String line : lines) {
            console.line(line);
        }
        return out.toString();
    }

    /**
     * Joins ann with money and has her buy a 10 x 10 land from 10, 10 named name.
     */
    String buy(String name) {
        return play("join ann", "money ann 1000", "ann /land select", "ann left 10 64 10", "ann right 19 64 19", "ann /land buy", "ann chat " + name);
    }

    String file(String name) throws IOException {
        return Files.readString(new File(root, "plugins/LandBuy/" + name).toPath());
    }

    /**
     * The ID of the first land in landdata.yml.
     */
    String landId() throws IOException {
        // Only the first match is taken; null means no land is on file.
        Matcher id = Pattern.compile("land_\\w+").matcher(file("landdata.yml"));
        return id.find() ? id.group() : null;
    }

    RegionManager regions() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(Bukkit.getWorld("world")));
    }
}
