// Part of the stand-in for the Bukkit 1.15 server: an enchanted book's stored enchantments.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

/**
 * As in the parent stub there is no equals, so two books with equal stored enchantments match only
 * when they are one object; CraftBukkit compares their contents.
 */
public class CraftMetaEnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    public boolean hasStoredEnchant(Enchantment enchantment) {
        return stored.containsKey(enchantment);
    }

    @Override
    public int getStoredEnchantLevel(Enchantment enchantment) {
        return stored.getOrDefault(enchantment, 0);
    }

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    @Override
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return put(stored, enchantment, level, ignoreLevelRestriction);
    }

    @Override
    public boolean removeStoredEnchant(Enchantment enchantment) {
        return stored.remove(enchantment) != null;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && stored.isEmpty();
    }

    @Override
    public CraftMetaEnchantedBook clone() {
        CraftMetaEnchantedBook copy = (CraftMetaEnchantedBook) super.clone();
        copy.stored = getStoredEnchants();
        return copy;
    }

    @Override
    public String toString() {
        return super.toString() + ", stored=" + stored;
    }
}
