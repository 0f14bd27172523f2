/*
 * Defines a leggings enchantment that keeps a Speed effect on a player while the leggings are
 * worn. It shares the lore-plus-enchantment write path and the key-based read path with the other
 * custom enchantments. testLeggings checks one player's leggings and keeps a per-instance list of
 * players it has given Speed. A listed player whose Speed is still present is left alone.
 * Otherwise the effect is cleared, then granted again if the worn leggings still carry the
 * enchantment. Nothing in this class calls testLeggings, so its callers set how often the check
 * runs.
 */
package me.wellarex.CaptainsEnchants.Echantments.armor.Leggings;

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

public class Gears extends CustomEnchantment implements Listener {

	public Gears(String namespace) {
		super(new NamespacedKey(Main.getMain(), namespace));
	}

	@Override
	public String getName() {
		return "Gears";
	}

	@Override
	public ItemStack addEnchantment(ItemStack item, int level) {
		// The lore is written before addUnsafeEnchantment, which bypasses level and item-type
		// limits.
		ItemMeta meta = item.getItemMeta();
		List<String> lore;
		if (meta.hasLore())
			lore = meta.getLore();
		else
			lore = Lists.newArrayList();

		lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));

		meta.setLore(lore);
		item.setItemMeta(meta);
		item.addUnsafeEnchantment(this, level);
		return item;
	}

	@Override
	public ItemStack addBookEnchantment(ItemStack item, int level) {
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
		// The true flag lets a stored level go past the maximum.
		meta.addStoredEnchant(this, level, true);

		List<String> lore;

		if (meta.hasLore())
			lore = meta.getLore();
		else
			lore = Lists.newArrayList();

		lore.add(ChatColor.GRAY + getName() + " " + getRoman(level));

		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	@Override
	public ItemStack readdEnchantment(ItemStack item, int level) {
		// Adds the enchantment only. The lore is left as it is, so repeated calls do not stack
		// lore lines.
		item.addUnsafeEnchantment(this, level);
		return item;
	}

	@Override
	public boolean hasEnchantment(ItemStack item) {
		return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
	}

	@Override
	public boolean hasBookEnchantment(ItemStack item) {
		// The cast requires EnchantmentStorageMeta, meaning an enchanted book. Other items throw
		// ClassCastException.
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
		return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
	}

	@Override
	public int getEnchantmentLevel(ItemStack item) {
		// An unenchanted item yields null here, which throws NullPointerException when unboxed, so
		// check hasEnchantment beforehand.
		return item.getEnchantments().get(Enchantment.getByKey(getKey()));
	}

	@Override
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
		return EnchantmentTarget.ARMOR_LEGS;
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
		// Books are accepted as long as they do not already store this enchantment.
		if (item.getType().equals(Material.ENCHANTED_BOOK)) {

			if (hasBookEnchantment(item)) {
				return false;
			}

			return true;
		}

		if (hasEnchantment(item))
			return false;

		// conflictsWith is always false in this class, so this loop never rejects.
		if (item.getEnchantments().size() > 0)
			for (Enchantment ench : item.getEnchantments().keySet())
				if (this.conflictsWith(ench))
					return false;

		// The check is a suffix test on the material name: IRON_LEGGINGS passes and IRON_BOOTS
		// does not.
		if (item.getType().toString().endsWith("_LEGGINGS"))
			return true;

		return false;
	}

	@Override
	public int getChance() {
		return chance;
	}
	
	// Players currently given the speed effect
	List<Player> speed = Lists.newArrayList();
	/**
	 * Also untracks and clears the effect when Speed was removed elsewhere, then re-grants it
	 * through the check below if the leggings still qualify.
	 */
	public void testLeggings(Player p) {
		if (speed.contains(p)) {
			// The effect is cleared when the leggings are taken off or lack the enchantment, and
			// given again below when it is gone (milk) while they are worn.
			if (p.getEquipment().getLeggings() == null || !hasEnchantment(p.getEquipment().getLeggings()) || !p.hasPotionEffect(PotionEffectType.SPEED)) {
				speed.remove(p);
				p.removePotionEffect(PotionEffectType.SPEED);
			} else return;
		}
		if (p.getEquipment().getLeggings() != null)
			if (hasEnchantment(p.getEquipment().getLeggings()))
			{
				// The player is added only when absent or just removed, so the list holds each
				// player at most once.
				speed.add(p);
				// The Speed amplifier is the level minus one: level 2 gives amplifier 1 (Speed
				// II), and level 1 gives Speed I.
				p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 999999999, getEnchantmentLevel(p.getEquipment().getLeggings())-1));
			}
	}
	
}
