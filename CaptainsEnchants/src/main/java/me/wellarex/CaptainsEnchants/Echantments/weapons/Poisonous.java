/*
 * Adds a sword enchantment that may poison a living entity a player hits. The enchantment is
 * written either onto the item itself, with a gray lore line, or into an enchanted book's stored
 * enchants, and the matching has and get methods read back from the same place. canEnchantItem
 * chains the book check, the duplicate check, conflictsWith and a sword-name test. On each hit,
 * the damage listener rolls a chance that grows with the level and applies the poison.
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

public class Poisonous extends CustomEnchantment implements Listener {
    public boolean enabled;

    /**
     * The key's namespace comes from the plugin instance that Main.getMain() returns, and the
     * given string becomes the key value, so each enchantment needs its own string.
     */
    public Poisonous(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }

    public String getName() {
        return "Poisonous";
    }

    /**
     * Appends a "§7Poisonous <level>" lore line (§7 is the gray color code) to any existing lore,
     * then adds the enchantment without level or item-type checks, so calling it twice adds a
     * second lore line.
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
     * The cast needs an enchanted book's storage meta; the true flag skips level limits, and the
     * same lore line as addEnchantment is appended.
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
     * Adds only the enchantment and leaves lore alone, so an item whose lore already names it
     * keeps a single line.
     */
    public ItemStack readdEnchantment(ItemStack item, int level) {
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    /**
     * Resolves this instance's key through the enchantment registry and reads the level from the
     * item's own enchantments, not from book storage.
     */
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
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta)item.getItemMeta();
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
     * When ConfigData.DOT is set, the paralyze and withering enchantments and Fire Aspect
     * conflict; the timber enchantment conflicts either way.
     */
    public boolean conflictsWith(Enchantment enchantment) {
        if (ConfigData.DOT){
            if (enchantment.equals(Enchantment.getByKey(Enchantments.paralyzeEnch.getKey()))) return true;
            if (enchantment.equals(Enchantment.getByKey(Enchantments.witheringEnch.getKey()))) return true;
            if (enchantment.equals(Enchantment.FIRE_ASPECT)) return true;
        }
        if (enchantment.equals(Enchantment.getByKey(Enchantments.timberEnch.getKey()))) return true;
        return false;
    }

    /**
     * A book passes whenever it lacks the stored enchant, with no conflict or type check. Other
     * items need no existing copy, no conflicting enchant and a type name ending in "_SWORD", so
     * DIAMOND_SWORD passes and DIAMOND_AXE fails.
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
            if(item.getType().toString().endsWith("_SWORD")) return true;
        return false;
    }

    @EventHandler
    public void event(EntityDamageByEntityEvent e){
        if (e.getDamager() instanceof Player && e.getEntity() instanceof LivingEntity) {
            Player p = (Player) e.getDamager();
            LivingEntity ent = (LivingEntity) e.getEntity();
            ItemStack item = p.getInventory().getItemInMainHand();
            if (item == null)return;
            if (hasEnchantment(item)){
            // At level 2, base is 20: a 20 percent chance, and 200 ticks of Poison I (amplifier 0
            // is the first tier), which is ten seconds at 20 ticks per second.
            int base = 10*getEnchantmentLevel(item);
            if (Math.random() * 100 <= base){
                ent.addPotionEffect(new PotionEffect(PotionEffectType.POISON, base*10, 0));
            }
            }

        }
    }
}
