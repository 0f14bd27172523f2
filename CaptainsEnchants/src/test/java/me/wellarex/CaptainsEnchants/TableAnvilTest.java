/*
 * Tests the enchanting table, anvil pricing and input clicks, the repair-cost and mending nerfs,
 * Fail Safe and the grindstone by driving Steve through inventories. Small helpers open a table or
 * anvil, fill its slots and build or read enchanted books, lore and damage. Several effects, such
 * as anvil prices and a book's lore, only appear after s.tick(1), so those tests read once before
 * the tick and once after it. Config variants reach StandIn as (regex, replacement) pairs. Two
 * tests change the config partway through with writeConfig and then ce reload.
 */
package me.wellarex.CaptainsEnchants;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventoryAnvil;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventoryGrindstone;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.Repairable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Enchanting table, anvil combine and input click, repair-cost and mending nerfs, Fail Safe, grindstone. */
class TableAnvilTest {
    /** Only Vein Miner (max level 4) and Haste (max level 3) on, every roll hits, no custom-primary pass. */
    static final String[] TABLE = {"Chance: 15", "Chance: 100", "Enabled: true", "Enabled: false",
            "(Haste:\\n  )Enabled: false", "$1Enabled: true", "(OreOnlyMode: false\\n  )Enabled: false", "$1Enabled: true"};
    /**
     * One pair: the pattern matches the shipped "Enabled: false" on the line above "MaxAnvilCost:
     * 30", and NERF_ON switches it on; the pattern's \\n is a regex line break, the replacement's
     * \n a real one.
     */
    static final String NERF = "Enabled: false\\n  MaxAnvilCost: 30", NERF_ON = "Enabled: true\n  MaxAnvilCost: 30";
    StandIn s;

    @AfterEach
    void stop() {
        s.stop();
    }

    static String[] with(String[] base, String... more) {
        // The base pairs come first, so the added ones apply after them; the CustomPrimary pair
        // can find "Enabled: false" only because TABLE has already turned every switch off.
        return Stream.concat(Stream.of(base), Stream.of(more)).toArray(String[]::new);
    }

    ItemStack enchant(Material type, int cost, Map<Enchantment, Integer> offered) {
        // Messages are cleared so a test sees only this session's. The item is read from slot 0 at
        // once, before any tick, so later changes such as a book's lore are not yet on it.
        CraftInventory table = new CraftInventory(InventoryType.ENCHANTING);
        s.steve.openInventory(table);
        table.setItem(0, new ItemStack(type));
        s.steve.getMessages().clear();
        return s.steve.enchantItem(cost, offered).getInventory().getItem(0);
    }

    CraftInventoryAnvil anvil(ItemStack left, ItemStack right) {
        CraftInventoryAnvil anvil = new CraftInventoryAnvil();
        s.steve.openInventory(anvil);
        anvil.setItem(0, left);
        anvil.setItem(1, right);
        return anvil;
    }

    static ItemStack book(Map<Enchantment, Integer> vanilla, CustomEnchantment ce, int level) {
        // With no custom enchantment this is a plain enchanted book; the vanilla ones are stored
        // with the level limit ignored.
        ItemStack book = ce == null ? new ItemStack(Material.ENCHANTED_BOOK) : ce.addBookEnchantment(new ItemStack(Material.ENCHANTED_BOOK), level);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        vanilla.forEach((ench, lvl) -> meta.addStoredEnchant(ench, lvl, true));
        book.setItemMeta(meta);
        return book;
    }

    static Map<Enchantment, Integer> stored(ItemStack book) {
        return ((EnchantmentStorageMeta) book.getItemMeta()).getStoredEnchants();
    }

    static Set<String> lore(ItemStack item) {
        // A set, so neither the order of the lore lines nor duplicates are checked.
        return new HashSet<>(item.getItemMeta().getLore());
    }

    static ItemStack damaged(ItemStack item, int damage) {
        Damageable meta = (Damageable) item.getItemMeta();
        meta.setDamage(damage);
        item.setItemMeta(meta);
        return item;
    }

    static int damage(ItemStack item) {
        return ((Damageable) item.getItemMeta()).getDamage();
    }

