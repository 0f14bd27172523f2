// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getHelmet();

    ItemStack getLeggings();

    ItemStack getBoots();
}
