// Part of the stand-in for the Bukkit 1.15 server: an item is enchanted at a table.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Carries the enchanter, view, item, level cost and changeable enchant map, without the table
 * block or clicked button of Bukkit's event.
 */
public class EnchantItemEvent extends Event implements Cancellable {
    private final Player enchanter;
    private final InventoryView view;
    private final ItemStack item;
    private final int level;
    private final Map<Enchantment, Integer> enchants;

    public EnchantItemEvent(Player enchanter, InventoryView view, ItemStack item, int level,
                            Map<Enchantment, Integer> enchants) {
        this.enchanter = enchanter;
        this.view = view;
        this.item = item;
        this.level = level;
        this.enchants = enchants;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public ItemStack getItem() {
        return item;
    }

    public int getExpLevelCost() {
        return level;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchants;
    }
}