    @Test
    void tableAddsCustomEnchantmentsAtTheCostsLevelToAnItemOrABookATickLater() throws Exception {
        // TABLE's pairs run in order: first every Enabled becomes false, then the one right after
        // "Haste:" and the one after "OreOnlyMode: false" go back to true.
        s = new StandIn(TABLE);
        Enchantment vein = s.registered("veinminer"), haste = s.registered("haste");
        // Cost 20: Vein Miner's bands of 8 give III, Haste's bands of 10 give II.
        ItemStack pick = enchant(Material.DIAMOND_PICKAXE, 20, Map.of(Enchantment.LOOT_BONUS_BLOCKS, 2));
        // The offered Fortune II is kept beside both; the levels fit rounding cost / band up: 20 /
        // 8 = 2.5 gives III and 20 / 10 = 2 gives II.
        assertEquals(Map.of(Enchantment.LOOT_BONUS_BLOCKS, 2, vein, 3, haste, 2), pick.getEnchantments());
        assertEquals(Set.of("§7Vein Miner III", "§7Haste II"), lore(pick));
        assertEquals(Set.of("§aYou got §7Vein Miner III §afrom this session", "§aYou got §7Haste II §afrom this session"),
                new HashSet<>(s.steve.getMessages()));

        // At cost 30 both reach their maximum: 30 / 8 = 3.75 rounds up to IV and 30 / 10 = 3 gives
        // III. Even with nothing offered, the plain book turns into an enchanted book storing
        // them.
        ItemStack book = enchant(Material.BOOK, 30, Map.of());
        assertEquals(Material.ENCHANTED_BOOK, book.getType());
        assertEquals(Map.of(vein, 4, haste, 3), stored(book));
        assertFalse(book.getItemMeta().hasLore());
        // The lore comes a tick later, so the book is read again from the open table after the
        // tick.
        s.tick(1);
        book = s.steve.getOpenInventory().getTopInventory().getItem(0);
        assertEquals(Set.of("§7Vein Miner IV", "§7Haste III"), lore(book));
        assertEquals(2, s.steve.getMessages().size());
    }

    @Test
    void customPrimaryDropsTheVanillaOfferAndTheCapsStopTheTable() throws Exception {
        // Two pairs added after TABLE: the Enabled under "CustomPrimary:" is switched on, and its
        // Percent goes from 33 to 100.
        s = new StandIn(with(TABLE, "(CustomPrimary:\\n    )Enabled: false", "$1Enabled: true", "Percent: 33", "Percent: 100"));
        Enchantment vein = s.registered("veinminer"), haste = s.registered("haste");
        // At cost 5, 5 / 8 and 5 / 10 both round up to 1, and the offered Fortune is gone. The
        // sword case below runs under a 5 second timeout, which fails the test instead of hanging
        // it if the rolls never end.
        assertEquals(Map.of(vein, 1, haste, 1), enchant(Material.DIAMOND_PICKAXE, 5, Map.of(Enchantment.LOOT_BONUS_BLOCKS, 1)).getEnchantments());
        // Neither fits a sword: the rolls stop short of the minimum.
        assertEquals(Map.of(), assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> enchant(Material.DIAMOND_SWORD, 5, Map.of(Enchantment.DAMAGE_ALL, 1))).getEnchantments());

