// Part of the stand-in for the Bukkit 1.15 server: with each type's size and how many of its slots take items in.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER(41, 36), CRAFTING(5, 0), ANVIL(3, 2), GRINDSTONE(3, 2), ENCHANTING(2, 1);

    private final int size;
    private final int storage;

    InventoryType(int size, int storage) {
        this.size = size;
        this.storage = storage;
    }

    public int getDefaultSize() {
        return size;
    }

    /** The first slots that shift-clicks and addItem fill; the rest are results or armour. */
    public int getStorageSize() {
        return storage;
    }
}
