/*
 * Implements the Trench enchantment for pickaxes, shovels and shears. When a block is broken with
 * an enchanted main-hand item, it collects a 3x3 area at levels 1-2 or a 5x5 area at levels 3-4.
 * The area lies in a plane chosen from the face Main.bi.getBlockFace returns; the blocks are
 * filtered, then each is broken through Main.bi.breakBlock. Separately, held-item changes feed
 * testHand, which keeps the highlighter list of PlayerHighlight entries, and a repeating task
 * started in the constructor calls highlightSelection on each one. Levels 3 and 4 are only
 * advertised when ConfigData.trench5x5 is set.
 */
package me.wellarex.CaptainsEnchants.Echantments.tools;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import me.wellarex.CaptainsEnchants.ConfigData;
import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;
import me.wellarex.CaptainsEnchants.Echantments.PlayerHighlight;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class Trench extends CustomEnchantment implements Listener {

    public Trench(String namespace) {
        super(new NamespacedKey(Main.getMain(), namespace));
        // The timer starts after 60 ticks and repeats every 2 ticks on the server thread,
        // iterating the same list that testHand edits.
        Bukkit.getScheduler().runTaskTimer(Main.getMain(), () -> {
            for (PlayerHighlight ph : highlighter) {
                ph.highlightSelection();
            }
        }, 60, 2L);
    }

    public String getName() {
        return "Trench";
    }

    public int getChance() {
        return chance;
    }

    public boolean hasEnchantment(ItemStack item) {
        return item.getEnchantments().containsKey(Enchantment.getByKey(getKey()));
    }

    public boolean hasBookEnchantment(ItemStack item) {
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        return meta.hasStoredEnchant(Enchantment.getByKey(getKey()));
    }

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

    @Override
    public int getMaxLevel() {
        // Levels 3 and 4 select the 5x5 branch in the break handler; with trench5x5 off the
        // advertised maximum stops at 2.
        if (ConfigData.trench5x5)
            return 4;
        return 2;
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
        if (enchantment.equals(Enchantment.getByKey(Enchantments.timberEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.veinMinerEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.expeditionEnch.getKey())))
            return true;
        if (enchantment.equals(Enchantment.getByKey(Enchantments.failSafeEnch.getKey())))
            return true;
        return false;
    }

    /**
     * Books only need to lack a stored Trench; other items qualify when their type name ends in
     * PICKAXE or SHOVEL or they are SHEARS, so IRON_SHOVEL passes and IRON_AXE does not.
     */
    @Override
    public boolean canEnchantItem(ItemStack item) {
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
            if (item.getType().toString().endsWith("PICKAXE") || item.getType().toString().endsWith("SHOVEL") || item.getType().equals(Material.SHEARS))
                return true;
        }
        return false;
    }

    @EventHandler
    public void event(PlayerItemHeldEvent e) {
        // Uses the item in the slot being switched to rather than getItemInMainHand, because the
        // event reports the new slot.
        testHand(e.getPlayer(), e.getPlayer().getInventory().getItem(e.getNewSlot()));
    }

    @EventHandler
    public void event(BlockBreakEvent e) {
        Player p = e.getPlayer();
        Block start = e.getBlock();
        if (Main.bi.interactions.containsKey(p))
            return;
        if (e.getPlayer().getInventory().getItemInMainHand() == null) return;
        ItemStack item = e.getPlayer().getInventory().getItemInMainHand();
        if (!hasEnchantment(item)) return;
        List<Block> harvest = Lists.newArrayList();
        int lvl = getEnchantmentLevel(item);
        // Level 1-2 keeps min -1, max 2, lvlAdj 0, so both offsets run -1..1 (3x3); level 3+ uses
        // min -2, max 3, lvlAdj 1, so the first offset runs -2..2 and the second -1..3 (5x5).
        int min = -2;
        int max = 3;
        int lvlAdj = 0;
        if (lvl <= 2) {
            min = -1;
            max = 2;
        } else {
            lvlAdj++;
        }
        if (start.getType().equals(Material.AIR)) return;
        for (int a = min; a < max; a++) {
            for (int b = -1; b < max+lvlAdj; b++) {
                Block bl;
                // The face is fetched on every iteration; a null face returns before anything
                // collected is broken, and a face other than the six handled throws
                // IllegalStateException.
                BlockFace face = Main.bi.getBlockFace(p);
                if (face == null) return;
                // NORTH/SOUTH spread over x and y, WEST/EAST over z and y, UP/DOWN over x and z.
                // On vertical faces the 5x5 spans y -1..+3, so the broken block sits in the second
                // row from the bottom. On UP/DOWN the second offset is shifted by lvlAdj, giving z
                // -2..+2 centred on it.
                switch (face) {
                    case NORTH:
                    case SOUTH:
                        bl = start.getLocation().clone().add(a, b, 0).getBlock();
                        break;
                    case WEST:
                    case EAST:
                        bl = start.getLocation().clone().add(0, b, a).getBlock();
                        break;
                    case UP:
                    case DOWN:
                        bl = start.getLocation().clone().add(a, 0, b - lvlAdj).getBlock();
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + face);
                }
                // Candidates, including the broken block itself at offset 0,0, are dropped when
                // protected for the player, blacklisted, or yielding no drops for this tool.
                // Obsidian is also dropped unless the broken block is obsidian.
                if (Main.bi.isProtected(p, bl))
                    continue;
                if (Main.bi.blacklist.contains(bl.getType()))
                    continue;
                if (bl.getDrops(item).size() == 0)
                    continue;
                if (bl.getType().equals(Material.OBSIDIAN) && !start.getType().equals(Material.OBSIDIAN)) {
                    continue;
                }
                harvest.add(bl);
            }
        }
        // Breaking starts only after the whole area is collected. At levels 2 and 4, each broken
        // block has a 15% chance (Math.random()*100 below 15) to lower the item's damage by one,
        // never below zero, which needs the item's meta to be Damageable.
        for (Block b : harvest) {
            Main.bi.breakBlock(p, b);
            if (lvl == 2 || lvl == 4) {
                if (Math.random()*100 < 15.0) {
                    Damageable damageable = (Damageable) item.getItemMeta();
                    if (damageable.getDamage() > 0) {
                        damageable.setDamage(damageable.getDamage() - 1);
                        item.setItemMeta(damageable);
                    }
                }
            }
        }
    }

    /**
     * Holds the PlayerHighlight entries the timer task walks; testHand is the only code here that
     * adds or removes them.
     */
    ArrayList<PlayerHighlight> highlighter = Lists.newArrayList();

    /**
     * Linear search by player; returns null when there is no entry.
     */
    public PlayerHighlight getPlayerHighlight(Player p) {
        for (PlayerHighlight ph : highlighter) {
            if (ph.isPlayer(p))
                return ph;
        }
        return null;
    }

    /**
     * Re-evaluates the player against the current main-hand item.
     */
    public void testHand(Player p) {
        testHand(p, p.getInventory().getItemInMainHand());
    }

    /**
     * An existing entry is removed when the hand is null or lacks Trench, otherwise its level is
     * updated. Without an entry, one is created only for a Trench item, so this method never gives
     * a player two entries.
     */
    public void testHand(Player p, ItemStack hand) {
        PlayerHighlight ph = getPlayerHighlight(p);
        if (ph != null) {
            if (hand == null) {
                highlighter.remove(ph);
                return;
            }

            if (!hasEnchantment(hand)) {
                highlighter.remove(ph);
                return;
            }
            ph.setLevel(getEnchantmentLevel(hand));
        } else {

            if (hand == null) return;

            if (hasEnchantment(hand)) {
                highlighter.add(new PlayerHighlight(p, getEnchantmentLevel(hand)));
            }
        }
    }
}
