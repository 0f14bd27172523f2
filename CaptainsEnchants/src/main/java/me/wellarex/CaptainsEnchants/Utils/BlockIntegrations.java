package me.wellarex.CaptainsEnchants.Utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.wellarex.CaptainsEnchants.ConfigData;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

/**
 * Block helpers for the enchantments, holding the plugin reference and the pending protection
 * checks.
 */
public class BlockIntegrations {

    Main pl;

    /**
     * Players whose break events are the plug-in's own checks; the enchantments ignore them.
     */
    public HashMap<Player, Block> interactions = new HashMap<>();

    /**
     * Blocks Trench never breaks.
     */
    public List<Material> blacklist = Arrays.asList(Material.BEDROCK, Material.BARRIER, Material.END_PORTAL_FRAME);

    public BlockIntegrations(Main plugin) {
        this.pl = plugin;
    }

    /**
     * True when a protection plug-in forbids the player to break the block.
     */
    public boolean isProtected(Player p, Block b) {
        if (!ConfigData.griefPreventionUse && !ConfigData.townyUse) return false;
        // Marked before the event fires so the plug-in's own listeners can skip this test break,
        // and cleared right after; one entry per player.
        interactions.put(p, b);
        // Only the event is fired and the block stays in place; any listener that cancels it marks
        // the block protected.
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        Bukkit.getPluginManager().callEvent(e);
        interactions.remove(p);
        return e.isCancelled();
    }

    /**
     * The cast needs the main-hand item's meta to be Damageable; each call adds exactly one
     * damage.
     */
    public void breakBlock(Player p, Block b) {
        ItemStack tool = p.getInventory().getItemInMainHand();
        b.breakNaturally(tool);
        Damageable d = (Damageable) tool.getItemMeta();
        d.setDamage(d.getDamage() + 1);
        tool.setItemMeta(d);
    }

    /**
     * Breaks the connected blocks (faces, edges and corners) of the start block's type,
     * the start block included, up to lvl * maxVeinSize of them.
     */
    public void veinMineBlock(Block start, Player p, int lvl, int maxVeinSize) {
        Material type = start.getType();
        // For example, lvl 2 with maxVeinSize 16 allows 32 blocks.
        int max = lvl * maxVeinSize;
        List<Block> vein = new ArrayList<>();
        Set<Block> visited = new HashSet<>();
        Deque<Block> queue = new ArrayDeque<>();
        // Rejected neighbours stay in visited too, so each block is type-checked and
        // protection-checked at most once. The start block skips both checks.
        visited.add(start);
        queue.add(start);
        // Breadth-first, so when the cap is reached the blocks nearest the start are the ones
        // kept.
        while (!queue.isEmpty() && vein.size() < max) {
            Block b = queue.poll();
            vein.add(b);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        Block next = b.getRelative(dx, dy, dz);
                        if (!visited.add(next)) continue;
                        if (!next.getType().equals(type)) continue;
                        if (isProtected(p, next)) continue;
                        queue.add(next);
                    }
                }
            }
        }
        // Breaking waits until the search ends, so type checks see the untouched world.
        for (Block b : vein) {
            breakBlock(p, b);
        }
    }

    /**
     * The face of the targeted block that the player sees, or null when looking at nothing.
     */
    public BlockFace getBlockFace(Player p) {
        // A null set treats only air as see-through, within 6 blocks. Index 0 is the last air
        // block, index 1 the block looked at.
        List<Block> last = p.getLastTwoTargetBlocks((Set<Material>) null, 6);
        if (last.size() < 2 || last.get(1).getType().equals(Material.AIR)) return null;
        return last.get(1).getFace(last.get(0));
    }

    /**
     * Points along the 12 edges of the block at loc, step apart.
     */
    public List<Location> getHollowCube(Location loc, double step) {
        List<Location> points = new ArrayList<>();
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        // step must be above zero or this never ends. With step 0.5, d is 0, 0.5 and 1, giving 3 ×
        // 4 × 3 = 36 points, with corners repeated.
        for (double d = 0; d <= 1; d += step) {
            for (int a = 0; a <= 1; a++) {
                for (int b = 0; b <= 1; b++) {
                    points.add(new Location(loc.getWorld(), x + d, y + a, z + b));
                    points.add(new Location(loc.getWorld(), x + a, y + d, z + b));
                    points.add(new Location(loc.getWorld(), x + a, y + b, z + d));
                }
            }
        }
        return points;
    }
}
