/*
 * Covers what the plugin does beyond command replies. This includes the files it writes on start,
 * lands that survive a restart, and stick clicks, drops and deaths. It also includes the repeating
 * border draw with its sidebar, and the clearing of a player's state on quit. Timed effects are
 * seen through wait lines, where each redraw prints dust columns and the sidebar state.
 */
package com.misalor.landbuy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The plugin's start and stop, and its listeners and border timer.
 */
class LandBuyTest extends PluginTest {

    @Test
    void startRegistersCommandsAndLandsOutlastARestart() throws Exception {
        assertTrue(file("config.yml").contains("price-per-block: 1.25"));
        assertTrue(file("landdata.yml").isEmpty());
        // /lmanage answers listall the way /lbadmin does.
        String out = play("join ann", "ann /land", "op ann", "ann /lbadmin", "ann /lmanage listall");
        assertTrue(out.contains("[ann] For help on how to use this command, run /land help."), out);
        assertTrue(out.contains("[ann] For help on how to use this command, run /lbadmin help."), out);
        assertTrue(out.contains("[ann] No lands have been registered yet."), out);

        buy("Home");
        // restart stops the plugin and starts it again on the same folder, so Home has to be read
        // back from landdata.yml.
        restart();
        assertTrue(file("landdata.yml").contains("display-name: Home"));
        assertTrue(play("join ann", "ann /land list").contains("Lands owned by you:\nHome"));
    }

    @Test
    void cornersAreMarkedOnlyWithTheStick() {
        // Clicking with a plain given stick marks nothing.
        String out = play("join ann", "ann give stick", "ann left 10 64 10");
        assertFalse(out.contains("corner") || out.contains("cancelled"), out);
        // Corners are reported exactly as clicked, including y 70 and z -5, and each click is
        // cancelled.
        out = play("ann die", "ann /land select", "ann left 10 64 10", "ann right 19 70 -5");
        assertTrue(out.contains("[ann] First corner: 10, 64, 10\n[ann] (click cancelled)"), out);
        assertTrue(out.contains("[ann] Second corner: 19, 70, -5\n[ann] (click cancelled)"), out);
        out = play("ann /land buy", "ann chat Home", "ann /land buy", "ann left 30 64 30");
        assertTrue(out.endsWith("to buy land.\n[ann] First corner: 30, 64, 30\n[ann] (click cancelled)\n"), out);
    }

    @Test
    void bordersShowColumnsAndTheSidebarInsideALand() {
        buy("Home");
        play("join bob", "money bob 1000", "bob /land select", "bob left 30 64 30", "bob right 31 64 31", "bob /land buy", "bob chat Shed");
        // ann's Home is drawn lime and bob's Shed red, each corner as a column from 49 to 319;
        // standing at 15, 15 inside Home shows its sidebar.
        String out = play("ann /land borders", "ann move 15 64 15", "wait 10");
        assertTrue(out.contains("[ann] DUST LIME at 19, 10 from y 49 to 319"), out);
        assertTrue(out.contains("[ann] DUST RED at 30, 31 from y 49 to 319"), out);
        assertTrue(out.contains("[ann] sidebar LAND INFO | Land name: Home | Owner: ann | Size: 10 x 10"), out);
        // A wait of 20 shows the 10, 10 corner twice, one draw for each 10.
        assertEquals(2, play("wait 20").split("DUST LIME at 10, 10").length - 1);

        // A second /land borders turns drawing off and removes the sidebar; a third turns both
        // back on.
        out = play("ann /land borders", "wait 10");
        assertTrue(out.endsWith("[ann] Land borders have been disabled.\n[ann] sidebar: none\n"), out);
        assertTrue(play("ann /land borders", "wait 10").contains("[ann] sidebar LAND INFO"));
        // Leaving the land for 0, 0 clears the sidebar even though borders stay on.
        assertTrue(play("ann move 0 64 0", "wait 10").contains("[ann] sidebar: none"));
    }

    @Test
    void theStickStaysInHand() {
        // On death only the plain stick is dropped; the tagged one is neither dropped nor kept.
        String out = play("join ann", "ann /land select", "ann drop", "ann give stick", "ann die", "ann inventory");
        assertTrue(out.contains("[ann] You can't drop the land selection stick."), out);
        assertTrue(out.contains("[ground] STICK\n[ann] inventory:\n"), out);
        assertFalse(out.contains("[ground] STICK \"Land Selection Stick\""), out);
    }

    @Test
    void leavingClearsSelectionPromptsAndBorders() {
        buy("Home");
        play("ann /land select", "ann left 30 64 30", "ann right 31 64 31", "ann /land buy", "ann /land borders");
        // After quit and join, the name prompt, the stick, the border drawing and the selection
        // are all gone.
        String out = play("ann quit", "join ann", "ann chat hello", "ann inventory", "wait 10", "ann /land buy");
        assertTrue(out.contains("<ann> hello\n[ann] inventory:\n[ann] You have to select a region"), out);
        assertFalse(out.contains("DUST"), out);
    }
}
