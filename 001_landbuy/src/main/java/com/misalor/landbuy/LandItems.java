/*
 * Recognises the plugin's land selection stick, which is a stick carrying a byte under
 * LandBuy.landSelectionKey in its persistent data. It uses that test to find the stick in a
 * player's inventory or to remove it.
 */
package com.misalor.landbuy;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class LandItems {
    /**
     * Both checks are needed: a plain stick fails the tag test, and a tagged item of another type
     * fails the type test. Null input returns false.
     */
    public static boolean isSelectionStick(ItemStack item) {
        if (item == null || item.getType() != Material.STICK) return false;
        ItemMeta itemMeta = item.getItemMeta();
        if (itemMeta == null) return false;
        return itemMeta.getPersistentDataContainer().has(LandBuy.landSelectionKey, PersistentDataType.BYTE);
    }


    public static boolean hasSelectionStick(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && isSelectionStick(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every slot up to getSize, so all tagged sticks are cleared, not only the first. Empty
     * slots are fine because isSelectionStick rejects null.
     */
    public static void removeSelectionStick(Player player) {
        PlayerInventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (isSelectionStick(item)) {
                inventory.setItem(i, null);
            }
        }
    }



}
