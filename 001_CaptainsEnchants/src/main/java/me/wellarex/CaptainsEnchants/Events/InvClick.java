package me.wellarex.CaptainsEnchants.Events;

import com.google.common.collect.Lists;

import me.wellarex.CaptainsEnchants.Echantments.Enchantments;
import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Clears grindstone lore and rechecks held and worn custom enchantments whenever inventory
 * contents may have changed.
 */
public class InvClick implements Listener {
    Main pl;

    public InvClick(Main plugin) {
        pl = plugin;
    }

    /**
     * Clears the lore of the grindstone result
     */
    @EventHandler
    public void enchantItem(InventoryClickEvent e) {
        if (e.getView().getTopInventory().getType().equals(InventoryType.GRINDSTONE)) {
            GrindstoneInventory inv = (GrindstoneInventory) e.getView().getTopInventory();

            // The result slot is empty until both inputs make a valid grind.
            if (inv.getItem(2) == null) {
                return;
            }
            if (!inv.getItem(2).hasItemMeta()) {
                return;
            }
            if (!inv.getItem(2).getItemMeta().hasLore()) {
                return;
            }

            ItemStack item = inv.getItem(2);
            ItemMeta meta = item.getItemMeta();
            // The grindstone removes enchantments but leaves lore, so custom enchantment lore
            // lines would remain behind.
            meta.setLore(Lists.newArrayList());
            item.setItemMeta(meta);
        }
    }

    @EventHandler
    public void event(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        // A click on the held slot swaps the cursor item into the hand, so the cursor is tested as
        // the new held item.
        if (e.getSlot() == e.getWhoClicked().getInventory().getHeldItemSlot()) {
            Enchantments.trenchEnch.testHand((Player) e.getWhoClicked(), e.getCursor());
            Enchantments.hasteEnch.testHand((Player) e.getWhoClicked(), e.getCursor());
        } else if (e.getClick().isShiftClick()) {
            // Shift-click moves items after the event, so the hand is checked one tick later.
            Bukkit.getScheduler().runTaskLater(Main.getMain(), () -> {
                Enchantments.trenchEnch.testHand((Player) e.getWhoClicked());
                Enchantments.hasteEnch.testHand((Player) e.getWhoClicked());
            }, 1);
        }
        // Armor may change on any click; one-tick delay lets the inventory settle first.
        Bukkit.getScheduler().runTaskLater(Main.getMain(), () -> {
            Enchantments.springsEnch.testboots(p);
            Enchantments.gearsEnch.testLeggings(p);
        }, 1);
    }

    @EventHandler
    public void event(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getItem() == null) {
            return;
        }
        Bukkit.getScheduler().runTaskLater(Main.getMain(), () -> {
            Enchantments.springsEnch.testboots(p);
            Enchantments.gearsEnch.testLeggings(p);
        }, 1);
    }

    @EventHandler
    public void event(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        // Checked immediately with no tick delay, unlike the other handlers.
        Enchantments.trenchEnch.testHand(p);
        Enchantments.hasteEnch.testHand(p);
        Enchantments.springsEnch.testboots(p);
        Enchantments.gearsEnch.testLeggings(p);
    }

    @EventHandler
    public void event(EntityPickupItemEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            Bukkit.getScheduler().runTaskLater(Main.getMain(), () -> {
                Enchantments.trenchEnch.testHand(p);
                Enchantments.hasteEnch.testHand(p);
                Enchantments.springsEnch.testboots(p);
                Enchantments.gearsEnch.testLeggings(p);
            }, 1);
        }
    }


}
