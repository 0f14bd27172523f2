/*
 * Implements the Timber enchantment for axes. It adds itself to items and books with a gray lore
 * line, and decides which items and enchantments it can share with. On a block break, if the
 * main-hand item carries it and the block's type name ends in _LOG, the level and the inherited
 * maxVeinSize go to Main.bi.veinMineBlock. Every lookup resolves the enchantment through
 * Enchantment.getByKey(getKey()), so it must be registered under its key before hasEnchantment can
 * find it.
 */
package me.wellarex.CaptainsEnchants.Echantments.tools;

import com.google.common.collect.Lists;

import java.util.List;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class Timber extends CustomEnchantment implements Listener {

    public Timber(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }
    public boolean enabled;
    public String getName() {
        return "Timber";
    }

    public int getChance() {
        return chance;
    }

    /**
     * Appends a gray "Timber <roman>" line to any existing lore, writes the meta back, then adds
     * the enchantment unsafely so level and target limits are not enforced; calling it twice adds
     * a second lore line.
     */
    public ItemStack addEnchantment(ItemStack item, int level) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore;
        if (meta.hasLore()) {
            lore= meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    /**
     * Expects an enchanted book, since the cast to EnchantmentStorageMeta fails for other items;
     * the stored enchant ignores level restrictions (third argument true) and gets the same lore
     * line as addEnchantment.
     */
    public ItemStack addBookEnchantment(ItemStack item, int level) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        meta.addStoredEnchant(this, level, true);
        List<String> lore;
        if (meta.hasLore()) {
            lore= meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Adds the enchantment without touching lore, for items that already show the lore line.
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
     * Call only after hasEnchantment is true: a missing entry makes get return null, and unboxing
     * it to int throws NullPointerException.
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
        return maxLevel;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.TOOL;
    }

    @Override
    public boolean isTreasure() {
        return false;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    /**
     * Seven other enchantments conflict, each compared through its registered key; canEnchantItem
     * uses this to refuse items already holding any of them.
     */
    @Override
    public boolean conflictsWith(Enchantment enchantment) {
        if (enchantment.equals(Enchantment.getByKey(Enchantments.trenchEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.veinMinerEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.expeditionEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.poisonousEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.paralyzeEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.witheringEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.vampirismEnch.getKey())))
            return true;
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Books only need to lack a stored Timber; other items must lack Timber, hold nothing
        // conflicting and have a type name ending in _AXE, so IRON_AXE passes while
        // DIAMOND_PICKAXE does not.
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            if (hasBookEnchantment(item)) return false;
            return true;
        } else {
            if (hasEnchantment(item)) return false;
            if (item.getEnchantments().size() > 0) {
                for (Enchantment ench : item.getEnchantments().keySet()) {
                    if (conflictsWith(ench)) return false;
                }
            }
            if (item.getType().toString().endsWith("_AXE"))
                return true;
        }
        return false;
    }

    @EventHandler
    public void event(BlockBreakEvent e) {
        // Checks run from cheapest to most specific, and getEnchantmentLevel is reached only after
        // hasEnchantment has confirmed the enchantment, which its unboxing needs.
        Player p = e.getPlayer();
        if (Main.bi.interactions.containsKey(p))
            return;
        ItemStack item = p.getInventory().getItemInMainHand();
        if (item == null) return;
        if (!hasEnchantment(item)) return;
        int lvl = getEnchantmentLevel(item);
        if (Main.bi.isProtected(p, e.getBlock())) return;
        // OAK_LOG and STRIPPED_OAK_LOG qualify; planks, leaves and *_WOOD blocks do not.
        if (!e.getBlock().getType().toString().endsWith("_LOG")) return;

        Main.bi.veinMineBlock(e.getBlock(), p, lvl, maxVeinSize);
    }

}
