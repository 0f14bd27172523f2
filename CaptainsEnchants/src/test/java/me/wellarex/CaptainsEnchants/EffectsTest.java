/*
 * Checks the enchantments' in-game effects by putting enchanted items on steve and driving clicks,
 * slot changes, attacks and drops, with tick advancing the server where a handler waits. enchanted
 * builds items through each enchantment's own addEnchantment, so lore and enchantment match what
 * players receive. amplifier asserts the effect exists before reading it.
 */
package me.wellarex.CaptainsEnchants;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventory;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Worn armour, Haste, the on-hit weapon effects, Vampirism, Lost and Glow. */
class EffectsTest {
    StandIn s;

    @AfterEach
    void stop() {
        s.stop();
    }

    static ItemStack enchanted(CustomEnchantment ench, Material type, int level) {
        return ench.addEnchantment(new ItemStack(type), level);
    }

    static int amplifier(Player p, PotionEffectType type) {
        PotionEffect effect = p.getPotionEffect(type);
        assertNotNull(effect, type.name());
        return effect.getAmplifier();
    }

    /**
     * Slots 36, 37 and 39 are the boots, leggings and helmet slots. Armour is equipped by holding
     * and interacting, by dropping from the cursor and by shift-clicking from slot 9. The expected
     * amplifier is one below the level, so Springs II gives Jump Boost amplifier 1 and Gears III
     * gives Speed amplifier 2. Picking the boots back up clears only Jump.
     */
    @Test
    void wornArmorGivesItsEffectATickAfterPuttingItOnUntilTheSlotEmpties() throws Exception {
        s = new StandIn();
        Player steve = s.steve;
        PlayerInventory inv = steve.getInventory();

        inv.setItemInMainHand(enchanted(Enchantments.springsEnch, Material.DIAMOND_BOOTS, 2));
        steve.interact();
        assertNull(steve.getPotionEffect(PotionEffectType.JUMP), "the handler waits a tick");
        s.tick(1);
        assertEquals(1, amplifier(steve, PotionEffectType.JUMP));

        steve.setItemOnCursor(enchanted(Enchantments.gearsEnch, Material.DIAMOND_LEGGINGS, 3));
        steve.click(inv, 37, ClickType.LEFT);
        s.tick(1);
        assertEquals(2, amplifier(steve, PotionEffectType.SPEED));

        inv.setItem(9, enchanted(Enchantments.lightEnch, Material.DIAMOND_HELMET, 1));
        steve.click(inv, 9, ClickType.SHIFT_LEFT);
        s.tick(1);
        assertEquals(0, amplifier(steve, PotionEffectType.NIGHT_VISION));

        steve.click(inv, 36, ClickType.LEFT);
        assertEquals(Material.DIAMOND_BOOTS, steve.getItemOnCursor().getType());
        s.tick(1);
        assertNull(steve.getPotionEffect(PotionEffectType.JUMP));
        assertEquals(2, amplifier(steve, PotionEffectType.SPEED));
        assertEquals(0, amplifier(steve, PotionEffectType.NIGHT_VISION));
    }

    @Test
    void wornArmorEffectsEndWithPlainArmorAndComeBackAfterMilk() throws Exception {
        s = new StandIn();
        Player steve = s.steve;
        PlayerInventory inv = steve.getInventory();
        Object[][] pieces = {{Enchantments.springsEnch, Material.DIAMOND_BOOTS, 36, PotionEffectType.JUMP},
                {Enchantments.gearsEnch, Material.DIAMOND_LEGGINGS, 37, PotionEffectType.SPEED},
                {Enchantments.lightEnch, Material.DIAMOND_HELMET, 39, PotionEffectType.NIGHT_VISION}};
        for (Object[] piece : pieces) {
            Material type = (Material) piece[1];
            int slot = (Integer) piece[2];
            PotionEffectType effect = (PotionEffectType) piece[3];
            steve.setItemOnCursor(enchanted((CustomEnchantment) piece[0], type, 1));
            steve.click(inv, slot, ClickType.LEFT);
            s.tick(1);
            // Milk clears every effect; the next click gives it back.
            steve.removePotionEffect(effect);
            steve.click(inv, 20, ClickType.LEFT);
            s.tick(1);
            assertEquals(0, amplifier(steve, effect));
            steve.setItemOnCursor(new ItemStack(type));
            steve.click(inv, slot, ClickType.LEFT);
            s.tick(1);
            assertNull(steve.getPotionEffect(effect), type.name());
        }
    }

