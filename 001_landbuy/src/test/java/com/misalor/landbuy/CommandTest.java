/*
 * Drives the /land subcommands through console lines and checks the printed chat, the WorldGuard
 * region and landdata.yml. Most tests start from buy, which leaves ann owning a 10 x 10 land named
 * Home, from 10, 10 to 19, 19, paid for out of 1000. Buying takes two steps: a /land buy quote,
 * then a chat line that names the land. Selling also takes two: a /land sell question, then a chat
 * answer or /land confirm. Each test orders its lines to match the prompt that is open at that
 * point.
 */
package com.misalor.landbuy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/**
 * The /land command and the chat answers it asks for.
 */
class CommandTest extends PluginTest {

    @Test
    void selectGivesOneTaggedStick() {
        // The second select finds the tagged stick already held and gives no other, so the
        // inventory ends with one named stick in slot 0.
        String out = play("join ann", "ann /land select", "ann /land select", "ann inventory");
        assertTrue(out.contains("[ann] You received the land selection stick."), out);
        assertTrue(out.contains("[ann] You already have the selection stick."), out);
        assertTrue(out.endsWith("[ann] inventory: [0] STICK \"Land Selection Stick\"\n"), out);
    }

    @Test
    void buyQuotesThePriceOrRefuses() {
        String out = play("join ann", "ann /land buy", "ann give stick", "ann /land buy");
        // An empty hand and a plain given stick both count as having no selection, so the refusal
        // appears twice.
        assertEquals(2, out.split("You have to select a region").length - 1, out);
        // Dying drops the plain stick; with the tagged stick, having no corner and then only one
        // corner are each refused again.
        out = play("ann die", "ann /land select", "ann /land buy", "ann left 10 64 10", "ann /land buy");
        assertEquals(2, out.split("You have to select a region").length - 1, out);
        out = play("ann right 19 64 19", "ann /land buy");
        // Ten by ten gives 100 blocks, which at the default 1.25 a block is 125, so the quoted
        // 225.0 leaves a base price of 100.
        assertTrue(out.contains("[ann] Buy this land for $225.0\n Please enter a name for your land in chat."), out);

        // Chat cancel drops the open quote before ann buys Home for real, so bob's selection from
        // 19, 19 shares that corner column with Home.
        play("ann chat cancel", "money ann 1000", "ann /land select", "ann left 10 64 10", "ann right 19 64 19", "ann /land buy", "ann chat Home");
        out = play("join bob", "bob /land select", "bob left 19 64 19", "bob right 25 64 25", "bob /land buy");
        assertTrue(out.contains("[bob] The zone you selected intersects with others."), out);
    }

    @Test
    void namingBuysTheLand() throws Exception {
        buy("Home");
        String id = landId();
        ProtectedRegion region = regions().getRegion(id);
        // The clicks were at y 64, yet the region runs from 49 to 319, so it reaches 15 blocks
        // below the selection and up to 319.
        assertEquals(BlockVector3.at(10, 49, 10), region.getMinimumPoint());
        assertEquals(BlockVector3.at(19, 319, 19), region.getMaximumPoint());
        assertTrue(region.getOwners().contains(Bukkit.getOfflinePlayer("ann").getUniqueId()));
        // The stored sell price 135.0 is 60 percent of the 225 paid.
        assertTrue(file("landdata.yml").contains("display-name: Home\n    sell-price: 135.0"));
        // 1000 minus 225 leaves 775, and the selection stick is gone once the land is bought.
        assertTrue(play("money ann", "ann inventory").equals("[money] ann: 775.0\n[ann] inventory:\n"));
    }

    @Test
    void namingRefusesSpacesOwnedNamesAndAShortPurse() throws Exception {
        buy("Home");
        // The name prompt stays open after each refused name: first a name with a space, then
        // HOME, which clashes with Home regardless of case.
        String out = play("ann /land select", "ann left 30 64 30", "ann right 31 64 31", "ann /land buy", "ann chat My Land", "ann chat HOME");
        assertTrue(out.contains("[ann] Name can't contain spaces!"), out);
        assertTrue(out.contains("[ann] You already own a land named 'HOME'."), out);
        // After cancel, Shed is no longer taken as a name and goes out as ann's plain chat.
        out = play("ann chat cancel", "ann chat Shed");
        assertTrue(out.contains("[ann] Your land selection has been cancelled.\n<ann> Shed"), out);

        // A 2 x 2 land costs 100 + 4 x 1.25 = 105, which is more than 17, so the purchase is
        // refused and the balance stays 17.0.
        out = play("money ann 17", "ann /land select", "ann left 30 64 30", "ann right 31 64 31", "ann /land buy", "ann chat Shed", "money ann");
        assertTrue(out.contains("[ann] You don't have enough money.\n[money] ann: 17.0"), out);
        assertFalse(file("landdata.yml").contains("Shed"));

        // Both quotes are given while the areas are still free; ann names Shed first, so bob's
        // overlapping 31, 31 to 32, 32 is refused when he names it and he keeps his 1000.
        play("money ann 1000", "ann /land select", "ann left 30 64 30", "ann right 31 64 31", "ann /land buy",
                "join bob", "money bob 1000", "bob /land select", "bob left 31 64 31", "bob right 32 64 32", "bob /land buy", "ann chat Shed");
        out = play("bob chat Barn", "money bob");
        assertTrue(out.contains("[bob] The zone you selected intersects with others. Please make a new selection.\n[money] bob: 1000.0"), out);
    }

