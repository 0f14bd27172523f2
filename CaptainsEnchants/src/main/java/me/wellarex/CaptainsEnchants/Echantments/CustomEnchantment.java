/*
 * Base for the plug-in's enchantments: each one is a Bukkit Enchantment and also an event
 * Listener, so one object sits in the server's enchantment registry and reacts to game events.
 * Subclasses supply the item operations and read their settings from the public fields below.
 */
package me.wellarex.CaptainsEnchants.Echantments;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public abstract class CustomEnchantment extends Enchantment implements Listener {

    // Set by ConfigData.grabConfig; maxVeinSize keeps this value when the config lacks the key.
    public boolean enabled;
    public int chance;
    public int maxLevel;
    public int maxVeinSize = 16;

    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    public CustomEnchantment(NamespacedKey key) {
        super(key);
    }

    public abstract int getChance();

    public abstract ItemStack addEnchantment(ItemStack item, int level);

    public abstract ItemStack addBookEnchantment(ItemStack item, int level);

    public abstract ItemStack readdEnchantment(ItemStack item, int level);

    public abstract boolean hasEnchantment(ItemStack item);

    public abstract boolean hasBookEnchantment(ItemStack item);

    public abstract int getEnchantmentLevel(ItemStack item);

    public abstract int getBookEnchantmentLevel(ItemStack item);

    /**
     * Levels 1 to 10 become numerals for lore text, and any other level falls back to digits, so
     * 12 gives "12" and 0 gives "0".
     */
    public String getRoman(int level) {
        if (level >= 1 && level <= ROMAN.length) {
            return ROMAN[level - 1];
        }
        return String.valueOf(level);
    }
}
