// Part of the stand-in for the Bukkit 1.15 server: a click in an open inventory, before the server applies it.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Holds only view, clicked inventory, slot and click type; Bukkit's raw slots, slot types and
 * actions are absent.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, ClickType click) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public InventoryView getView() {
        return view;
    }

    public Player getWhoClicked() {
        return view.getPlayer();
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCursor() {
        return view.getPlayer().getItemOnCursor();
    }

    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
    }
}
