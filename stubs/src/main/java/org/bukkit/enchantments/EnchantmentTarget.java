// Part of the stand-in for the Bukkit 1.15 server: which items an enchantment's target takes, by material name.
package org.bukkit.enchantments;

import org.bukkit.Material;

public enum EnchantmentTarget {
    ALL, ARMOR_FEET("_BOOTS"), ARMOR_LEGS("_LEGGINGS"), ARMOR_HEAD("_HELMET"), WEAPON("_SWORD"),
    TOOL("_SHOVEL", "_PICKAXE", "_AXE", "_HOE", "SHEARS"), DIGGER("_SHOVEL", "_PICKAXE", "_AXE", "_HOE");

    private final String[] suffixes;

    EnchantmentTarget(String... suffixes) {
        this.suffixes = suffixes;
    }

    public boolean includes(Material item) {
        if (this == ALL) {
            return item.getMaxDurability() > 0;
        }
        for (String suffix : suffixes) {
            if (item.name().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
