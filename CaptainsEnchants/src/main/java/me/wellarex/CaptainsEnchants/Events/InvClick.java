/*
 * Listens to inventory click, interaction, drop and pickup events. Clicks in a grindstone strip
 * the lore from its output. Clicks in an anvil build an Anvilcomparator from the two items the
 * anvil will hold after the click, and a task set for the next tick applies its cost. The other
 * handlers rerun the hand checks of trenchEnch and hasteEnch and the armor checks of springsEnch,
 * gearsEnch and lightEnch, so effects follow what the player holds and wears. Most rechecks are
 * scheduled one tick later, after the server has applied the change.
 */
package me.wellarex.CaptainsEnchants.Events;

import com.google.common.collect.Lists;

import me.wellarex.CaptainsEnchants.Echantments.Anvilcomparator;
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
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class InvClick implements Listener {

    Main pl;

    public InvClick(Main plugin) {
        this.pl = plugin;
    }

    @EventHandler
    public void grindstone(InventoryClickEvent e) {

        if (e.getView().getTopInventory().getType().equals(InventoryType.GRINDSTONE)) {
            GrindstoneInventory inv = (GrindstoneInventory) e.getView().getTopInventory();
            // Slot 2 is the grindstone output, and nothing is done unless it holds an item with
            // lore.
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
            // Every lore line is dropped, not only the enchantment lines.
            meta.setLore(Lists.newArrayList());
            item.setItemMeta(meta);
        }
    }

    /**
     * Applies the same four tests as testSlot, tells the player which case matched, and returns
     * whether any did.
     */
    public boolean testConditions(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        AnvilInventory inv = (AnvilInventory) e.getView().getTopInventory();
        if (inv.getItem(0) == null && inv.getItem(1) != null && e.getSlot() == 0) {
            p.sendMessage("Matching 1");
            return true;
        }
        if (inv.getItem(1) == null && inv.getItem(0) != null && e.getSlot() == 1) {
            p.sendMessage("Matching 2");
            return true;
        }
        if (e.getClick().isShiftClick() && e.getSlot() > 2 && inv.getItem(1) == null && inv.getItem(0) != null) {
            p.sendMessage("Matching 3");
            return true;
        }
        if (e.getClick().isShiftClick() && e.getSlot() > 2 && inv.getItem(0) == null && inv.getItem(1) != null) {
            p.sendMessage("Matching 4");
            return true;
        }
        return false;
    }

    /**
     * Sorts out clicks that will leave both anvil inputs filled: 1 puts the cursor into empty slot
     * 0, 2 puts it into empty slot 1, and 3 and 4 shift-click an item from a slot above 2 into
     * whichever input is empty; 0 means none of these.
     */
    public int testSlot(InventoryClickEvent e) {
        AnvilInventory inv = (AnvilInventory) e.getView().getTopInventory();
        if (inv.getItem(0) == null && inv.getItem(1) != null && e.getSlot() == 0) {
            return 1;
        }
        if (inv.getItem(1) == null && inv.getItem(0) != null && e.getSlot() == 1) {
            return 2;
        }
        if (e.getClick().isShiftClick() && e.getSlot() > 2 && inv.getItem(1) == null && inv.getItem(0) != null) {
            return 3;
        }
        if (e.getClick().isShiftClick() && e.getSlot() > 2 && inv.getItem(0) == null && inv.getItem(1) != null) {
            return 4;
        }
        return 0;
    }

    /**
     * Returns what slot 0 (target) or slot 1 (sacrifice) will hold once a click of the given type
     * lands: the cursor or clicked item for the slot being filled, and the current content for the
     * other; e.g. type 3 with slot 1 gives the shift-clicked item, and an unknown type gives null.
     */
    public ItemStack getItem(InventoryClickEvent e, int slot, int type) {
        AnvilInventory inv = (AnvilInventory) e.getView().getTopInventory();
        switch (type) {
            case 1:
                if (slot == 0) {
                    return e.getCursor();
                } else return inv.getItem(1);
            case 2:
                if (slot == 1) {
                    return e.getCursor();
                } else return inv.getItem(0);
            case 3:
                if (slot == 1) {
                    return e.getCurrentItem();
                } else return inv.getItem(0);
            case 4:
                if (slot == 0) {
                    return e.getCurrentItem();
                } else return inv.getItem(1);
            default:
                return null;
        }
    }

    @EventHandler
    public void anvil(InventoryClickEvent e){
        if (!e.getView().getTopInventory().getType().equals(InventoryType.ANVIL)) return;
        int type = testSlot(e);
        ItemStack target = getItem(e, 0, type);
        ItemStack sacrifice = getItem(e, 1, type);
        // Type 0 gives null for both slots, so ordinary clicks leave the anvil alone.
        if (target == null || sacrifice == null) return;
        // The result is computed now from the items as they will be, and only setting the cost is
        // left to the scheduled task.
        Anvilcomparator anvil = new Anvilcomparator(Enchantments.getEnchantments(target), Enchantments.getEnchantments(sacrifice), target);
        // The click is applied after this event, so the cost is shown a tick later.
        Bukkit.getScheduler().runTask(pl, () -> applyAnvilResult((AnvilInventory) e.getView().getTopInventory(), anvil, (Player) e.getWhoClicked()));
    }

    @EventHandler
    public void event(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        // A click on the held slot of the player's own inventory is checked against the cursor
        // item, because the hand has not changed yet when the event fires.
        if (e.getClickedInventory() instanceof PlayerInventory && e.getSlot() == e.getWhoClicked().getInventory().getHeldItemSlot()) {
            Enchantments.trenchEnch.testHand(p, e.getCursor());
            Enchantments.hasteEnch.testHand(p, e.getCursor());
        } else if (e.getClick().isShiftClick()) {
            Bukkit.getScheduler().runTaskLater(Main.getMain(), () ->{
                Enchantments.trenchEnch.testHand(p);
                Enchantments.hasteEnch.testHand(p);
            }, 1L);
        }

        // The armor checks run a tick later after every click, since an item equipped by clicking
        // is placed only after this event.
        Bukkit.getScheduler().runTaskLater(Main.getMain(), () ->{
            Enchantments.springsEnch.testboots(p);
            Enchantments.gearsEnch.testLeggings(p);
            Enchantments.lightEnch.testhelmet(p);
        }, 1L);
    }

    @EventHandler
    public void event(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Interactions without an item in hand are skipped; with one, e.g. right-clicking a
        // helmet, the armor may change, so it is checked a tick later.
        if (e.getItem() == null) return;
        Bukkit.getScheduler().runTaskLater(Main.getMain(), () ->{
            Enchantments.springsEnch.testboots(p);
            Enchantments.gearsEnch.testLeggings(p);
            Enchantments.lightEnch.testhelmet(p);
        }, 1L);
    }

    @EventHandler
    public void event(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
            // These checks run at once, without the one-tick delay the other handlers use.
            Enchantments.trenchEnch.testHand(p);
            Enchantments.hasteEnch.testHand(p);

            Enchantments.springsEnch.testboots(p);
            Enchantments.gearsEnch.testLeggings(p);
            Enchantments.lightEnch.testhelmet(p);
    }

    @EventHandler
    public void event(EntityPickupItemEvent e) {
        // Only players are checked again; other entities picking up items are ignored.
        if (!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();
        Bukkit.getScheduler().runTaskLater(Main.getMain(), () ->{
            Enchantments.trenchEnch.testHand(p);
            Enchantments.hasteEnch.testHand(p);

            Enchantments.springsEnch.testboots(p);
            Enchantments.gearsEnch.testLeggings(p);
            Enchantments.lightEnch.testhelmet(p);
        }, 1L);
    }

    private static void applyAnvilResult(AnvilInventory inv, Anvilcomparator anvil, Player p) {
        // Sets the anvil's displayed cost to the comparator's XP cost and resends the inventory so
        // the client shows it.
        inv.setRepairCost(anvil.getXPCost());
        p.updateInventory();
    }
}
