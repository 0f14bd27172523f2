/*
 * Exercises the enable and disable cycle and the /ce subcommands help, reload, refresh, get and
 * give. Each test builds a StandIn, and the AfterEach hook stops it. Commands go through StandIn's
 * run as a player, and the assertions read its result as the messages sent back. The player-only
 * checks use the console sender instead.
 */
package me.wellarex.CaptainsEnchants;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Enable and disable, and the /ce command. */
class CommandsTest {
    StandIn s;

    @AfterEach
    void stop() {
        s.stop();
    }

    /**
     * After start-up, config.yml and lang.yml exist and every listed key is registered. Stopping
     * must remove all of them, matching Enchantments.setup and deregisterEnchantments.
     */
    @Test
    void firstRunWritesTheFilesAndRegistersTheEnabledEnchantmentsUntilDisabled() throws Exception {
        s = new StandIn();
        assertTrue(new File(StandIn.DATA, "config.yml").isFile());
        assertTrue(new File(StandIn.DATA, "lang.yml").isFile());
        List<String> keys = Arrays.asList("trench", "haste", "springs", "gears", "light", "timber", "veinminer",
                "expedition", "poisonous", "paralyze", "withering", "vampirism", "lost", "glow");
        for (String key : keys) {
            assertNotNull(s.registered(key), key);
        }
        // Fail Safe follows RepairCostNerf.Enabled, which is off by default.
        assertNull(s.registered("failsafe"));
        s.stop();
        for (String key : keys) {
            assertNull(s.registered(key), key);
        }
    }

    @Test
    void helpShowsTheAdminLinesOnlyToAdmins() throws Exception {
        s = new StandIn();
        assertTrue(s.run(s.steve, "ce").contains("  §7§l• §r§7/§3ce reload"));
        Player alex = s.server.addPlayer("Alex");
        List<String> help = s.run(alex, "/ce get Vein_Miner");
        assertTrue(help.contains("  §7§l• §r§7/§3ce Refresh"));
        assertFalse(help.contains("  §7§l• §r§7/§3ce reload"));
        alex.addPermission("ce.admin");
        assertTrue(s.run(alex, "ce wrong").isEmpty(), "one unknown word gets no reply");
        assertTrue(s.run(alex, "ce a b c d e").contains("  §7§l• §r§7/§3ce reload"));
    }

    @Test
    void reloadRegistersAndDeregistersByConfigAndNeedsAdmin() throws Exception {
        s = new StandIn("Trench:\\n  5x5: true\\n  Enabled: true", "Trench:\n  5x5: true\n  Enabled: false");
        assertNull(s.registered("trench"));
        StandIn.writeConfig();
        assertEquals(Arrays.asList("§aReloaded CaptainsEnchants"), s.run(s.steve, "ce reload"));
        assertNotNull(s.registered("trench"));
        assertEquals("§aGiven 1 §7Trench I §aBook", s.run(s.steve, "ce get Trench 1").get(0));

        StandIn.writeConfig("Trench:\\n  5x5: true\\n  Enabled: true", "Trench:\n  5x5: true\n  Enabled: false");
        s.run(s.steve, "ce reload");
        assertNull(s.registered("trench"));
        assertEquals(Arrays.asList("§cNo enchantments named Trench"), s.run(s.steve, "ce get Trench 1"));

        Player alex = s.server.addPlayer("Alex");
        StandIn.writeConfig();
        assertFalse(s.run(alex, "ce reload").contains("§aReloaded CaptainsEnchants"));
        assertNull(s.registered("trench"));
    }

    @Test
    void refreshRestoresEnchantmentsNamedInLore() throws Exception {
        s = new StandIn();
        assertEquals(Arrays.asList("§cInventory is empty"), s.run(s.steve, "ce refresh"));

        ItemStack pick = new ItemStack(Material.DIAMOND_PICKAXE);
        ItemMeta meta = pick.getItemMeta();
        meta.setLore(Arrays.asList("§7Vein Miner II"));
        pick.setItemMeta(meta);
        s.steve.getInventory().addItem(pick);
        assertEquals(Arrays.asList("§aUpdated §7Vein Miner II", "§aUpdated Entire Inventory"), s.run(s.steve, "ce refresh"));
        assertEquals(2, s.steve.getInventory().getItem(0).getEnchantments().get(s.registered("veinminer")));

        ConsoleCommandSender console = s.server.getConsoleSender();
        s.server.dispatchCommand(console, "ce refresh");
        assertEquals("Must be a player for this command", console.getMessages().get(console.getMessages().size() - 1));
    }

    @Test
    void getGivesABookStoringTheEnchantment() throws Exception {
        s = new StandIn();
        assertEquals(Arrays.asList("§aGiven 1 §7Vein Miner II §aBook"), s.run(s.steve, "ce get vein_miner 2"));
        ItemStack book = s.steve.getInventory().getItem(0);
        assertEquals(Material.ENCHANTED_BOOK, book.getType());
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        assertEquals(2, meta.getStoredEnchantLevel(s.registered("veinminer")));
        assertEquals(Arrays.asList("§7Vein Miner II"), meta.getLore());

        assertEquals(Arrays.asList("§c9 is higher than the max level"), s.run(s.steve, "ce get Vein_Miner 9"));
        assertEquals(Arrays.asList("§cNo enchantments named Foo"), s.run(s.steve, "ce get Foo 1"));
        assertNull(s.steve.getInventory().getItem(1));
        ConsoleCommandSender console = s.server.getConsoleSender();
        s.server.dispatchCommand(console, "ce get Vein_Miner 2");
        assertEquals("Must be a player for this command", console.getMessages().get(console.getMessages().size() - 1));
    }

    @Test
    void giveSendsTheBookToAnOnlinePlayer() throws Exception {
        s = new StandIn();
        Player alex = s.server.addPlayer("Alex");
        assertTrue(s.run(s.steve, "ce give Alex Vein_Miner 1").isEmpty());
        assertEquals(Arrays.asList("§aGiven 1 §7Vein Miner I §aBook"), alex.getMessages());
        Enchantment veinMiner = s.registered("veinminer");
        assertEquals(1, ((EnchantmentStorageMeta) alex.getInventory().getItem(0).getItemMeta()).getStoredEnchantLevel(veinMiner));

        assertEquals(Arrays.asList("§cBob is not a valid online player"), s.run(s.steve, "ce give Bob Vein_Miner 1"));
    }
}
