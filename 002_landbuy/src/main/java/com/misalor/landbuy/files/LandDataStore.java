/*
 * Keeps every LandData in memory keyed by region id and persists them to landdata.yml. Each entry
 * sits under "lands.<regionId>" with owner, display-name and sell-price. load must run before
 * save, because save does nothing while no file has been set. add and remove change memory only
 * until save is called.
 */
package com.misalor.landbuy.files;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LandDataStore {

    private final JavaPlugin plugin;
    private final Map<String, LandData> lands = new HashMap<>();

    private File file;
    private YamlConfiguration config;

    public LandDataStore(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates an empty file if needed, then empties the map and rebuilds it from the file. An
     * empty or missing "lands" section leaves the store empty.
     */
    public void load() {
        file = new File(plugin.getDataFolder(), "landdata.yml");

        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create landdata.yml: " + e.getMessage());
            }
        }

        config = YamlConfiguration.loadConfiguration(file);
        lands.clear();

        ConfigurationSection section = config.getConfigurationSection("lands");
        if(section == null) return;

        for(String regionId : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(regionId);
            if(entry == null) continue;

            String ownerStr = entry.getString("owner");
            String displayName = entry.getString("display-name");
            // A missing sell-price reads as 0.0.
            double sellPrice = entry.getDouble("sell-price");

            // Entries without an owner or a name are skipped. An owner string that is not a UUID
            // makes UUID.fromString throw out of load.
            if(ownerStr == null || displayName == null) continue;

            // The YAML key becomes the region id, so the keys in the file and the map always
            // match.
            LandData data = new LandData(regionId, UUID.fromString(ownerStr), displayName, sellPrice);
            lands.put(regionId, data);
        }
    }

    public void save() {
        if(file == null) return;

        // Clearing the whole section first means lands removed from memory also disappear from the
        // file.
        config.set("lands", null);

        for(Map.Entry<String, LandData> entry : lands.entrySet()) {
            LandData data = entry.getValue();
            String path = "lands." + entry.getKey();
            config.set(path + ".owner", data.getOwner().toString());
            config.set(path + ".display-name", data.getDisplayName());
            config.set(path + ".sell-price", data.getSellPrice());
        }

        try {
            config.save(file);
        }catch (IOException e) {
            plugin.getLogger().severe("Failed to save land data: " + e.getMessage());
        }
    }

    /**
     * Returns null for an unknown region id.
     */
    public LandData get(String regionId) {
        return lands.get(regionId);
    }

    /**
     * An existing entry with the same region id is replaced.
     */
    public void add(LandData data) {
        lands.put(data.getRegionId(), data);
    }

    public void remove(String regionId) {
        lands.remove(regionId);
    }

    /**
     * Returns the map's live values view, so later add or remove calls show through it.
     */
    public Collection<LandData> getAll() {
        return lands.values();
    }
}
