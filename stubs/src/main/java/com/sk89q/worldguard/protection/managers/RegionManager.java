// Stand-in for WorldGuard's region manager: a world's regions, in memory.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegionManager {

    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public ProtectedRegion getRegion(String id) {
        // Ids match exactly here, whereas WorldGuard looks them up ignoring case.
        return regions.get(id);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public void removeRegion(String id) {
        regions.remove(id);
    }

    public ApplicableRegionSet getApplicableRegions(BlockVector3 point) {
        return new ApplicableRegionSet(regions.values().stream().filter(region -> region.contains(point)).toList());
    }

    /**
     * The regions that share at least one block with the given one.
     */
    public ApplicableRegionSet getApplicableRegions(ProtectedRegion area) {
        BlockVector3 min = area.getMinimumPoint();
        BlockVector3 max = area.getMaximumPoint();
        return new ApplicableRegionSet(regions.values().stream().filter(region ->
                region.getMinimumPoint().x() <= max.x() && region.getMaximumPoint().x() >= min.x()
                        && region.getMinimumPoint().y() <= max.y() && region.getMaximumPoint().y() >= min.y()
                        && region.getMinimumPoint().z() <= max.z() && region.getMaximumPoint().z() >= min.z()).toList());
    }
}
