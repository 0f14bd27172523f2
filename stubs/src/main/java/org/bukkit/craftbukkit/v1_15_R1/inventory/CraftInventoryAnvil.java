// Part of the stand-in for the Bukkit 1.15 server: an anvil, which asks the plug-ins for a result when an input changes.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import net.minecraft.server.v1_15_R1.ContainerAnvil;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryAnvil extends CraftInventory implements AnvilInventory {
    private final ContainerAnvil container = new ContainerAnvil();
    private int repairCost;

    public CraftInventoryAnvil() {
        super(InventoryType.ANVIL);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        super.setItem(index, item);
        if (index < 2 && view != null) {
            // Vanilla makes no result for the plug-in's items, so the event starts with none.
            super.setItem(2, null);
            PrepareAnvilEvent e = new PrepareAnvilEvent(view, null);
            Bukkit.getPluginManager().callEvent(e);
            super.setItem(2, e.getResult());
        }
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int levels) {
        repairCost = levels;
    }

    @Override
    public int getMaximumRepairCost() {
        return container.maximumRepairCost;
    }
}
