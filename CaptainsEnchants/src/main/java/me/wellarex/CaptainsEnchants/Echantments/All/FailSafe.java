/*
 * Defines a level-1 custom enchantment that can go on any item and, as a Bukkit listener, reacts
 * when a player's item breaks. The add methods write a lore line and the enchantment onto an item,
 * or into a book's stored enchantments. The has and level methods read it back by this
 * enchantment's key, and canEnchantItem uses the has methods to refuse a second copy.
 */
package me.wellarex.CaptainsEnchants.Echantments.All;

import com.google.common.collect.Lists;

import java.util.List;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class FailSafe extends CustomEnchantment implements Listener {

    public FailSafe(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }

    public String getName() {
        return "Fail Safe";
    }

    public int getChance() {
        return chance;
    }

    /**
     * Appends a lore line after any existing lore, made of the §7 formatting code, the name and
     * getRoman(level). It then adds the enchantment with addUnsafeEnchantment, which skips
     * Bukkit's level and item checks, so levels above getMaxLevel are accepted.
     */
    public ItemStack addEnchantment(ItemStack item, int level) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore;
        if (meta.hasLore()) {
            lore = meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        lore.add("§7" + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    /**
     * The item's meta must be an EnchantmentStorageMeta, such as an enchanted book's, or the cast
     * throws ClassCastException. The true flag lets the stored level exceed the maximum.
     */
    public ItemStack addBookEnchantment(ItemStack item, int level) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        meta.addStoredEnchant(this, level, true);
        List<String> lore;
        if (meta.hasLore()) {
            lore = meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        lore.add("§7" + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Puts back only the enchantment, so the lore line written by addEnchantment is not appended a
     * second time.
     */
    public ItemStack readdEnchantment(ItemStack item, int level) {
        item.addUnsafeEnchantment(this, level);
        return item;
    }
    public boolean hasEnchantment(ItemStack item) {
        return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
    }

    public boolean hasBookEnchantment(ItemStack item) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
    }

    /**
     * The map value is unboxed to int, so an item without this enchantment throws
     * NullPointerException here; check hasEnchantment first.
     */
    public int getEnchantmentLevel(ItemStack item) {
        return item.getEnchantments().get(Enchantment.getByKey(getKey()));
    }

    public int getBookEnchantmentLevel(ItemStack item) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        return meta.getStoredEnchantLevel(this);
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.ALL;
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
    public boolean conflictsWith(Enchantment enchantment) {
        return false;
    }

    /**
     * Returns false once the enchantment is present, checking stored enchantments on enchanted
     * books and applied ones on every other item.
     */
    @Override
    public boolean canEnchantItem(ItemStack item) {
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            return !(hasBookEnchantment(item));
        } else {
            return !(hasEnchantment(item));
        }
    }

    /**
     * When a broken stack carries the applied enchantment, its damage value is lowered by one and
     * the stack is added back to the player's inventory. For example, a stack at damage d comes
     * back at d - 1.
     */
    @EventHandler
    public void event(PlayerItemBreakEvent e) {
        Player p = e.getPlayer();
        ItemStack item = e.getBrokenItem();
        if (hasEnchantment(item)) {
            Damageable damageable = (Damageable) item.getItemMeta();
            damageable.setDamage(damageable.getDamage() - 1);
            item.setItemMeta(damageable);
            p.getInventory().addItem(item);
        }
    }
}
