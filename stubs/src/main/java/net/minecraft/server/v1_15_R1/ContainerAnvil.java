// Part of the stand-in for the Bukkit 1.15 server: the anvil container behind CraftInventoryAnvil.
package net.minecraft.server.v1_15_R1;

public class ContainerAnvil {
    /** Costs above this show "Too Expensive!". */
    public int maximumRepairCost = 40;
}
