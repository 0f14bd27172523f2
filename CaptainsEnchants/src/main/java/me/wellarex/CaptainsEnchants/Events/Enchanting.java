/*
 * Changes vanilla enchanting-table and anvil behaviour to handle the plugin's custom enchantments,
 * and applies a configurable repair nerf. For table enchanting, enchantItem may discard the
 * vanilla picks and calls enchant for one or more passes; each pass rolls every eligible custom
 * enchantment and picks a level from the XP cost. Two PrepareAnvilEvent handlers run on the same
 * event. anvilItem, at default priority, builds or adjusts the result from Anvilcomparator's
 * merged enchantments; anvilCost, at HIGHEST, runs after it and caps the repair cost. Several
 * repair-cost writes are deferred to the next server tick through the scheduler, and the
 * block-break and mend handlers act only while repairCostNerf is on.
 */
package me.wellarex.CaptainsEnchants.Events;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import me.wellarex.CaptainsEnchants.ConfigData;
import me.wellarex.CaptainsEnchants.Echantments.Anvilcomparator;
import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;
import me.wellarex.CaptainsEnchants.LangData;
import me.wellarex.CaptainsEnchants.Main;

import net.minecraft.server.v1_15_R1.ContainerAnvil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventoryAnvil;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

public class Enchanting implements Listener {
    /**
     * Plugin instance, used only as the owner of tasks scheduled from the anvil handlers.
     */
    Main pl;

    public Enchanting(Main plugin) {
        this.pl = plugin;
    }

    /**
     * Handle enchanting
     */
    @EventHandler
    public void enchantItem(EnchantItemEvent e) {
        // With customPrimary off, or when the roll below misses, the vanilla enchantments stay and
        // one pass of custom rolls is added on top of them.
        if (ConfigData.customPrimary) {
            boolean needs = false;
            // Math.random() * 100 lies in [0, 100), so a customPrimaryChance of 100 or more always
            // hits, while 0 hits only on an exact zero draw.
            if (Math.random() * 100 <= ConfigData.customPrimaryChance) {
                // Clearing the vanilla picks leaves only custom enchantments in the map, which the
                // minimum loop below then fills.
                e.getEnchantsToAdd().clear();
                needs = true;
            }
            if (needs) {
                // Keeps rolling until the minimum is reached, or until a pass finds no custom
                // enchantment left to add or stops at a cap.
                while (e.getEnchantsToAdd().size() < ConfigData.customPrimaryMinimum) {
                    if (!enchant(e)) break;
                }
            } else {
                enchant(e);
            }
        } else {
            enchant(e);
        }
    }

