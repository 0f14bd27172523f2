/*
 * Defines a one-level enchantment, usable on any item type, that makes a dropped item entity glow
 * when its stack carries it. Items get it through addEnchantment, which appends a grey lore line
 * and then adds the enchantment. Enchanted books get it through addBookEnchantment, which stores
 * it in the book meta. Lookups go through the registered enchantment found by this instance's key,
 * so hasEnchantment and getEnchantmentLevel only see it once it is registered. The class is also a
 * listener, and event runs on each item spawn.
 */
package me.wellarex.CaptainsEnchants.Echantments.All;

import com.google.common.collect.Lists;

import java.util.List;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class Glow extends CustomEnchantment implements Listener {

    public Glow(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }

    @Override
    public String getName() {
        return "Glow";
    }

    @Override
    public int getChance() {
        return chance;
    }

    @Override
    public ItemStack addEnchantment(ItemStack item, int level) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore;
        // Existing lore lines are kept and the new line is appended, so calling this twice adds
        // two lines.
        if (meta.hasLore()) {
            lore = meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        // The unsafe add skips level and item type checks, so any level is accepted here.
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    @Override
    public ItemStack addBookEnchantment(ItemStack item, int level) {
        // The cast needs book storage meta; a plain item's meta makes it throw ClassCastException,
        // and the true flag stores the level without a level limit.
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        meta.addStoredEnchant(this, level, true);
        List<String> lore;
        if (meta.hasLore()) {
            lore = meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public ItemStack readdEnchantment(ItemStack item, int level) {
        // Adds only the enchantment, writing no lore line, unlike addEnchantment.
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    @Override
    public boolean hasEnchantment(ItemStack item) {
        return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
    }

    @Override
    public boolean hasBookEnchantment(ItemStack item) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
    }

    @Override
    public int getEnchantmentLevel(ItemStack item) {
        // Call only after hasEnchantment is true: for an absent enchantment get returns null, and
        // unboxing that to int throws NullPointerException.
        return item.getEnchantments().get(Enchantment.getByKey(getKey()));
    }

    @Override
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

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Books are refused only when they already store Glow, and any other item only when it
        // already carries it, so one stack never gets it twice.
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            return !hasBookEnchantment(item);
        }
        return !hasEnchantment(item);
    }

    @EventHandler
    public void event(ItemSpawnEvent e) {
        Item item = e.getEntity();
        // Only the spawned item entity gets the glowing outline; the stack itself is left
        // unchanged.
        if (hasEnchantment(item.getItemStack())) {
            item.setGlowing(true);
        }
    }
}
