// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.GrindstoneInventory;

public class CraftInventoryGrindstone extends CraftInventory implements GrindstoneInventory {
    public CraftInventoryGrindstone() {
        super(InventoryType.GRINDSTONE);
    }
}
