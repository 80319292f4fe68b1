// Stand-in for a player's inventory: 36 slots, slot 0 in the hand.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /**
     * Puts each item in the first free slot; returns those that found none, by their index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int i = 0;
            while (i < slots.length && slots[i] != null) i++;
            // Never tops up a matching stack, unlike Bukkit.
            if (i < slots.length) slots[i] = items[n];
            else left.put(n, items[n]);
        }
        return left;
    }
}
