// Stand-in for Bukkit's equipment slots: the main hand.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
