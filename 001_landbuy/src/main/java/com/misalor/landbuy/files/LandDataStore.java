/*
 * Keeps the record of owned land regions in memory, keyed by region id, and mirrors it to
 * landdata.yml in the plugin's data folder. load must run first, because it sets the file and YAML
 * config that save writes through; until then save does nothing. Each add and remove rewrites the
 * whole file, while get, contains, getAll and getIdByName read only the in-memory map.
 */
package com.misalor.landbuy.files;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LandDataStore {
    private final JavaPlugin plugin;
    /**
     * Maps each region id to its land record; load fills it, and it changes afterwards only
     * through add and remove.
     */
    private final Map<String, LandData> lands = new HashMap<>();
    private File file;
    private YamlConfiguration config;

    public LandDataStore(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        file = new File(plugin.getDataFolder(), "landdata.yml");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create landdata.yml: " + e.getMessage());
            }
        }

        // An empty or newly created file has no lands section, so load returns below with an empty
        // map.
        config = YamlConfiguration.loadConfiguration(file);
        lands.clear();

        ConfigurationSection section = config.getConfigurationSection("lands");
        if (section == null) return;

        for (String regionId : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(regionId);
            if (entry == null) continue;

            String ownerStr = entry.getString("owner");
            String displayName = entry.getString("display-name");
            // A missing sell-price reads as 0.0 and the entry is still kept, unlike a missing
            // owner or display name.
            double sellPrice = entry.getDouble("sell-price");

            if (ownerStr == null || displayName == null) continue;

            LandData data = new LandData(
                    regionId,
                    UUID.fromString(ownerStr),
                    displayName,
                    sellPrice
            );

            lands.put(regionId, data);
        }
    }

    public void save() {
        if (file == null) return;

        config.set("lands", null); // reset section to avoid ghost entries

        for (Map.Entry<String, LandData> entry : lands.entrySet()) {
            LandData data = entry.getValue();
            String path = "lands." + entry.getKey();

            config.set(path + ".owner", data.getOwner().toString());
            config.set(path + ".display-name", data.getDisplayName());
            config.set(path + ".sell-price", data.getSellPrice());
        }

        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save land data: " + e.getMessage());
        }
    }

    public LandData get(String regionId) {
        return lands.get(regionId);
    }

    public void add(LandData data) {
        lands.put(data.getRegionId(), data);
        save();
    }

    public void remove(String regionId) {
        lands.remove(regionId);
        save();
    }

    public Collection<LandData> getAll() {
        // Returns the map's live values view, so records added or removed later show through it.
        return lands.values();
    }

    public boolean contains(String regionId) {
        for (LandData data : getAll()) {
            if (data.getRegionId().equals(regionId)) {
                return true;
            }
        }
        return false;
    }

    public String getIdByName(String owner, String displayName) {
        for (LandData data : getAll()) {
            // Bukkit resolves the owner name to a UUID on every pass. The first record that
            // matches both owner and display name wins, and null means none matched.
            UUID ownerId = Bukkit.getOfflinePlayer(owner).getUniqueId();
            if (data.getOwner().equals(ownerId) && data.getDisplayName().equals(displayName)) {
                return data.getRegionId();
            }
        }
        return null;
    }

}
