/*
 * Runs /lbadmin as an opped player and as the console, checking its replies, the WorldGuard region
 * and landdata.yml. Lands come from buy, plus other players buying 30, 30 to 31, 31. Deleting
 * waits for a player to type DELETE but acts at once for the console. Reload rereads the data and
 * config files after they are edited on disk.
 */
package com.misalor.landbuy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The /lbadmin command, run by an op or the console.
 */
class LBAdminTest extends PluginTest {

    @Test
    void listShowsAPlayersLands() {
        buy("Home");
        // bob has joined but owns no land, while zed never joined, so the two get different
        // replies.
        String out = play("join bob", "op bob", "bob /lbadmin list ann", "bob /lbadmin list bob", "bob /lbadmin list zed");
        assertTrue(out.contains("[bob] Lands owned by ann:\nHome"), out);
        assertTrue(out.contains("[bob] 'bob' does not own any land."), out);
        assertTrue(out.contains("[bob] 'zed' has not joined this server before."), out);
    }

    @Test
    void listallShowsEveryLandOnItsOwnRow() {
        assertTrue(play("console /lbadmin listall").contains("[console] No lands have been registered yet."));
        buy("Home");
        // bob also names his land Home, which is accepted even though ann already owns a land with
        // that name.
        play("join bob", "money bob 1000", "bob /land select", "bob left 30 64 30", "bob right 31 64 31", "bob /land buy", "bob chat Home");
        String out = play("console /lbadmin listall");
        assertTrue(out.contains("[console] Registered lands:\nHome ------ "), out);
        assertTrue(out.contains("Home ------ ann") && out.contains("Home ------ bob"), out);
    }

    @Test
    void detailsByIdOrByOwnerAndName() throws Exception {
        buy("Home");
        String details = "Land info:\nID: " + landId() + "\nOwner: ann\nDisplay Name: Home";
        // Looking up by ID and by owner plus name must print the same block, so the details text
        // is counted twice.
        String out = play("console /lbadmin details " + landId(), "console /lbadmin details ann Home", "console /lbadmin details ann Shed");
        assertEquals(2, out.split(details).length - 1, out);
        assertTrue(out.contains("[console] 'ann' does not own land named 'Shed'."), out);
    }

    @Test
    void deleteNeedsAPlayerToTypeDelete() throws Exception {
        buy("Home");
        String id = landId();
        // Lower-case delete gets the reminder and cancel ends the prompt, so the DELETE typed
        // after that is plain chat and the region survives.
        String out = play("join bob", "op bob", "bob /lbadmin del ann Home", "bob chat delete", "bob chat cancel", "bob chat DELETE");
        assertTrue(out.contains("[bob] If you really wish to delete this land, type \"DELETE\" into chat."), out);
        assertTrue(out.contains("[bob] Enter either \"DELETE\" or \"cancel\".\n[bob] Canceled.\n<bob> DELETE"), out);
        assertNotNull(regions().getRegion(id));

        play("join carl", "money carl 1000", "carl /land select", "carl left 30 64 30", "carl right 31 64 31", "carl /land buy", "carl chat Shed", "op carl");
        // Pending deletions are kept per player: carl's open prompt for Shed is left alone when
        // bob confirms his own deletion of Home, made by ID.
        out = play("bob /lbadmin del " + id, "carl /lbadmin del carl Shed", "bob chat DELETE");
        assertTrue(out.endsWith("[bob] Land deleted successfully.\n"), out);
        assertNull(regions().getRegion(id));
        assertFalse(file("landdata.yml").contains("Home"));
        assertTrue(file("landdata.yml").contains("Shed"));
    }

    @Test
    void consoleDeletesAtOnce() throws Exception {
        buy("Home");
        String id = landId();
        // The console needs no DELETE; a single unknown argument is read as an ID.
        String out = play("console /lbadmin del nobody", "console /lbadmin del ann Home");
        assertTrue(out.contains("[console] Land with ID 'nobody' does not exist."), out);
        assertNull(regions().getRegion(id));
        assertNull(landId());
        // With both the region and the record gone, the same 10, 10 to 19, 19 area can be quoted
        // again.
        assertTrue(play("money ann 1000", "ann /land select", "ann left 10 64 10", "ann right 19 64 19", "ann /land buy").contains("Buy this land"));
    }

    @Test
    void reloadReadsDataAndConfigAgain() throws Exception {
        buy("Home");
        // After reload, ann has no lands and 2 x 2 blocks cost 4 x 1.25 + 0 = 5.0, so a missing
        // price-per-block falls back to 1.25.
        Files.writeString(root.toPath().resolve("plugins/LandBuy/landdata.yml"), "");
        Files.writeString(root.toPath().resolve("plugins/LandBuy/config.yml"), "pricing:\n  base-price: 0\n");
        String out = play("console /lbadmin reload", "ann /land list", "ann /land select", "ann left 30 64 30", "ann right 31 64 31", "ann /land buy");
        assertTrue(out.contains("[console] Reloaded!\n[ann] 'You don't own any land."), out);
        assertTrue(out.contains("[ann] Buy this land for $5.0"), out);
    }

    @Test
    void helpCompletionAndAccess() {
        // Before op, ann gets the unknown-command reply and no suggestions; after op, help shows
        // and completion after del offers player names, here only ann.
        String out = play("join ann", "ann /lbadmin help", "ann tab /lbadmin ", "op ann", "ann /lbadmin help", "ann tab /lbadmin ", "ann tab /lbadmin del ");
        assertTrue(out.contains("[ann] Unknown or incomplete command: /lbadmin\n[ann] suggestions: \n"), out);
        assertTrue(out.contains("/lbadmin Usage:\n/lbadmin list [player]: List all lands owned by a specific player"), out);
        assertTrue(out.contains("[ann] suggestions: list, listall, del, details, reload, help"), out);
        assertTrue(out.endsWith("[ann] suggestions: ann\n"), out);
    }
}