        // Rewrites config.yml while the plugin runs, without the CustomPrimary pairs and with the
        // Items cap cut from 6 to 2 and Books from 4 to 2; the ce reload makes the plugin read it.
        StandIn.writeConfig(with(TABLE, "Items: 6", "Items: 2", "Books: 4", "Books: 2"));
        s.run(s.steve, "ce reload");
        // Fortune plus the first custom roll fill either cap; the second custom enchantment is not added.
        assertEquals(2, enchant(Material.DIAMOND_PICKAXE, 30, Map.of(Enchantment.LOOT_BONUS_BLOCKS, 1)).getEnchantments().size());
        // Fortune is offered here too, so the book's cap of 2 fills the same way as the pickaxe's.
        ItemStack book = enchant(Material.BOOK, 30, Map.of(Enchantment.LOOT_BONUS_BLOCKS, 1));
        s.tick(1);
        assertEquals(2, stored(book).size());
    }

    @Test
    void anvilMergesItemAndBookOrTwoBooksAndPricesThemATickLater() throws Exception {
        s = new StandIn();
        Enchantment vein = s.registered("veinminer"), haste = s.registered("haste");
        // Left: a pickaxe with Vein Miner II and Fortune II. Right: a book storing Fortune II,
        // Silk Touch I, Vein Miner II and Haste II.
        ItemStack pick = Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 2);
        pick.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 2);
        ItemStack right = Enchantments.hasteEnch.addBookEnchantment(
                book(Map.of(Enchantment.LOOT_BONUS_BLOCKS, 2, Enchantment.SILK_TOUCH, 1), Enchantments.veinMinerEnch, 2), 2);
        CraftInventoryAnvil anvil = anvil(pick, right);
        ItemStack result = anvil.getItem(2);
        // Fortune II + II rises to III (+1); Vein Miner II + II stays; Silk Touch conflicts with Fortune: dropped.
        assertEquals(Map.of(vein, 2, Enchantment.LOOT_BONUS_BLOCKS, 3, haste, 2), result.getEnchantments());
        // The size check catches a duplicated lore line, which the set comparison below would
        // hide.
        assertEquals(2, result.getItemMeta().getLore().size());
        assertEquals(Set.of("§7Vein Miner II", "§7Haste II"), lore(result));
        // The price stays 0 until a tick passes; then 10 = one level rise (Fortune) + 3 for each
        // of the three enchantments on the result.
        assertEquals(0, anvil.getRepairCost());
        s.tick(1);
        assertEquals(1 + 3 * 3, anvil.getRepairCost());

        anvil = anvil(book(Map.of(Enchantment.DAMAGE_ALL, 2), Enchantments.veinMinerEnch, 1),
                book(Map.of(Enchantment.DAMAGE_ALL, 2, Enchantment.DAMAGE_UNDEAD, 1), Enchantments.veinMinerEnch, 3));
        result = anvil.getItem(2);
        // Vein Miner I -> III (+1), Sharpness II + II -> III (+1), Smite conflicts with Sharpness: dropped.
        assertEquals(Map.of(vein, 3, Enchantment.DAMAGE_ALL, 3), stored(result));
        assertEquals(List.of("§7Vein Miner III"), result.getItemMeta().getLore());
        s.tick(1);
        // 8 = two level rises + 3 for each of the two enchantments kept.
        assertEquals(2 + 2 * 3, anvil.getRepairCost());
    }

    @Test
    void anvilRulesOnWhichPairsGiveAResultAndWhatFitsTheItem() throws Exception {
        s = new StandIn();
        ItemStack tool = Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 1);
        assertNull(anvil(book(Map.of(), Enchantments.hasteEnch, 1), tool).getItem(2), "a book on the left takes only a book");
        assertNull(anvil(tool, new ItemStack(Material.DIAMOND_SHOVEL)).getItem(2), "two different items");

        // A plain item starts the cost at 2; Poisonous (swords only) is left off the pickaxe.
        ItemStack right = Enchantments.poisonousEnch.addBookEnchantment(book(Map.of(), Enchantments.hasteEnch, 1), 1);
        CraftInventoryAnvil anvil = anvil(new ItemStack(Material.DIAMOND_PICKAXE), right);
        assertEquals(Map.of(s.registered("haste"), 1), anvil.getItem(2).getEnchantments());
        assertEquals(Set.of("§7Haste I"), lore(anvil.getItem(2)));
        // After the tick: the start of 2 + 3 for Haste, the one enchantment kept; Poisonous adds
        // nothing.
        s.tick(1);
        assertEquals(2 + 3, anvil.getRepairCost());

        // Two damaged pickaxes: the right one's remaining durability repairs the left one.
        anvil = anvil(damaged(new ItemStack(Material.DIAMOND_PICKAXE), 1000), damaged(new ItemStack(Material.DIAMOND_PICKAXE), 1200));
        // 1561 is a diamond pickaxe's full durability, so the right one has 1561 - 1200 = 361
        // left. That comes off the left's damage of 1000 to give 639, with no bonus on top.
        assertEquals(1000 - (1561 - 1200), damage(anvil.getItem(2)));
    }

    @Test
    void clickFillingTheEmptyAnvilInputSetsTheComparatorsCostATickLater() throws Exception {
        s = new StandIn();
        CraftInventoryAnvil anvil = new CraftInventoryAnvil();
        s.steve.openInventory(anvil);
        // The book is placed in slot 0 directly; the pickaxe (Vein Miner II, Fortune I) comes from
        // the cursor through a left click on slot 1, the empty input.
        anvil.setItem(0, book(Map.of(), Enchantments.veinMinerEnch, 1));
        ItemStack pick = Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 2);
        pick.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 1);
        s.steve.setItemOnCursor(pick);
        s.steve.click(anvil, 1, ClickType.LEFT);
        // A book on the left with a tool gets no result from the prepare handler: only the click prices it.
        assertNull(anvil.getItem(2));
        assertEquals(0, anvil.getRepairCost());
        s.tick(1);
        // Vein Miner I -> II (+1), then Vein Miner and Fortune x 3.
        assertEquals(1 + 2 * 3, anvil.getRepairCost());
    }

    @Test
    void repairCostNerfCapsPriorWorkAndTheRepairCostAndLiftsTheAnvilMaximum() throws Exception {
        // Switches the nerf on with MaxAnvilCost 50 instead of 30; the pattern is the same NERF
        // the other tests use.
        s = new StandIn(NERF, "Enabled: true\n  MaxAnvilCost: 50");
        ItemStack worked = new ItemStack(Material.DIAMOND_PICKAXE);
        Repairable meta = (Repairable) worked.getItemMeta();
        // Prior work of 60 is above the cap of 50, so placing the item in the anvil must lower it.
        meta.setRepairCost(60);
        worked.setItemMeta(meta);
        CraftInventoryAnvil anvil = anvil(worked, null);
        assertEquals(50, ((Repairable) anvil.getItem(0).getItemMeta()).getRepairCost());
        // The anvil's own maximum is lifted so that it no longer limits the cost.
        assertEquals(Integer.MAX_VALUE, anvil.getMaximumRepairCost());

        // The cost vanilla shows for the pair is capped a tick later.
        anvil.setRepairCost(60);
        anvil.setItem(1, new ItemStack(Material.DIAMOND_PICKAXE));
        s.tick(1);
        assertEquals(50, anvil.getRepairCost());
    }

    @Test
    void mendingNerfHalvesTridentRepairAndStopsTheRestUntilSwitchedOff() throws Exception {
        s = new StandIn(NERF, NERF_ON);
        ItemStack trident = damaged(new ItemStack(Material.TRIDENT), 100);
        // Mending's 10 points are halved for the trident, taking its damage from 100 to 95; the
        // pickaxe below gets 0 and keeps its damage.
        assertEquals(5, s.steve.mend(trident, 10).getRepairAmount());
        assertEquals(95, damage(trident));
        ItemStack pick = damaged(new ItemStack(Material.DIAMOND_PICKAXE), 100);
        assertEquals(0, s.steve.mend(pick, 10).getRepairAmount());
        assertEquals(100, damage(pick));

        // With no pairs the shipped config, whose nerf switch is the "Enabled: false" that NERF
        // matches, replaces the file, so after the reload the full 10 points repair.
        StandIn.writeConfig();
        s.run(s.steve, "ce reload");
        assertEquals(10, s.steve.mend(pick, 10).getRepairAmount());
        assertEquals(90, damage(pick));
    }

    @Test
    void failSafeStopsTheLastBreakAndGivesABrokenItemBack() throws Exception {
        s = new StandIn(NERF, NERF_ON);
        // A diamond pickaxe has 1561 durability: damage 1559 leaves two points, so one break is
        // allowed and leaves one.
        Block stone = s.server.getWorld().getBlockAt(0, 63, 0);
        stone.setType(Material.STONE);
        ItemStack pick = Enchantments.failSafeEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 1);
        s.steve.getInventory().setItemInMainHand(damaged(pick, 1559));
        assertFalse(s.steve.breakBlock(stone).isCancelled(), "two points left: it breaks");
        assertEquals(Material.AIR, stone.getType());
        assertEquals(1560, damage(s.steve.getInventory().getItemInMainHand()));
        stone.setType(Material.STONE);
        // With one point left the break is cancelled, so the stone stays and the damage stays at
        // 1560.
        assertTrue(s.steve.breakBlock(stone).isCancelled());
        assertEquals(Material.STONE, stone.getType());
        assertEquals(1560, damage(s.steve.getInventory().getItemInMainHand()));

        ItemStack sword = Enchantments.failSafeEnch.addEnchantment(new ItemStack(Material.DIAMOND_SWORD), 1);
        s.steve.getInventory().setItemInMainHand(damaged(sword, 1560));
        // The sword already has one point left; after one hit the main hand is empty, and the
        // sword sits in slot 1, still enchanted and still at 1560 damage.
        s.steve.attack(new LivingEntity(s.steve.getLocation()), 1);
        assertNull(s.steve.getInventory().getItemInMainHand());
        ItemStack back = s.steve.getInventory().getItem(1);
        assertEquals(Material.DIAMOND_SWORD, back.getType());
        assertTrue(Enchantments.failSafeEnch.hasEnchantment(back));
        assertEquals(1560, damage(back));
    }

    @Test
    void grindstoneClickClearsTheResultsLore() throws Exception {
        s = new StandIn();
        CraftInventoryGrindstone grindstone = new CraftInventoryGrindstone();
        s.steve.openInventory(grindstone);
        // The enchanted pickaxe goes straight into the result slot and slot 0 is clicked; after
        // that the result carries no lore.
        grindstone.setItem(2, Enchantments.veinMinerEnch.addEnchantment(new ItemStack(Material.DIAMOND_PICKAXE), 2));
        s.steve.click(grindstone, 0, ClickType.LEFT);
        assertFalse(grindstone.getItem(2).getItemMeta().hasLore());
    }
}
