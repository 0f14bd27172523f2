/*
 * Defines a boots enchantment that keeps a Jump Boost effect on a player while the boots are worn.
 * The add methods write a gray lore line with the name and a numeral, then apply the enchantment,
 * or store it on a book. The has and level methods read it back through the instance registered
 * under this key. testboots keeps one player's effect in step with their boots and tracks that
 * player in a list. No handler in this class calls testboots, so the effect changes only when
 * other code invokes it.
 */
package me.wellarex.CaptainsEnchants.Echantments.armor.Boots;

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

public class Springs extends CustomEnchantment implements Listener{

	public Springs(String namespace) {
		super(new NamespacedKey(Main.getMain(), namespace));
	}

	@Override
	public String getName() {
		return "Springs";
	}

	@Override
	public ItemStack addEnchantment(ItemStack item, int level) {
		// The lore is set before the enchantment is applied. addUnsafeEnchantment skips Bukkit's
		// level and item-type checks, so any level is accepted.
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
		// Passing true lets the stored level go past the maximum level.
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
		// Applies the enchantment without touching the lore, so no second lore line is added.
		item.addUnsafeEnchantment(this, level);
		return item;
	}

	@Override
	public boolean hasEnchantment(ItemStack item) {
		return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
	}

	@Override
	public boolean hasBookEnchantment(ItemStack item) {
		// The cast throws for any item whose meta is not EnchantmentStorageMeta, so only enchanted
		// books may be passed.
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
		return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
	}

	@Override
	public int getEnchantmentLevel(ItemStack item) {
		// Call hasEnchantment first: a missing key gives null, and unboxing null to int throws
		// NullPointerException.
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
		return EnchantmentTarget.ARMOR_FEET;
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
		// A book is accepted unless it already stores this enchantment, and no item-type check
		// applies to it.
		if (item.getType().equals(Material.ENCHANTED_BOOK)) {

			if (hasBookEnchantment(item)) {
				return false;
			}

			return true;
		}

		if (hasEnchantment(item))
			return false;

		// conflictsWith returns false for every input here, so this loop never rejects an item.
		if (item.getEnchantments().size() > 0)
			for (Enchantment ench : item.getEnchantments().keySet())
				if (this.conflictsWith(ench))
					return false;

		// Matches on the material name, so DIAMOND_BOOTS passes and DIAMOND_HELMET returns false.
		if (item.getType().toString().endsWith("_BOOTS"))
			return true;

		return false;
	}

	@Override
	public int getChance() {
		return chance;
	}
	
	// Players currently given the jump effect
	List<Player> springs = Lists.newArrayList();
	
	/**
	 * Removal happens when the boots are taken off or lack the enchantment; an effect that is gone
	 * (milk) is given again while the boots are worn.
	 */
	public void testboots(Player p) {
		if (springs.contains(p)) {
			if (p.getEquipment().getBoots() == null || !hasEnchantment(p.getEquipment().getBoots()) || !p.hasPotionEffect(PotionEffectType.JUMP)) {
				springs.remove(p);
				p.removePotionEffect(PotionEffectType.JUMP);
			} else return;
		}
		if (p.getEquipment().getBoots() != null)
			if (hasEnchantment(p.getEquipment().getBoots()))
			{
				// This line is reached only when the player is not tracked or was just removed, so
				// the list never holds duplicates.
				springs.add(p);
				// The amplifier is the level minus one: level 1 gives Jump Boost I (amplifier 0),
				// and level 2 gives amplifier 1.
				p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 999999999, getEnchantmentLevel(p.getEquipment().getBoots())-1));
			}
	}
}
