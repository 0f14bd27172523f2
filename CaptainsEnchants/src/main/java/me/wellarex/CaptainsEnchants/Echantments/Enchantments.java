/*
 * Builds one instance of each enchantment, registers the enabled ones with the server, and removes
 * them again on shutdown or reload. The constructor fills the static fields and the list all.
 * setup reads each enabled flag, so it must run after the config has set those flags; it registers
 * every instance as a listener but only enabled ones as enchantments, recording them in
 * custom_enchants. deregisterEnchantments then undoes the entries in custom_enchants. The fields
 * are static, so other enchantments reach their peers through them, and a new instance replaces
 * all of them.
 */
package me.wellarex.CaptainsEnchants.Echantments;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.wellarex.CaptainsEnchants.Main;
import me.wellarex.CaptainsEnchants.Echantments.All.FailSafe;
import me.wellarex.CaptainsEnchants.Echantments.All.Glow;
import me.wellarex.CaptainsEnchants.Echantments.All.Lost;
import me.wellarex.CaptainsEnchants.Echantments.armor.Boots.Springs;
import me.wellarex.CaptainsEnchants.Echantments.armor.Helmet.Light;
import me.wellarex.CaptainsEnchants.Echantments.armor.Leggings.Gears;
import me.wellarex.CaptainsEnchants.Echantments.tools.Expedition;
import me.wellarex.CaptainsEnchants.Echantments.tools.Haste;
import me.wellarex.CaptainsEnchants.Echantments.tools.Timber;
import me.wellarex.CaptainsEnchants.Echantments.tools.Trench;
import me.wellarex.CaptainsEnchants.Echantments.tools.VeinMiner;
import me.wellarex.CaptainsEnchants.Echantments.weapons.Paralyze;
import me.wellarex.CaptainsEnchants.Echantments.weapons.Poisonous;
import me.wellarex.CaptainsEnchants.Echantments.weapons.Vampirism;
import me.wellarex.CaptainsEnchants.Echantments.weapons.Withering;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class Enchantments {

    // Every enchantment, and the enabled ones that are registered with the server.
    public static List<CustomEnchantment> all = new ArrayList<>();
    public static List<CustomEnchantment> custom_enchants = new ArrayList<>();

    /**
     * Other enchantments' conflict checks resolve these handles through their keys. Lost and Glow
     * get no field and exist only in all.
     */
    public static Trench trenchEnch;
    public static Haste hasteEnch;
    public static Springs springsEnch;
    public static Gears gearsEnch;
    public static Light lightEnch;
    public static FailSafe failSafeEnch;
    public static Timber timberEnch;
    public static VeinMiner veinMinerEnch;
    public static Expedition expeditionEnch;
    public static Poisonous poisonousEnch;
    public static Paralyze paralyzeEnch;
    public static Withering witheringEnch;
    public static Vampirism vampirismEnch;

    /**
     * Both lists are recreated first, so a second instance drops the earlier objects instead of
     * adding to them.
     */
    public Enchantments() {
        all = new ArrayList<>();
        custom_enchants = new ArrayList<>();

        trenchEnch = new Trench("trench");
        hasteEnch = new Haste("haste");
        springsEnch = new Springs("springs");
        gearsEnch = new Gears("gears");
        lightEnch = new Light("light");
        failSafeEnch = new FailSafe("failsafe");
        timberEnch = new Timber("timber");
        // After Trench and Timber: it takes the player out of BlockIntegrations.interactions.
        veinMinerEnch = new VeinMiner("veinminer");
        expeditionEnch = new Expedition("expedition");
        poisonousEnch = new Poisonous("poisonous");
        paralyzeEnch = new Paralyze("paralyze");
        witheringEnch = new Withering("withering");
        vampirismEnch = new Vampirism("vampirism");

        all.addAll(Arrays.asList(trenchEnch, hasteEnch, springsEnch, gearsEnch, lightEnch, failSafeEnch, timberEnch,
                veinMinerEnch, expeditionEnch, poisonousEnch, paralyzeEnch, witheringEnch, vampirismEnch,
                new Lost("lost"), new Glow("glow")));
    }

    /**
     * Listeners are registered even for disabled enchantments. The handlers shown in Paralyze and
     * Withering look the enchantment up by key, and that lookup finds nothing when it was never
     * registered. custom_enchants is appended to, not cleared; only the constructor resets it.
     */
    public void setup() {
        for (CustomEnchantment ce : all) {
            Bukkit.getPluginManager().registerEvents(ce, Main.getMain());
            if (ce.enabled) {
                custom_enchants.add(ce);
                registerEnchantment(ce);
            }
        }
    }

    /**
     * Sets Enchantment's static acceptingNew flag through reflection, then registers. Any
     * exception is printed and swallowed, which leaves the enchantment unregistered.
     */
    public static void registerEnchantment(CustomEnchantment ce) {
        // The server stops accepting new enchantments after start-up, so reopen it first.
        try {
            Field f = Enchantment.class.getDeclaredField("acceptingNew");
            f.setAccessible(true);
            f.set(null, true);
            Enchantment.registerEnchantment(ce);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Undoes registration by deleting the entries from Enchantment's private static byKey and
     * byName maps, keyed by getKey() and getName().
     */
    @SuppressWarnings("unchecked")
    public static void deregisterEnchantment(CustomEnchantment ce) {
        try {
            Field keyField = Enchantment.class.getDeclaredField("byKey");
            keyField.setAccessible(true);
            Map<NamespacedKey, Enchantment> byKey = (Map<NamespacedKey, Enchantment>) keyField.get(null);
            byKey.remove(ce.getKey());

            Field nameField = Enchantment.class.getDeclaredField("byName");
            nameField.setAccessible(true);
            Map<String, Enchantment> byName = (Map<String, Enchantment>) nameField.get(null);
            byName.remove(ce.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes only what setup recorded, so disabled enchantments that were never registered are
     * left alone.
     */
    public void deregisterEnchantments() {
        for (CustomEnchantment ce : custom_enchants) {
            deregisterEnchantment(ce);
        }
    }

    /**
     * Enchanted books keep their enchantments as stored enchants in EnchantmentStorageMeta rather
     * than as applied ones, so they need the separate branch. Both branches map enchantment to
     * level.
     */
    public static Map<Enchantment, Integer> getEnchantments(ItemStack item) {
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
            return meta.getStoredEnchants();
        }
        return item.getEnchantments();
    }
}
