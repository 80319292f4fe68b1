/*
 * Holds one bought land: the region id it is keyed by, its owner's UUID, the name the owner gave
 * it and the price it sells back for. LandDataStore builds these from YAML and writes their fields
 * back, and the setters let owner, name and price change after creation.
 */
package com.misalor.landbuy.files;

import java.util.UUID;

public class LandData {

    /**
     * The id is final, since LandDataStore uses it as the map key.
     */
    private final String regionId;
    private UUID owner;
    private String displayName;
    private double sellPrice;

    /**
     * Leaves owner and displayName null and sellPrice at 0.
     */
    public LandData(String regionId) {
        this.regionId = regionId;
    }


    /**
     * sellPrice is stored as given; RegionManage passes the purchase price times
     * pricing.sell-percentage.
     */
    public LandData(String regionId, UUID owner, String displayName, double sellPrice) {
        this.regionId = regionId;
        this.owner = owner;
        this.displayName = displayName;
        this.sellPrice = sellPrice;
    }

    public String getRegionId() {
        return regionId;
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }
}
