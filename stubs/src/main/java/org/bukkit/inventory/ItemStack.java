// Part of the stand-in for the Bukkit 1.15 server: an item, whose meta is copied on get and on set.
package org.bukkit.inventory;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftMetaEnchantedBook;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Type and amount are fixed at creation, and equals is not overridden, so stacks compare by
 * identity, unlike Bukkit's, which compares type, amount and meta.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private final int amount;
    private CraftMetaItem meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.ENCHANTED_BOOK ? new CraftMetaEnchantedBook() : new CraftMetaItem();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean hasItemMeta() {
        return !meta.isEmpty();
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = ((CraftMetaItem) itemMeta).clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta.getEnchants();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        meta.addEnchant(enchantment, level, true);
    }

    public int removeEnchantment(Enchantment enchantment) {
        Integer level = meta.getEnchants().get(enchantment);
        meta.removeEnchant(enchantment);
        return level == null ? 0 : level;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + ", " + meta + "}";
    }
}
