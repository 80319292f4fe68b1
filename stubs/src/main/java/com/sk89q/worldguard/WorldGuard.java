// Stand-in for WorldGuard's entry point: its platform and the region container.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuard {

    private static final WorldGuard instance = new WorldGuard();

    private final Platform platform = new Platform();

    public static WorldGuard getInstance() {
        return instance;
    }

    public Platform getPlatform() {
        return platform;
    }

    public static class Platform {

        private final RegionContainer regionContainer = new RegionContainer();

        public RegionContainer getRegionContainer() {
            return regionContainer;
        }
    }
}
