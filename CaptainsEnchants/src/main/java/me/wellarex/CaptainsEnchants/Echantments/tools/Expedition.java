/*
 * Defines a pickaxe enchantment that raises the experience dropped when a block is broken. Its
 * write and read helpers follow the same lore-plus-enchantment pattern as the other custom
 * enchantments. conflictsWith names two custom enchantments from Enchantments plus Fortune and
 * Silk Touch, and canEnchantItem rejects items already carrying any of them. The BlockBreakEvent
 * handler reads the breaker's main-hand item. It scales the event's experience only when that item
 * carries this enchantment, and the block drops are left as they are.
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

public class Expedition extends CustomEnchantment implements Listener {

	public Expedition(String namespace) {
		super(new NamespacedKey(Main.getMain(), namespace));
	}

	@Override
	public String getName() {
		return "Expedition";
	}

	@Override
	public int getChance() {
		return chance;
	}

	@Override
	public ItemStack addEnchantment(ItemStack item, int level) {
		// The lore line goes on first, then addUnsafeEnchantment applies the level with no range
		// or item-type check.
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
		// true allows a stored level past the maximum.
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
		// Only the enchantment is applied, so existing lore is not duplicated.
		item.addUnsafeEnchantment(this, level);
		return item;
	}

	@Override
	public boolean hasEnchantment(ItemStack item) {
		return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
	}

	@Override
	public boolean hasBookEnchantment(ItemStack item) {
		// Only enchanted books have EnchantmentStorageMeta, and any other item throws here.
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
		return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
	}

	@Override
	public int getEnchantmentLevel(ItemStack item) {
		// Throws NullPointerException on unboxing when the item lacks the enchantment, so callers
		// check hasEnchantment first.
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

	@Override
	public boolean conflictsWith(Enchantment enchantment) {
		// The custom enchantments are compared by the instance registered under their keys. They
		// must already be registered for getByKey to find them.
		if (enchantment.equals(Enchantment.getByKey(Enchantments.trenchEnch.getKey()))) {
			return true;
		}
		if (enchantment.equals(Enchantment.getByKey(Enchantments.timberEnch.getKey()))) {
			return true;
		}
		// LOOT_BONUS_BLOCKS is Fortune, so a pickaxe with Fortune or Silk Touch cannot take this
		// enchantment.
		if (enchantment.equals(Enchantment.LOOT_BONUS_BLOCKS)) {
			return true;
		}
		if (enchantment.equals(Enchantment.SILK_TOUCH)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canEnchantItem(ItemStack item) {
		if (item.getType().equals(Material.ENCHANTED_BOOK)) {

			if (hasBookEnchantment(item)) {
				return false;
			}

			return true;
		}

		if (hasEnchantment(item))
			return false;

		// Any existing Fortune, Silk Touch or listed custom enchantment rejects the item here.
		if (item.getEnchantments().size() > 0)
			for (Enchantment ench : item.getEnchantments().keySet())
				if (this.conflictsWith(ench))
					return false;

		// The suffix test accepts every pickaxe material, such as IRON_PICKAXE and
		// NETHERITE_PICKAXE.
		if (item.getType().toString().endsWith("PICKAXE"))
			return true;

		return false;
	}

	public boolean enabled;
	
	// Multiplies dropped experience by 1 + 0.5 per level
	@EventHandler
	public void event(BlockBreakEvent e) {
		Player p = e.getPlayer();
		ItemStack item = p.getInventory().getItemInMainHand();
		if (item == null)
			return;
		if (hasEnchantment(item)) {
			// Level 2 gives 1 + 0.5 × 2 = 2.0, so 7 experience becomes 14.
			double multi = 1+(0.5 * getEnchantmentLevel(item));
			// The cast truncates: at level 1, 3 experience × 1.5 = 4.5 drops as 4.
			e.setExpToDrop((int) (e.getExpToDrop() * multi));
		}
	}
	
	
}
