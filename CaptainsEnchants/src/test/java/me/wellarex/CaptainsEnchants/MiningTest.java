/*
 * Tests Trench, Vein Miner, Timber and Expedition against a running plugin. Each test first builds
 * a fresh StandIn through start, which may rewrite the shipped config beforehand. It then places
 * blocks with fill, gives Steve a tool through hold, breaks a block as Steve and reads the world
 * back with at. Each test calls start first, because fill, at and hold use the world and StandIn
 * it sets, and the AfterEach hook stops that StandIn.
 */
package me.wellarex.CaptainsEnchants;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import me.wellarex.CaptainsEnchants.Echantments.Enchantments;

/** Trench, Vein Miner, Timber, Expedition, and protection plug-ins. */
class MiningTest {
    StandIn s;
    World w;

    @AfterEach
    void stop() {
        s.stop();
    }

    /**
     * Each argument goes to StandIn, which reads them as (regex, replacement) pairs; with no
     * arguments the plugin starts with no data folder at all.
     */
    void start(String... config) throws Exception {
        s = new StandIn(config);
        w = s.server.getWorld();
    }

    /**
     * Fills the box between the two corners, both included; if a lower bound exceeds its upper
     * bound, that axis adds nothing and no block changes.
     */
    void fill(Material m, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    w.getBlockAt(x, y, z).setType(m);
    }

    Material at(int x, int y, int z) {
        return w.getBlockAt(x, y, z).getType();
    }

    void hold(ItemStack tool) {
        s.steve.getInventory().setItemInMainHand(tool);
    }

    @Test
    void trenchBreaksTheThreeByThreeOnTheFaceLookedAtButNotObsidianBedrockOrGlass() throws Exception {
        start();
        // A 5 by 5 wall at z = 2 (x -2..2, y 63..67), one ring wider than the 3 by 3 that level 2
        // should clear, so the outer ring shows where the area stops.
        fill(Material.STONE, -2, 63, 2, 2, 67, 2);
        // Three hard blocks inside the 3 by 3 around (0, 65, 2) must survive while the stone
        // beside them breaks.
        w.getBlockAt(1, 66, 2).setType(Material.OBSIDIAN);
        w.getBlockAt(-1, 64, 2).setType(Material.BEDROCK);
        w.getBlockAt(1, 64, 2).setType(Material.GLASS);
        hold(Enchantments.trenchEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 2));
        // Steve looks south at the wall's face, at (0, 65, 2).
        s.steve.breakBlock(w.getBlockAt(0, 65, 2));
        for (int x = -2; x <= 2; x++) {
            for (int y = 63; y <= 67; y++) {
                boolean inside = Math.abs(x) <= 1 && Math.abs(y - 65) <= 1;
                // The block each spot held before the break: one of the three placed exceptions,
                // else stone.
                Material before = x == 1 && y == 66 ? Material.OBSIDIAN : x == -1 && y == 64 ? Material.BEDROCK
                        : x == 1 && y == 64 ? Material.GLASS : Material.STONE;
                // Only stone inside the 3 by 3 turns to air; for example (1, 66) stays obsidian,
                // and (2, 65) stays stone because it lies outside.
                assertEquals(inside && before == Material.STONE ? Material.AIR : before, at(x, y, 2), x + "," + y);
            }
        }

