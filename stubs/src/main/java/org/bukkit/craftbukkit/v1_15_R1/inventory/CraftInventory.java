// Part of the stand-in for the Bukkit 1.15 server: an inventory's slots.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final InventoryType type;
    private final ItemStack[] items;
    /** The view of the player who has this open, if anyone. */
    protected InventoryView view;

    public CraftInventory(InventoryType type) {
        this.type = type;
        this.items = new ItemStack[type.getDefaultSize()];
    }

    public void setView(InventoryView view) {
        this.view = view;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    /** Puts each stack in the first empty storage slot; what finds no room comes back. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            // Never tops up matching stacks, unlike Bukkit, which fills those first.
            int free = 0;
            while (free < type.getStorageSize() && getItem(free) != null) {
                free++;
            }
            if (free < type.getStorageSize()) {
                setItem(free, add[i]);
            } else {
                left.put(i, add[i]);
            }
        }
        return left;
    }
}
