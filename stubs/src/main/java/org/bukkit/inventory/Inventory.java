// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();

    /** The stack in the slot itself (changing it changes the slot), or null. */
    ItemStack getItem(int index);

    /** Puts a copy of the stack in the slot. */
    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