    @Test
    void listShowsOwnLands() {
        assertTrue(play("join ann", "ann /land list").contains("[ann] 'You don't own any land."));
        buy("Home");
        assertTrue(play("ann /land list").contains("[ann] Lands owned by you:\nHome"));
    }

    @Test
    void detailsShowsALand() throws Exception {
        buy("Home");
        String out = play("ann /land details Home", "ann /land details Shed");
        assertTrue(out.contains("[ann] Land info:\nID: " + landId() + "\nOwner: ann\nDisplay Name: Home"), out);
        assertTrue(out.contains("[ann] No land found with name 'Shed'."), out);
    }

    @Test
    void sellPaysAndRemovesTheLandOnYes() throws Exception {
        buy("Home");
        String id = landId();
        // An answer that is neither yes nor no leaves the sale open, so the later /land confirm
        // still sells Home and adds 135 to 775.
        String out = play("ann /land sell Shed", "ann /land sell Home", "ann chat maybe", "ann /land confirm", "money ann");
        assertTrue(out.contains("[ann] You don't own any land named 'Shed'."), out);
        assertTrue(out.contains("[ann] Are you sure you want to sell 'Home' for $135.00?\n[Yes] [No]"), out);
        assertTrue(out.contains("[ann] Sold 'Home' for $135.0.\n[money] ann: 910.0"), out);
        assertNull(regions().getRegion(id));
        assertNull(landId());

        // Each buy sets ann's money back to 1000 before she buys Home again; a bare y also counts
        // as yes.
        buy("Home");
        assertTrue(play("ann /land sell Home", "ann chat y").contains("[ann] Sold 'Home'"));
        buy("Home");
        // After no, the confirm prints nothing because no sale is pending, and the land stays in
        // landdata.yml.
        out = play("ann /land sell Home", "ann chat no", "ann /land confirm");
        assertTrue(out.endsWith("[ann] Sale cancelled.\n"), out);
        assertTrue(file("landdata.yml").contains("Home"));
    }

    @Test
    void cancelDropsASaleElseTheSelection() {
        buy("Home");
        // /land cancel drops a pending sale first, and the later confirm then finds none and
        // prints nothing.
        String out = play("ann /land sell Home", "ann /land cancel", "ann /land confirm");
        assertTrue(out.endsWith("[ann] Sale cancelled.\n"), out);
        // With no sale open, cancel drops the naming prompt and the selection, taking the stick
        // away, and Shed goes out as chat.
        out = play("ann /land select", "ann left 30 64 30", "ann right 31 64 31", "ann /land buy", "ann /land cancel", "ann chat Shed", "ann inventory");
        assertTrue(out.contains("[ann] Your land selection has been cancelled.\n<ann> Shed\n[ann] inventory:\n"), out);
    }

    @Test
    void helpCompletionAndWrongInput() {
        String out = play("join ann", "ann /land help", "ann /land foo", "ann /land sell", "ann tab /land ");
        assertTrue(out.contains("/land Usage:\n/land select: Select a plot of land to buy"), out);
        assertTrue(out.contains("[ann] 'foo' is not a valid argument. Please refer to /land help."), out);
        assertTrue(out.contains("[ann] Usage: /land sell [name]"), out);
        // Completion right after the label offers every subcommand, in this order.
        assertTrue(out.contains("[ann] suggestions: select, cancel, buy, sell, details, borders, list, help"), out);
    }

    @Test
    void configSetsPriceSellShareAndDepth() throws Exception {
        // The config is only read on restart; it gives 2 x 100 + 10 = 210 to buy and half of that,
        // 105, on sale, and four blocks down from 64 puts the floor at 60.
        Files.writeString(root.toPath().resolve("plugins/LandBuy/config.yml"),
                "pricing:\n  price-per-block: 2\n  base-price: 10\n  sell-percentage: 0.5\nregion:\n  expand-down: 4\n");
        restart();
        assertTrue(buy("Home").contains("[ann] Buy this land for $210.0"));
        assertEquals(60, regions().getRegion(landId()).getMinimumPoint().getY());
        assertTrue(file("landdata.yml").contains("sell-price: 105.0"));
    }
}
