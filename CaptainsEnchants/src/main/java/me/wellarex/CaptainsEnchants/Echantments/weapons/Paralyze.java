/*
 * Paralyze is a sword enchantment that may slow a living entity when a player hits it. The add
 * methods write a grey lore line with the Roman level next to the enchantment. The has and level
 * methods look up the registered instance by key, so they only match after Enchantments.setup has
 * registered it. canEnchantItem relies on conflictsWith to decide where the enchantment may go,
 * and the damage handler turns the level into a chance and a duration.
 */
package me.wellarex.CaptainsEnchants.Echantments.weapons;

import com.google.common.collect.Lists;

import java.util.List;

import me.wellarex.CaptainsEnchants.ConfigData;
import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Paralyze extends CustomEnchantment implements Listener {

    public Paralyze(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }

    public String getName() {
        return "Paralyze";
    }

    /**
     * Appends a line such as "§7Paralyze III" after any existing lore. It then applies the
     * enchantment unsafely, so levels above getMaxLevel are kept.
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
     * The cast needs EnchantmentStorageMeta, as an enchanted book has. The true flag stores the
     * level even beyond the maximum, and the lore line matches the one addEnchantment writes.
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

    public int getChance() {
        return chance;
    }

    /**
     * Adds the enchantment alone and leaves lore untouched, for items whose lore already names it.
     */
    public ItemStack readdEnchantment(ItemStack item, int level) {
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    public int getEnchantmentLevel(ItemStack item) {
        return item.getEnchantments().get(Enchantment.getByKey(getKey()));
    }

    public int getBookEnchantmentLevel(ItemStack item) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        return meta.getStoredEnchantLevel(this);
    }

    public boolean hasEnchantment(ItemStack item) {
        return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
    }

    public boolean hasBookEnchantment(ItemStack item) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.WEAPON;
    }

    public boolean isTreasure() {
        return false;
    }

    public boolean isCursed() {
        return false;
    }

    /**
     * Timber conflicts whether or not DOT is on. Custom peers are compared through
     * Enchantment.getByKey, so a peer that is not registered yields null and never matches.
     */
    public boolean conflictsWith(Enchantment enchantment) {
        // The other damage-over-time enchantments conflict only while DOTConfliction is on.
        if (ConfigData.DOT) {
            if (enchantment.equals(Enchantment.getByKey(Enchantments.poisonousEnch.getKey()))) return true;
            if (enchantment.equals(Enchantment.getByKey(Enchantments.witheringEnch.getKey()))) return true;
            if (enchantment.equals(Enchantment.FIRE_ASPECT)) return true;
        }
        if (enchantment.equals(Enchantment.getByKey(Enchantments.timberEnch.getKey()))) return true;
        return false;
    }

    /**
     * Books take Paralyze unless they already store it, with no type or conflict check. Any other
     * item must not have Paralyze yet, must hold no conflicting enchantment, and must be a
     * material ending in _SWORD. For example, a diamond sword with Fire Aspect is refused while
     * DOT is on.
     */
    public boolean canEnchantItem(ItemStack item) {
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            if (hasBookEnchantment(item)) return false;
            return true;
        }
        if (hasEnchantment(item)) return false;
        if (item.getEnchantments().size() > 0) {
            for (Enchantment ench : item.getEnchantments().keySet()) {
                if (conflictsWith(ench)) return false;
            }
        }
        if (item.getType().toString().endsWith("_SWORD")) return true;
        return false;
    }

    @EventHandler
    public void event(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player && e.getEntity() instanceof LivingEntity) {
            Player p = (Player) e.getDamager();
            LivingEntity ent = (LivingEntity) e.getEntity();
            ItemStack item = p.getInventory().getItemInMainHand();
            if (item == null) return;
            if (hasEnchantment(item)) {
                // 10 percent per level; the effect lasts base*10 ticks.
                int base = 10 * getEnchantmentLevel(item);
                if (Math.random() * 100 <= base) {
                    ent.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, base * 10, 0));
                }
            }
        }
    }
}
