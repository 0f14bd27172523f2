// Part of the stand-in for the Bukkit 1.15 server: an anvil's inputs changed; the handlers may set the result.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * getViewers here gives only the view's own player, where Bukkit lists every viewer of the anvil.
 */
public class PrepareAnvilEvent extends Event {
    private final InventoryView view;
    private ItemStack result;

    public PrepareAnvilEvent(InventoryView view, ItemStack result) {
        this.view = view;
        this.result = result;
    }

    public AnvilInventory getInventory() {
        return (AnvilInventory) view.getTopInventory();
    }

    public List<Player> getViewers() {
        return Collections.singletonList(view.getPlayer());
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