        // Refills the whole 3 by 3 with obsidian, the emptied centre included, so the block broken
        // next is obsidian itself.
        fill(Material.OBSIDIAN, -1, 64, 2, 1, 66, 2);
        s.steve.breakBlock(w.getBlockAt(0, 65, 2));
        for (int x = -1; x <= 1; x++)
            for (int y = 64; y <= 66; y++)
                assertEquals(Material.AIR, at(x, y, 2), "obsidian breaks when the broken block is obsidian");
    }

    @Test
    void trenchLevelThreeBreaksFiveWideFromOneBelowToThreeAboveAndAFiveByFiveFloor() throws Exception {
        start();
        fill(Material.STONE, -3, 62, 4, 3, 69, 4);
        hold(Enchantments.trenchEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 3));
        // Level 3 around (0, 65) clears x -2..2 and y 64..68; the wall reaches one block past that
        // on every side, so x = ±3, y = 62, 63 and 69 must stay stone.
        s.steve.breakBlock(w.getBlockAt(0, 65, 4));
        for (int x = -3; x <= 3; x++)
            for (int y = 62; y <= 69; y++)
                assertEquals(Math.abs(x) <= 2 && y >= 64 && y <= 68 ? Material.AIR : Material.STONE, at(x, y, 4), x + "," + y);

        // Looking straight down at the floor the area is shifted back by one: x and z both -2..2.
        fill(Material.DIRT, -3, 63, -3, 3, 63, 3);
        // Pitch 90 faces straight down; Steve's feet are at y = 64, on the dirt layer, above block
        // (0, 63, 0).
        s.steve.teleport(new Location(w, 0.5, 64, 0.5, 0, 90));
        s.steve.breakBlock(w.getBlockAt(0, 63, 0));
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++)
                assertEquals(Math.abs(x) <= 2 && Math.abs(z) <= 2 ? Material.AIR : Material.DIRT, at(x, 63, z), x + "," + z);
    }

    @Test
    void holdingATrenchToolDrawsOutlinesOnceTheTimerRuns() throws Exception {
        start();
        fill(Material.STONE, -1, 64, 2, 1, 66, 2);
        // The pickaxe is put in slot 1 and then selected, and nothing is broken, so any particles
        // come from holding it.
        s.steve.getInventory().setItem(1, Enchantments.trenchEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 1));
        s.steve.selectSlot(1);
        // None after 59 ticks and some after the 60th: the first outline appears on tick 60, not
        // when the slot is selected.
        s.tick(59);
        assertTrue(w.getSpawnedParticles().isEmpty());
        s.tick(1);
        assertFalse(w.getSpawnedParticles().isEmpty());

        // Slot 0 holds nothing, so the hand is now empty; the list is cleared because it still
        // holds the particles from the run above.
        s.steve.selectSlot(0);
        w.getSpawnedParticles().clear();
        s.tick(10);
        assertTrue(w.getSpawnedParticles().isEmpty(), "an empty hand ends the outline");
    }

    @Test
    void veinMinerBreaksTheTouchingBlocksOfTheSameTypeOnlyWhileSneaking() throws Exception {
        start();
        // (11, 64, 10) shares a face with the start, (12, 65, 10) only an edge with (11, 64, 10),
        // and (13, 66, 11) only a corner with (12, 65, 10), so reaching the last one needs all
        // three kinds of contact.
        int[][] vein = { { 10, 64, 10 }, { 11, 64, 10 }, { 12, 65, 10 }, { 13, 66, 11 } }; // face, edge, corner
        for (int[] b : vein)
            w.getBlockAt(b[0], b[1], b[2]).setType(Material.COAL_ORE);
        // Stone right beside the start checks that only the same type spreads; (10, 64, 13) is at
        // least three blocks along some axis from every vein block.
        w.getBlockAt(10, 64, 11).setType(Material.STONE);
        w.getBlockAt(10, 64, 13).setType(Material.COAL_ORE);
        hold(Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 1));

        s.steve.breakBlock(w.getBlockAt(10, 64, 10));
        assertEquals(Material.AIR, at(10, 64, 10));
        assertEquals(Material.COAL_ORE, at(11, 64, 10), "not sneaking: only the one block");

        // The first break removed the start block, so it is put back before the sneaking try.
        w.getBlockAt(10, 64, 10).setType(Material.COAL_ORE);
        s.steve.setSneaking(true);
        s.steve.breakBlock(w.getBlockAt(10, 64, 10));
        for (int[] b : vein)
            assertEquals(Material.AIR, at(b[0], b[1], b[2]));
        assertEquals(Material.STONE, at(10, 64, 11));
        assertEquals(Material.COAL_ORE, at(10, 64, 13), "a block that touches none of the vein stays");
    }

    @Test
    void veinMinerStopsAtLevelTimesMaxVeinSizeAndOreOnlyModeSparesStone() throws Exception {
        // Two pairs: OreOnlyMode false becomes true, and MaxVeinSize 16 becomes 3. The pattern's
        // \\n gives the regex \n, matching the line break before Expedition; the replacement holds
        // a real line break, since a replacement string is not a regex.
        start("OreOnlyMode: false", "OreOnlyMode: true", "MaxVeinSize: 16\\nExpedition", "MaxVeinSize: 3\nExpedition");
        // Ten coal ore in one row and three stone two rows away along z, so the rows never touch,
        // not even at a corner.
        fill(Material.COAL_ORE, 0, 64, 10, 9, 64, 10);
        fill(Material.STONE, 0, 64, 12, 2, 64, 12);
        hold(Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 2));
        s.steve.setSneaking(true);

        // Level 2 times MaxVeinSize 3 allows 6 blocks, the broken one counted: x 0..5 clear, x
        // 6..9 stay.
        s.steve.breakBlock(w.getBlockAt(0, 64, 10));
        for (int x = 0; x <= 9; x++)
            assertEquals(x < 6 ? Material.AIR : Material.COAL_ORE, at(x, 64, 10), "2 x 3 blocks, the first included: " + x);

        s.steve.breakBlock(w.getBlockAt(0, 64, 12));
        assertEquals(Material.AIR, at(0, 64, 12));
        assertEquals(Material.STONE, at(1, 64, 12), "ore-only mode leaves a stone vein");
    }

    @Test
    void timberFellsTheConnectedLogs() throws Exception {
        start();
        // A five-log trunk, a log at (21, 69, 21) touching the top log (20, 68, 20) only at a
        // corner, leaves on the trunk, and a lone log three blocks east.
        fill(Material.OAK_LOG, 20, 64, 20, 20, 68, 20);
        w.getBlockAt(21, 69, 21).setType(Material.OAK_LOG);
        w.getBlockAt(20, 69, 20).setType(Material.OAK_LEAVES);
        w.getBlockAt(23, 64, 20).setType(Material.OAK_LOG);
        hold(Enchantments.timberEnch.addEnchantment(new ItemStack(Material.DIAMOND_AXE), 1));

        s.steve.breakBlock(w.getBlockAt(20, 64, 20));
        for (int y = 64; y <= 68; y++)
            assertEquals(Material.AIR, at(20, y, 20));
        assertEquals(Material.AIR, at(21, 69, 21));
        assertEquals(Material.OAK_LEAVES, at(20, 69, 20));
        assertEquals(Material.OAK_LOG, at(23, 64, 20), "a log of another tree stays");
    }

    @Test
    void expeditionMultipliesTheExperienceByOnePlusHalfTheLevel() throws Exception {
        start();
        w.getBlockAt(0, 64, 5).setType(Material.COAL_ORE);
        hold(Enchantments.expeditionEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 2));
        // Level 2 gives 1 + 2 / 2 = 2 times the block's experience, so the expected 6 is twice a
        // base of 3 from the coal ore.
        assertEquals(6, s.steve.breakBlock(w.getBlockAt(0, 64, 5)).getExpToDrop());
    }

    /** A protection plug-in that forbids breaking at x >= 1. */
    public static class GriefPrevention extends JavaPlugin implements Listener {
        @EventHandler
        public void protect(BlockBreakEvent e) {
            // Only the block's x decides: every break at x >= 1 is cancelled, whatever causes it.
            if (e.getBlock().getX() >= 1)
                e.setCancelled(true);
        }
    }

    @Test
    void trenchVeinMinerAndTimberLeaveBlocksAProtectionPluginGuards() throws Exception {
        start();
        // The listener is set up by hand: init gives it its description, then it is enabled and
        // its handler registered, so it sees the block breaks that follow.
        GriefPrevention gp = new GriefPrevention();
        gp.init(new PluginDescriptionFile("GriefPrevention", "1", "none"));
        s.server.getPluginManager().enablePlugin(gp);
        s.server.getPluginManager().registerEvents(gp, gp);
        s.run(s.steve, "ce reload");

        // The three checks use separate rows at z = 2, 10 and 20, each running from x < 1 into x
        // >= 1, so every enchantment has blocks on both sides of the guard.
        fill(Material.STONE, -1, 64, 2, 1, 66, 2);
        hold(Enchantments.trenchEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 1));
        s.steve.breakBlock(w.getBlockAt(0, 65, 2));
        fill(Material.COAL_ORE, -3, 64, 10, 3, 64, 10);
        hold(Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 1));
        s.steve.setSneaking(true);
        s.steve.breakBlock(w.getBlockAt(-3, 64, 10));
        fill(Material.OAK_LOG, -2, 64, 20, 2, 64, 20);
        hold(Enchantments.timberEnch.addEnchantment(new ItemStack(Material.DIAMOND_AXE), 1));
        s.steve.breakBlock(w.getBlockAt(-2, 64, 20));

        for (int y = 64; y <= 66; y++) {
            assertEquals(Material.AIR, at(-1, y, 2));
            assertEquals(Material.AIR, at(0, y, 2));
            assertEquals(Material.STONE, at(1, y, 2), "Trench");
        }
        // Vein Miner starts at x = -3: x -3..0 clear and x 1..3 stay coal ore.
        for (int x = -3; x <= 3; x++)
            assertEquals(x < 1 ? Material.AIR : Material.COAL_ORE, at(x, 64, 10), "Vein Miner " + x);
        for (int x = -2; x <= 2; x++)
            assertEquals(x < 1 ? Material.AIR : Material.OAK_LOG, at(x, 64, 20), "Timber " + x);
    }
}
