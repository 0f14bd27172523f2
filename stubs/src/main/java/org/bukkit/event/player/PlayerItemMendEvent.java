// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/**
 * Lacks Bukkit's experience orb; holds only the item and a repair amount handlers may change.
 */
public class PlayerItemMendEvent extends PlayerEvent implements Cancellable {
    private final ItemStack item;
    private int repairAmount;

    public PlayerItemMendEvent(Player player, ItemStack item, int repairAmount) {
        super(player);
        this.item = item;
        this.repairAmount = repairAmount;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getRepairAmount() {
        return repairAmount;
    }

    public void setRepairAmount(int amount) {
        repairAmount = amount;
    }
}
