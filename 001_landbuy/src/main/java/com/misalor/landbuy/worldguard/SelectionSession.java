/*
 * Holds one player's selection, naming and sale-confirmation state in package-private fields that
 * LandSelectionManager reads and writes directly.
 */
package com.misalor.landbuy.worldguard;

import com.misalor.landbuy.files.LandData;

import org.bukkit.Location;

public class SelectionSession {

    Location firstCorner;
    Location secondCorner;
    boolean awaitingName;
    double sellPrice;
    String displayName;

    LandData pendingSale;
    boolean awaitingSellConfirm;
}
