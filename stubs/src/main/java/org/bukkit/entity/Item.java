// Part of the stand-in for the Bukkit 1.15 server: a dropped item.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(location);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
