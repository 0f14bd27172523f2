// Part of the stand-in for the Bukkit 1.15 server: enchantments by key, and the vanilla ones the plug-in names.
package org.bukkit.enchantments;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final Map<NamespacedKey, Enchantment> byKey = new HashMap<>();
    private static final Map<String, Enchantment> byName = new HashMap<>();
    private static boolean acceptingNew = true;

    /**
     * Here each vanilla constant registers itself as this class loads, so getByKey finds it with
     * no server running; in Bukkit these constants are wrappers and the server registers the real
     * enchantments at start.
     */
    public static final Enchantment LOOT_BONUS_BLOCKS = new Vanilla("fortune", "LOOT_BONUS_BLOCKS", 3,
            EnchantmentTarget.DIGGER, "silk_touch");
    public static final Enchantment SILK_TOUCH = new Vanilla("silk_touch", "SILK_TOUCH", 1,
            EnchantmentTarget.DIGGER, "fortune");
    public static final Enchantment FIRE_ASPECT = new Vanilla("fire_aspect", "FIRE_ASPECT", 2,
            EnchantmentTarget.WEAPON);
    public static final Enchantment DAMAGE_ALL = new Vanilla("sharpness", "DAMAGE_ALL", 5,
            EnchantmentTarget.WEAPON, "smite", "bane_of_arthropods");
    public static final Enchantment DAMAGE_ARTHROPODS = new Vanilla("bane_of_arthropods", "DAMAGE_ARTHROPODS", 5,
            EnchantmentTarget.WEAPON, "sharpness", "smite");
    public static final Enchantment DAMAGE_UNDEAD = new Vanilla("smite", "DAMAGE_UNDEAD", 5,
            EnchantmentTarget.WEAPON, "sharpness", "bane_of_arthropods");

    private final NamespacedKey key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object o) {
        return o instanceof Enchantment && key.equals(((Enchantment) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return byKey.get(key);
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byKey.containsKey(enchantment.key) || byName.containsKey(enchantment.getName())) {
            throw new IllegalArgumentException("Enchantment " + enchantment.key + " is registered already");
        }
        if (!acceptingNew) {
            throw new IllegalStateException("The server takes no new enchantments once it has started");
        }
        byKey.put(enchantment.key, enchantment);
        byName.put(enchantment.getName(), enchantment);
    }

    public static void stopAcceptingRegistrations() {
        acceptingNew = false;
    }

    private static final class Vanilla extends Enchantment {
        private final String name;
        private final int maxLevel;
        private final EnchantmentTarget target;
        private final String[] conflicts;

        Vanilla(String key, String name, int maxLevel, EnchantmentTarget target, String... conflicts) {
            super(NamespacedKey.minecraft(key));
            this.name = name;
            this.maxLevel = maxLevel;
            this.target = target;
            this.conflicts = conflicts;
            registerEnchantment(this);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getMaxLevel() {
            return maxLevel;
        }

        @Override
        public int getStartLevel() {
            return 1;
        }

        @Override
        public EnchantmentTarget getItemTarget() {
            return target;
        }

        @Override
        public boolean isTreasure() {
            return false;
        }

        @Override
        public boolean isCursed() {
            return false;
        }

        @Override
        public boolean conflictsWith(Enchantment other) {
            // Only the key part of the other's key is compared, its namespace ignored, and an
            // enchantment does not conflict with itself here, while in Bukkit it does.
            return Arrays.asList(conflicts).contains(other.getKey().getKey());
        }

        @Override
        public boolean canEnchantItem(ItemStack item) {
            return target.includes(item.getType());
        }
    }
}
