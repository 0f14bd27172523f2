// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    int getRepairCost();

    void setRepairCost(int levels);

    int getMaximumRepairCost();
}
