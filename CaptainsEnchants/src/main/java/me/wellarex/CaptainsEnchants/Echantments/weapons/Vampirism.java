/*
 * Adds a sword and axe enchantment that, with a chance that grows with the level, heals the
 * attacking player by the damage dealt. Applying it to items and books, reading levels and
 * checking conflicts follow the same pattern as the other weapon enchantment: the enchantment goes
 * on the item with a gray lore line, or into an enchanted book's stored enchants, and reads come
 * from the matching place. The damage listener rolls the chance first, then checks for full
 * health, then heals and plays a sound.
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
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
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

public class Vampirism extends CustomEnchantment implements Listener {
    public boolean enabled;

    /**
     * Builds the key from the plugin instance and the given string, which must differ from every
     * other enchantment's key.
     */
    public Vampirism(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
    }

    public String getName() {
        return "Vampirism";
    }

    /**
     * Appends "§7Vampirism <level>" to the existing or new lore, then adds the enchantment
     * unsafely, which skips level and item-type limits.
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
     * The cast needs an enchanted book's storage meta; the stored enchant is added before the lore
     * line is appended.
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
     * Reapplies only the enchantment and leaves lore untouched, so no second lore line appears.
     */
    public ItemStack readdEnchantment(ItemStack item, int level) {
        item.addUnsafeEnchantment(this, level);
        return item;
    }

    /**
     * Reads the level from the item's own enchantments, not from book storage, by resolving this
     * key through the registry.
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
     * When ConfigData.DvsL is set, Sharpness, Bane of Arthropods and Smite conflict; the timber
     * enchantment conflicts either way.
     */
    public boolean conflictsWith(Enchantment enchantment) {
        if (ConfigData.DvsL){
            if (enchantment.equals(Enchantment.DAMAGE_ALL)) return true;
            if (enchantment.equals(Enchantment.DAMAGE_ARTHROPODS)) return true;
            if (enchantment.equals(Enchantment.DAMAGE_UNDEAD)) return true;
        }
        if (enchantment.equals(Enchantment.getByKey(Enchantments.timberEnch.getKey()))) return true;
        return false;
    }

    /**
     * A book passes whenever it lacks the stored enchant. Other items must not already have it or
     * any conflicting enchant, and their type name must end in "_AXE" or "_SWORD", so IRON_AXE
     * passes and BOW fails.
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
        if (!item.getType().toString().endsWith("_AXE")&&!item.getType().toString().endsWith("_SWORD")) return false;
        return true;
    }

    @EventHandler
    public void event(EntityDamageByEntityEvent e){
        // Unlike the poison listener, this one lets any damaged entity start the roll; the
        // living-entity check comes only after the roll and the health check.
        if (e.getDamager() instanceof Player) {
            Player p = (Player) e.getDamager();
            ItemStack item = p.getInventory().getItemInMainHand();
            if (item == null)return;
            if (hasEnchantment(item)){
                // At level 3, chance is 30, so a roll of 30 or less on the 0 to 100 scale, about a
                // 30 percent chance, leads on to the heal.
                int chance = 10*getEnchantmentLevel(item);
                if (Math.random() * 100 <= chance){
                    // At full health the proc is used up with no effect, since the roll has
                    // already happened.
                    double max = p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
                    if (p.getHealth() == max)return;
                    if (e.getEntity() instanceof LivingEntity) {

                        // Healing equals the raw event damage and is capped at the player's max
                        // health. For example, 18 health plus 5 damage gives 20, not 23, at the
                        // usual max of 20.
                        if (p.getHealth() + e.getDamage() > max){
                            p.setHealth(max);
                        }else{
                            p.setHealth(p.getHealth() + e.getDamage());
                        }
                        // The bat takeoff sound plays at the victim's location with volume 1 and
                        // pitch 10, and only after a heal.
                        e.getEntity().getWorld().playSound(e.getEntity().getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f, 10);
                    }
                }
            }
        }
    }

}
