// Part of the stand-in for the Bukkit 1.15 server: the prior-work cost an anvil adds.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta {
    int getRepairCost();

    void setRepairCost(int cost);
}