    @Test
    void selectingAHasteToolGivesHasteAndAnythingElseRemovesIt() throws Exception {
        s = new StandIn();
        Player steve = s.steve;
        steve.getInventory().setItem(1, enchanted(Enchantments.hasteEnch, Material.DIAMOND_PICKAXE, 2));
        steve.getInventory().setItem(2, new ItemStack(Material.DIAMOND_PICKAXE));

        steve.selectSlot(1);
        // Haste's amplifier is the level itself.
        assertEquals(2, amplifier(steve, PotionEffectType.FAST_DIGGING));
        steve.selectSlot(2);
        assertNull(steve.getPotionEffect(PotionEffectType.FAST_DIGGING));
        steve.selectSlot(1);
        steve.selectSlot(3);
        assertNull(steve.getPotionEffect(PotionEffectType.FAST_DIGGING), "an empty hand");

        // A table slot with the held slot's number is not the hand.
        steve.selectSlot(1);
        CraftInventory table = new CraftInventory(InventoryType.ENCHANTING);
        steve.openInventory(table);
        steve.setItemOnCursor(new ItemStack(Material.BOOK));
        steve.click(table, 1, ClickType.LEFT);
        assertEquals(2, amplifier(steve, PotionEffectType.FAST_DIGGING));
    }

    @Test
    void poisonousParalyzeAndWitheringAtLevelTenAlwaysAfflictTheVictim() throws Exception {
        s = new StandIn();
        Map<CustomEnchantment, PotionEffectType> effects = Map.of(Enchantments.poisonousEnch, PotionEffectType.POISON,
                Enchantments.paralyzeEnch, PotionEffectType.SLOW, Enchantments.witheringEnch, PotionEffectType.WITHER);
        effects.forEach((ench, type) -> {
            s.steve.getInventory().setItemInMainHand(enchanted(ench, Material.DIAMOND_SWORD, 10));
            LivingEntity victim = new LivingEntity(s.steve.getLocation());
            s.steve.attack(victim, 1);
            PotionEffect effect = victim.getPotionEffect(type);
            assertNotNull(effect, ench.getName());
            assertEquals(1000, effect.getDuration(), ench.getName());
            assertEquals(0, effect.getAmplifier(), ench.getName());
        });

        s.steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        LivingEntity victim = new LivingEntity(s.steve.getLocation());
        s.steve.attack(victim, 1);
        for (PotionEffectType type : effects.values()) {
            assertNull(victim.getPotionEffect(type), "a plain sword");
        }
    }

    @Test
    void vampirismHealsByTheDamageUpToTheMaxHealth() throws Exception {
        s = new StandIn();
        Player steve = s.steve;
        steve.getInventory().setItemInMainHand(enchanted(Enchantments.vampirismEnch, Material.DIAMOND_SWORD, 10));
        steve.setHealth(12);

        steve.attack(new LivingEntity(steve.getLocation()), 5);
        assertEquals(17.0, steve.getHealth());
        assertTrue(s.server.getWorld().getPlayedSounds().contains(Sound.ENTITY_BAT_TAKEOFF));

        steve.attack(new LivingEntity(steve.getLocation()), 5);
        assertEquals(20.0, steve.getHealth());

        steve.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(30);
        steve.attack(new LivingEntity(steve.getLocation()), 5);
        assertEquals(25.0, steve.getHealth());
        steve.setHealth(8);
        steve.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(10);
        steve.attack(new LivingEntity(steve.getLocation()), 5);
        assertEquals(10.0, steve.getHealth());
    }

    @Test
    void droppedItemsCarryingLostOrGlowGlow() throws Exception {
        s = new StandIn();
        Player steve = s.steve;
        for (String key : new String[] {"lost", "glow"}) {
            CustomEnchantment ench = (CustomEnchantment) s.registered(key);
            steve.getInventory().setItemInMainHand(enchanted(ench, Material.DIAMOND_PICKAXE, 1));
            assertTrue(steve.dropItemInHand().isGlowing(), key);
        }
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        assertFalse(steve.dropItemInHand().isGlowing());
    }
}
