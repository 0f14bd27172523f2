// Part of the stand-in for the Bukkit 1.15 server: 36 storage slots (0-8 the hotbar), then boots, leggings, chestplate, helmet and the off hand.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private static final String[] ARMOR = {"_BOOTS", "_LEGGINGS", "_CHESTPLATE", "_HELMET"};
    private int heldSlot;

    public CraftInventoryPlayer() {
        super(InventoryType.PLAYER);
    }

    /** The slot a piece of armour is worn in, or -1. */
    public static int armorSlot(Material type) {
        for (int i = 0; i < ARMOR.length; i++) {
            if (type.name().endsWith(ARMOR[i])) {
                return 36 + i;
            }
        }
        return -1;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(heldSlot);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        // Any slot is taken; Bukkit throws outside 0-8.
        heldSlot = slot;
    }

    @Override
    public ItemStack getBoots() {
        return getItem(36);
    }

    @Override
    public ItemStack getLeggings() {
        return getItem(37);
    }

    @Override
    public ItemStack getHelmet() {
        return getItem(39);
    }
}