    /**
     * One pass over all custom enchantments in random order, each rolled against its own chance;
     * adds those that hit to the event and to the item in slot 0. False when none was left to add
     * or a cap stopped the pass.
     */
    public boolean enchant(EnchantItemEvent e) {
        Player p = e.getEnchanter();
        ItemStack item = e.getItem();
        // The registry is copied before shuffling, so the shared Enchantments.custom_enchants list
        // keeps its order.
        List<CustomEnchantment> cE = Lists.newArrayList(Enchantments.custom_enchants);

        Collections.shuffle(cE);
        // Set once any enchantment was eligible, even if its roll missed; enchantItem's minimum
        // loop keeps calling while this is true, so it ends once every eligible enchantment is in
        // the map.
        boolean open = false;
        for (CustomEnchantment ench : cE) {
            // Plain books accept any custom enchantment not yet added, so the item-type check is
            // skipped for them.
            if (!e.getEnchantsToAdd().containsKey(ench) && (item.getType().equals(Material.BOOK) || ench.canEnchantItem(item))) {
                open = true;
                // random runs from 0 to 99; with a chance of 10 the values 0 to 10 hit, which is
                // 11 of the 100.
                int random = (int) (Math.random() * 100);
                if (random <= ench.getChance()) {
                    // Levels split the cost range into equal bands by max level; for example, with
                    // max level 3 and cost 14, the first test fails (14 > 10) and the second holds
                    // (14 <= 20), giving level 2. Max levels outside 1 to 5 fall to default and
                    // keep level 1.
                    int level = 1;
                    switch (ench.getMaxLevel()) {
                        case 1:
                            // For max level 1 every cost yields level 1.
                            if (e.getExpLevelCost() == 30) {
                                level = 1;
                            }
                            break;
                        case 2:
                            if (e.getExpLevelCost() <= 15) {
                                level = 1;
                            } else {
                                level = 2;
                            }
                            break;
                        case 3:
                            if (e.getExpLevelCost() <= 10) {
                                level = 1;
                            } else if (e.getExpLevelCost() <= 20) {
                                level = 2;
                            } else {
                                level = 3;
                            }
                            break;
                        case 4:
                            if (e.getExpLevelCost() <= 8) {
                                level = 1;
                            } else if (e.getExpLevelCost() <= 16) {
                                level = 2;
                            } else if (e.getExpLevelCost() <= 24) {
                                level = 3;
                            } else {
                                level = 4;
                            }
                            break;
                        case 5:
                            if (e.getExpLevelCost() <= 6) {
                                level = 1;
                            } else if (e.getExpLevelCost() <= 12) {
                                level = 2;
                            } else if (e.getExpLevelCost() <= 18) {
                                level = 3;
                            } else if (e.getExpLevelCost() <= 24) {
                                level = 4;
                            } else {
                                level = 5;
                            }
                            break;
                        default:
                            break;

                    }
                    // The enchantment is put before the cap test, so size() counts it; with
                    // maxBookEnchants 2 and two already present, size 3 exceeds the cap, the entry
                    // is removed, and false ends both this pass and enchantItem's loop.
                    e.getEnchantsToAdd().put(ench, level);

                    if (item.getType().equals(Material.BOOK)) {
                        // An enchantment that would pass the book cap is taken out again, unapplied
                        // and unannounced.
                        if (e.getEnchantsToAdd().size() > ConfigData.maxBookEnchants) {
                            e.getEnchantsToAdd().remove(ench);
                            return false;
                        }
                        final int finalLevel = level;
                        // For books the enchantment is applied one tick later, to whatever stack
                        // then sits in slot 0, with finalLevel captured for the lambda.
                        Bukkit.getScheduler().runTask(Main.getMain(), () -> {
                            ench.addBookEnchantment(e.getInventory()
                                    .getItem(0), finalLevel);
                        });
                    } else {
                        if (e.getEnchantsToAdd().size() > ConfigData.maxItemEnchants) {
                            e.getEnchantsToAdd().remove(ench);
                            return false;
                        }
                        // Non-book items receive the enchantment at once on the stack in slot 0,
                        // during the event.
                        ench.addEnchantment(e.getInventory()
                                .getItem(0), level);
                    }
                    // The message is sent only for enchantments that survived the cap check.
                    String text = LangData.getStandardParse(LangData.Got_Enchantment);
                    text = text.replaceAll("%ENCHANTMENT%", ench.getName());
                    text = text.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ench.getName() + " " + ench.getRoman(level));
                    text = text.replaceAll("%LEVEL%", String.valueOf(level));
                    p.sendMessage(text);
                }
            }
        }
        return open;
    }

    /**
     * Handle item to be given on anvil
     */
    @EventHandler
    public void anvilItem(PrepareAnvilEvent e) {
        // The first viewer is treated as the player whose inventory gets refreshed.
        Player p = (Player) e.getViewers().get(0);
        AnvilInventory inv = e.getInventory();

        if (inv.getItem(0) == null) {
            return;
        }
        if (inv.getItem(1) == null) {
            return;
        }
        // A book on the left with a non-book on the right leaves the vanilla result untouched.
        if (inv.getItem(0).getType().equals(Material.ENCHANTED_BOOK) && !inv.getItem(1).getType().equals(Material.ENCHANTED_BOOK)) {
            return;
        }
        // When vanilla produced no output, a base result is built here, but only when the right
        // item is an enchanted book or matches the left item's type.
        if (inv.getItem(2) == null) {
            if (!(inv.getItem(1).getType().equals(Material.ENCHANTED_BOOK) || inv.getItem(0).getType().equals(inv.getItem(1).getType()))) {
                return;
            }
            if (inv.getItem(0).getType().equals(Material.ENCHANTED_BOOK)) {
                // For book-onto-book, the base is a copy of the left book with its stored
                // enchantments and lore wiped; the merged set is added back further down.
                ItemStack item = inv.getItem(0).clone();
                EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
                for (Enchantment ench : meta.getStoredEnchants().keySet()) {
                    meta.removeStoredEnchant(ench);
                }
                meta.setLore(Lists.newArrayList());
                item.setItemMeta(meta);
                e.setResult(item);
                inv.setItem(2, item);
            } else {
                // For other items, the base is the left item stripped of enchantments and lore,
                // then repaired from the right item.
                ItemStack item = inv.getItem(0).clone();
                for (Enchantment ench : item.getEnchantments().keySet()) {
                    item.removeEnchantment(ench);
                }
                ItemMeta meta = item.getItemMeta();
                meta.setLore(Lists.newArrayList());
                item.setItemMeta(meta);
                Damageable meta1 = (Damageable) item.getItemMeta();
                // The right item's remaining durability (none for a book) repairs the left one.
                try {
                    Damageable meta2 = (Damageable) inv.getItem(1).getItemMeta();
                    // Example: max durability 250, left damage 200, right damage 100; the right
                    // has 150 remaining, so damage becomes 200 - 150 = 50. Math.max keeps damage
                    // from going below 0, and any exception leaves the base unrepaired.
                    meta1.setDamage(Math.max(0, meta1.getDamage() - (inv.getItem(1).getType().getMaxDurability() - meta2.getDamage())));
                    item.setItemMeta(meta1);
                } catch (Exception ex) {
                }
                e.setResult(item);
                inv.setItem(2, item);
            }
        }

        ItemStack result = e.getResult();

        // Anvilcomparator receives both inputs' enchantment maps and the result, and supplies the
        // merged enchantment levels and the XP cost used below.
        Anvilcomparator anvil = new Anvilcomparator(Enchantments.getEnchantments(inv.getItem(0)), Enchantments.getEnchantments(inv.getItem(1)), result);
        if (result.getItemMeta() == null) {
            return;
        }
        // Custom enchantments go through their own add methods, and only when canEnchantItem
        // accepts the result. Vanilla ones are stored on books with the level restriction ignored,
        // or added with addUnsafeEnchantment, so levels above vanilla maximums are kept.
        for (Enchantment ench : anvil.getResultEnchants().keySet()) {
            if (ench instanceof CustomEnchantment) {
                CustomEnchantment ce = (CustomEnchantment) ench;
                if (result.getType().equals(Material.ENCHANTED_BOOK)) {
                    if (ce.canEnchantItem(result)) {
                        ce.addBookEnchantment(result, anvil.getResultEnchants().get(ench));
                    }
                } else {
                    if (ce.canEnchantItem(result)) {
                        ce.addEnchantment(result, anvil.getResultEnchants().get(ench));
                    }
                }
            } else {
                if (e.getResult().getType().equals(Material.ENCHANTED_BOOK)) {
                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) result.getItemMeta();
                    meta.addStoredEnchant(ench, anvil.getResultEnchants().get(ench), true);
                    result.setItemMeta(meta);
                } else {
                    result.addUnsafeEnchantment(ench, anvil.getResultEnchants().get(ench));
                }
            }
        }
        // Repeated lore lines are dropped, keeping the first occurrence of each in its original
        // order.
        List<String> tempLore = Lists.newArrayList();
        if (result.getItemMeta().hasLore()) {
            for (String text : result.getItemMeta().getLore()) {
                if (tempLore.contains(text)) {
                    continue;
                }
                tempLore.add(text);
            }
        }
        ItemMeta loremeta = result.getItemMeta();
        loremeta.setLore(tempLore);
        result.setItemMeta(loremeta);
        e.setResult(result);
        inv.setItem(2, result);
        p.updateInventory();
        // A second, cloned result removes every enchantment Anvilcomparator did not list, so only
        // the merged set is left on the output.
        if (e.getResult().getType().equals(Material.ENCHANTED_BOOK)) {
            ItemStack item = e.getResult().clone();
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
            for (Enchantment ench : meta.getStoredEnchants().keySet()) {
                if (!anvil.getResultEnchants().keySet().contains(ench)) {
                    meta.removeStoredEnchant(ench);
                }
            }
            item.setItemMeta(meta);
            e.setResult(item);
            inv.setItem(2, item);
            p.updateInventory();
        } else {
            ItemStack item = e.getResult().clone();
            for (Enchantment ench : item.getEnchantments().keySet()) {
                if (!anvil.getResultEnchants().containsKey(ench)) {
                    item.removeEnchantment(ench);
                }
            }
            e.setResult(item);
            inv.setItem(2, item);
            p.updateInventory();
        }
        // The comparator's XP cost is applied a tick later, and only when it differs from the
        // current repair cost.
        if (inv.getRepairCost() != anvil.getXPCost()) {
            Bukkit.getScheduler().runTask(pl, () -> {
                inv.setRepairCost(anvil.getXPCost());
                p.updateInventory();
            });
        }
    }

    /**
     * Handle costing
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void anvilCost(PrepareAnvilEvent e) {
        // With repairCostNerf off, this handler does nothing and the cost set by anvilItem stands.
        if (ConfigData.repairCostNerf) {
            Player p = (Player) e.getViewers().get(0);
            AnvilInventory inv = e.getInventory();

            if (inv.getItem(0) == null) {
                return;
            }
            // Only items with durability above 1 have their stored prior-work penalty clamped; for
            // example, a stored 39 with maxRepairCost 10 becomes 10.
            if (inv.getItem(0).getType().getMaxDurability() > 1) {
                Repairable meta = (Repairable) inv.getItem(0).getItemMeta();
                if (meta.getRepairCost() > ConfigData.maxRepairCost) {
                    meta.setRepairCost(ConfigData.maxRepairCost);
                }
                inv.getItem(0).setItemMeta(meta);
            }
            // Deferred to the next tick like anvilItem's cost update; because this handler runs
            // later in the same event, its task is queued after that one.
            if (inv.getRepairCost() > ConfigData.maxRepairCost) {
                Bukkit.getScheduler().runTask(pl, () -> {
                    inv.setRepairCost(ConfigData.maxRepairCost);
                });
            }
            // The vanilla anvil refuses costs of 40 and above, so a higher cap needs the
            // container's maximumRepairCost raised to Integer.MAX_VALUE. This is done through
            // reflection on the v1_15_R1 classes; on failure the stack trace is printed and the
            // limit stays unchanged.
            if (ConfigData.maxRepairCost > 40) {
                if (inv.getMaximumRepairCost() != Integer.MAX_VALUE) {
                    try {
                        CraftInventoryAnvil anvil = CraftInventoryAnvil.class.cast(inv);
                        final Field container = CraftInventoryAnvil.class.getDeclaredField("container");
                        container.setAccessible(true);

                        final Object containerAnvil = container.get(anvil);

                        final Field maximumRepairCost = ContainerAnvil.class.getField("maximumRepairCost");
                        maximumRepairCost.set(containerAnvil, Integer.MAX_VALUE);
                    } catch (NoSuchFieldException | IllegalAccessException ex) {
                        ex.printStackTrace();

                    }
                }
            }

            // When both inputs are present but there is still no output, the client inventory is
            // refreshed.
            if (inv.getItem(0) != null && inv.getItem(1) != null && inv.getItem(2) == null) {
                p.updateInventory();
            }
        }
    }

    /**
     * Handle item breaking
     */
    @EventHandler
    public void itemBreak(BlockBreakEvent e) {
        if (ConfigData.repairCostNerf) {
            if (e.getPlayer().getInventory().getItemInMainHand() == null) {
                return;
            }
            ItemStack item = e.getPlayer().getInventory().getItemInMainHand();
            // A tool with failSafeEnch that has one durability point left cancels the break; for
            // example, at max 250 and damage 249 the block stays, so the tool is not worn further
            // by breaking it.
            if (Enchantments.failSafeEnch.hasEnchantment(item)) {
                Damageable damageable = (Damageable) item.getItemMeta();
                if (damageable.getDamage() == item.getType().getMaxDurability() - 1) {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Handle mending
     */
    @EventHandler
    public void itemMend(PlayerItemMendEvent e) {
        if (ConfigData.repairCostNerf) {
            // Tridents get half the mending repair through integer division (5 becomes 2); every
            // other item gets 0, so Mending repairs nothing else while the nerf is on.
            if (e.getItem().getType().equals(Material.TRIDENT)) {
                e.setRepairAmount(e.getRepairAmount() / 2);
            } else {
                e.setRepairAmount(0);
            }
        }
    }
}
