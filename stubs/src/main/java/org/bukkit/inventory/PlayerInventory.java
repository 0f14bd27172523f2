// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory, EntityEquipment {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();
}
