/*
 * Defines a tool enchantment that grants Haste (FAST_DIGGING) while an enchanted tool is held. The
 * write and read helpers add a lore line and the enchantment, and look it up by its registered
 * key. A list records which players this instance has given the effect. When the held slot
 * changes, the handler passes the item in the new slot to testHand, which grants or removes the
 * effect against that list. The one-argument testHand checks the current main-hand item for
 * callers outside the event.
 */
package me.wellarex.CaptainsEnchants.Echantments.tools;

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
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Haste extends CustomEnchantment implements Listener {
	public Haste(String namespace) {
		super(new NamespacedKey(Main.getMain(), namespace));
	}

	@Override
	public String getName() {
		return "Haste";
	}

	@Override
	public ItemStack addEnchantment(ItemStack item, int level) {
		// The lore is updated before addUnsafeEnchantment, which ignores level and target
		// restrictions.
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
		// The true flag permits stored levels above the maximum.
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
		// No lore is touched, so the item keeps its single lore line.
		item.addUnsafeEnchantment(this, level);
		return item;
	}

	@Override
	public boolean hasEnchantment(ItemStack item) {
		return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
	}

	@Override
	public boolean hasBookEnchantment(ItemStack item) {
		// Casting to EnchantmentStorageMeta limits this to enchanted books. Other items throw.
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
		return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
	}

	@Override
	public int getEnchantmentLevel(ItemStack item) {
		// Requires a prior hasEnchantment check: an absent entry unboxes null and throws.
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
		return false;
	}

	@Override
	public boolean canEnchantItem(ItemStack item) {
		// A book passes unless it already stores this enchantment.
		if (item.getType().equals(Material.ENCHANTED_BOOK)) {

			if (hasBookEnchantment(item)) {
				return false;
			}

			return true;
		}

		if (hasEnchantment(item))
			return false;
		
		// conflictsWith is false for every enchantment here, so nothing is rejected in this loop.
		if (item.getEnchantments().size() > 0)
			for (Enchantment ench : item.getEnchantments().keySet())
				if (this.conflictsWith(ench))
					return false;

		// The "AXE" suffix matches both axes and pickaxes, such as IRON_AXE and DIAMOND_PICKAXE.
		if (item.getType().toString().endsWith("AXE"))
			return true;

		return false;
	}

	@Override
	public int getChance() {
		return chance;
	}

	public boolean enabled;
	
	// Players currently given the haste effect
	List<Player> haste = Lists.newArrayList();
	
	public void testHand(Player p) {
		// Uses the slot currently selected. The event handler instead passes the new slot's item
		// explicitly.
		testHand(p, p.getInventory().getItemInMainHand());
	}
		
	public void testHand(Player p, ItemStack hand) {
		// A tracked player holding another enchanted tool is left unchanged. Switching straight
		// between two such tools keeps the first tool's amplifier.
		if (haste.contains(p)) {
			if (hand == null || !hasEnchantment(hand)) {
				haste.remove(p);
				p.removePotionEffect(PotionEffectType.FAST_DIGGING);
			}
		} else
		if (hand != null)
			if (hasEnchantment(hand))
			{
				haste.add(p);
				// The amplifier is the level itself: level 1 gives amplifier 1, which is Haste II.
				p.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 999999999, getEnchantmentLevel(hand)));
			}
	}
			
	@EventHandler
	public void event(PlayerItemHeldEvent e) {
		// PlayerItemHeldEvent fires before the held slot changes, so the main hand still holds the
		// old item. The item in the new slot is read directly instead.
		testHand(e.getPlayer(), e.getPlayer().getInventory().getItem(e.getNewSlot()));
	}
	
}
