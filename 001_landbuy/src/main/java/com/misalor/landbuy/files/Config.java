/*
 * Loads the plugin's pricing, region and selection settings from its config file and caches them
 * in fields that the getters return. Any missing key is first filled with a default and the file
 * is written back. loadConfig must run before any getter is used, because until then every field
 * holds 0.
 */
package com.misalor.landbuy.files;

import com.misalor.landbuy.LandBuy;

public class Config {

    private final LandBuy plugin;

    private double pricePerBlock;
    private double basePrice;
    private double sellPercentage;
    private int expandDown;
    private int selectionTimeoutMinutes;

    public Config(LandBuy plugin) { this.plugin = plugin; }

    /**
     * The order matters: saveDefaultConfig writes the bundled file only if none exists, and
     * reloadConfig reads it from disk. validateConfig then fills gaps, so every read below finds
     * its key.
     */
    public void loadConfig() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        validateConfig();

        pricePerBlock = plugin.getConfig().getDouble("pricing.price-per-block");
        basePrice = plugin.getConfig().getDouble("pricing.base-price");
        sellPercentage = plugin.getConfig().getDouble("pricing.sell-percentage");
        expandDown = plugin.getConfig().getInt("region.expand-down");
        selectionTimeoutMinutes = plugin.getConfig().getInt("selection.timeout-minutes");
    }

    /**
     * Sets only keys that are absent and leaves existing values untouched, then saves so the
     * defaults appear in the file. For example, a file without pricing.base-price gains 100.0.
     */
    private void validateConfig() {
        if(!plugin.getConfig().contains("pricing.price-per-block")) plugin.getConfig().set("pricing.price-per-block", 1.25d);
        if(!plugin.getConfig().contains("pricing.base-price")) plugin.getConfig().set("pricing.base-price", 100d);
        if(!plugin.getConfig().contains("pricing.sell-percentage")) plugin.getConfig().set("pricing.sell-percentage", 0.6d);

        if(!plugin.getConfig().contains("region.expand-down")) plugin.getConfig().set("region.expand-down", 15);
        if(!plugin.getConfig().contains("selection.timeout-minutes")) plugin.getConfig().set("selection.timeout-minutes", 10);

        plugin.saveConfig();
    }

    public double getPricePerBlock() {
        return pricePerBlock;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getSellPercentage() {
        return sellPercentage;
    }

    public int getExpandDown() {
        return expandDown;
    }

    public int getSelectionTimeoutMinutes() {
        return selectionTimeoutMinutes;
    }
}
