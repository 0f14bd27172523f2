/*
 * Defines a one-level helmet enchantment that gives its wearer night vision. Applying and reading
 * it works the same way as for Glow: items get a grey lore line plus an unsafe enchantment, and
 * enchanted books get a stored enchantment. Lookups go through the registered enchantment found by
 * this instance's key. The effect comes from testhelmet, which callers run after equipment may
 * have changed. It uses the light list to remember which players it gave night vision to, so it
 * takes away only the effect it granted and does not add it again while the helmet stays on.
 */
package me.wellarex.CaptainsEnchants.Echantments.armor.Helmet;

import com.google.common.collect.Lists;

import java.util.List;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Light extends CustomEnchantment implements Listener {

    /**
     * Players that testhelmet has given night vision to; testhelmet adds and removes them here.
     */
    List<Player> light = Lists.newArrayList();

    public Light(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }

    @Override
    public String getName() {
        return "Light";
    }

    @Override
    public int getChance() {
        return chance;
    }

    @Override
    public ItemStack addEnchantment(ItemStack item, int level) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore;
        if (meta.hasLore()) {
            lore = meta.getLore();
        } else {
            lore = Lists.newArrayList();
        }
        // The line is appended after any existing lore, so repeated calls add repeated lines.
        lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));
        meta.setLore(lore);
        item.setItemMeta(meta);
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    @Override
    public ItemStack addBookEnchantment(ItemStack item, int level) {
        // The cast needs book storage meta and throws ClassCastException for a plain item; the
        // true flag ignores level limits.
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
        // Call only after hasEnchantment is true, since a missing entry makes the int unboxing
        // throw NullPointerException.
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
        return EnchantmentTarget.ARMOR_HEAD;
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
        // Books accept it unless they already store it.
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            if (hasBookEnchantment(item)) {
                return false;
            }
            return true;
        }
        if (hasEnchantment(item)) {
            return false;
        }
        // conflictsWith returns false for every enchantment, so existing enchantments never block
        // it.
        if (item.getEnchantments().size() > 0) {
            for (Enchantment ench : item.getEnchantments().keySet()) {
                if (conflictsWith(ench)) {
                    return false;
                }
            }
        }
        // The type name must end in _HELMET, e.g. IRON_HELMET or TURTLE_HELMET, so other head
        // items such as a carved pumpkin fail.
        if (item.getType().toString().endsWith("_HELMET")) {
            return true;
        }
        return false;
    }



    /**
     * A listed player is taken off the list, and loses the effect, once the helmet is taken off or
     * lacks the enchantment, or when the effect is gone (milk). An unlisted player wearing an
     * enchanted helmet is listed and given the effect.
     */
    public void testhelmet(Player p) {
        if (light.contains(p)) {
            if (p.getEquipment().getHelmet() == null || !hasEnchantment(p.getEquipment().getHelmet())
                    || !p.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
                light.remove(p);
                p.removePotionEffect(PotionEffectType.NIGHT_VISION);
            } else {
                // The player still wears it and still has the effect, so nothing is done, which
                // keeps the effect from being added again on every check.
                return;
            }
        }
        // Reached both by unlisted players and by players just removed above, so a player who lost
        // the effect but still wears the helmet gets it back in the same call.
        if (p.getEquipment().getHelmet() != null) {
            if (hasEnchantment(p.getEquipment().getHelmet())) {
                light.add(p);
                // The duration of 999999999 ticks is about 578 days at 20 ticks per second, and
                // the amplifier is level minus one, so level 1 gives amplifier 0.
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 999999999,
                        getEnchantmentLevel(p.getEquipment().getHelmet()) - 1));
            }
        }
    }
}
