// Part of the stand-in for the Bukkit 1.15 server: a player, and the server's side of what a player does.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventoryPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

/**
 * Keeps inventory, permissions, received messages, cursor and open view in memory, and adds
 * actions Bukkit's Player lacks (breakBlock, attack, interact, click, enchantItem, mend and
 * others), each firing its event and then changing the world itself. Messages are stored rather
 * than sent, updateInventory does nothing, and each action does only part of what the game does.
 */
public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;
    private boolean sneaking;
    private InventoryView view;
    private ItemStack cursor;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        closeInventory();
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getServer().getOnlinePlayers().contains(this);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Ops hold every permission; others only those given to them. */
    @Override
    public boolean hasPermission(String permission) {
        // Unlike Bukkit, where ops are not given a permission whose default is false.
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Every message this player has been sent. */
    public List<String> getMessages() {
        return messages;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void updateInventory() {
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top, this);
        ((CraftInventory) top).setView(view);
        return view;
    }

    public void closeInventory() {
        openInventory(new CraftInventory(InventoryType.CRAFTING));
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        List<Block> last = getLastTwoTargetBlocks(transparent, maxDistance);
        return last.get(last.size() - 1);
    }

    /** Follows the line of sight from the eyes until a block that is not see-through (air, by default). */
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        List<Block> passed = new ArrayList<>();
        for (double d = 0; d <= maxDistance; d += 0.01) {
            Block b = eye.clone().add(dx * d, dy * d, dz * d).getBlock();
            if (passed.isEmpty() || !passed.get(passed.size() - 1).equals(b)) {
                passed.add(b);
            }
            if (transparent == null ? b.getType() != Material.AIR : !transparent.contains(b.getType())) {
                break;
            }
        }
        return passed.subList(Math.max(0, passed.size() - 2), passed.size());
    }

    // What follows is the server's side: each action fires the event a server fires, then does what it does.

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /** Breaks a block with the item in hand; ores give 3 experience. */
    public BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent e = new BlockBreakEvent(block, this);
        // The game gives ores varying amounts, and none for iron or gold ore.
        e.setExpToDrop(block.getType().name().endsWith("_ORE") ? 3 : 0);
        if (!call(e).isCancelled()) {
            block.breakNaturally(inventory.getItemInMainHand());
            wearHeldItem();
        }
        return e;
    }

    public EntityDamageByEntityEvent attack(Entity victim, double damage) {
        EntityDamageByEntityEvent e = call(new EntityDamageByEntityEvent(this, victim, damage));
        if (!e.isCancelled()) {
            if (victim instanceof LivingEntity) {
                ((LivingEntity) victim).damage(e.getDamage());
            }
            wearHeldItem();
        }
        return e;
    }

    /** A used tool loses a point of durability, and breaks when none is left. */
    private void wearHeldItem() {
        // Unlike the game, Unbreaking never spares a point and no PlayerItemDamageEvent is fired
        // first.
        ItemStack tool = inventory.getItemInMainHand();
        if (tool == null || tool.getType().getMaxDurability() == 0) {
            return;
        }
        Damageable meta = (Damageable) tool.getItemMeta();
        meta.setDamage(meta.getDamage() + 1);
        tool.setItemMeta(meta);
        if (meta.getDamage() >= tool.getType().getMaxDurability()) {
            call(new PlayerItemBreakEvent(this, tool));
            inventory.setItemInMainHand(null);
        }
    }

    public void selectSlot(int slot) {
        if (!call(new PlayerItemHeldEvent(this, inventory.getHeldItemSlot(), slot)).isCancelled()) {
            inventory.setHeldItemSlot(slot);
        }
    }

    /** A right click with the item in hand; armour is put on when its slot is empty. */
    public PlayerInteractEvent interact() {
        ItemStack item = inventory.getItemInMainHand();
        PlayerInteractEvent e = call(new PlayerInteractEvent(this, item));
        int slot = item == null ? -1 : CraftInventoryPlayer.armorSlot(item.getType());
        if (!e.isCancelled() && slot >= 0 && inventory.getItem(slot) == null) {
            inventory.setItem(slot, item);
            inventory.setItemInMainHand(null);
        }
        return e;
    }

    public Item dropItemInHand() {
        ItemStack item = inventory.getItemInMainHand();
        Item drop = new Item(getLocation(), item);
        inventory.setItemInMainHand(null);
        if (call(new PlayerDropItemEvent(this, drop)).isCancelled()) {
            inventory.setItemInMainHand(item);
            return null;
        }
        return getWorld().addEntity(drop);
    }

    public void pickup(Item item) {
        if (!call(new EntityPickupItemEvent(this, item)).isCancelled()) {
            inventory.addItem(item.getItemStack());
            item.remove();
        }
    }

    /**
     * A click on a slot of the open view: a plain click swaps the slot with the cursor, a shift-click moves the
     * stack to the other inventory (armour onto the body when no container is open).
     */
    public InventoryClickEvent click(Inventory clicked, int slot, ClickType click) {
        InventoryClickEvent e = call(new InventoryClickEvent(view, clicked, slot, click));
        ItemStack current = clicked.getItem(slot);
        if (e.isCancelled()) {
            return e;
        }
        if (!click.isShiftClick()) {
            clicked.setItem(slot, cursor);
            cursor = current;
        } else if (current != null) {
            Inventory other = clicked == inventory ? view.getTopInventory() : inventory;
            int armor = CraftInventoryPlayer.armorSlot(current.getType());
            if (other.getType() == InventoryType.CRAFTING) {
                // With no container open, only armour moves here, where the game also moves other
                // stacks between hotbar and main inventory.
                if (armor >= 0 && inventory.getItem(armor) == null) {
                    inventory.setItem(armor, current);
                    clicked.setItem(slot, null);
                }
            } else if (other.addItem(current).isEmpty()) {
                clicked.setItem(slot, null);
            }
        }
        return e;
    }

    /** Enchants the item in the open enchanting table; a book becomes an enchanted book storing them. */
    public EnchantItemEvent enchantItem(int cost, Map<Enchantment, Integer> offered) {
        Inventory table = view.getTopInventory();
        ItemStack item = table.getItem(0);
        EnchantItemEvent e = call(new EnchantItemEvent(this, view, item, cost, new HashMap<>(offered)));
        if (e.isCancelled()) {
            return e;
        }
        // Neither the level cost nor lapis is taken from the player here, as the game would.
        if (item.getType() == Material.BOOK) {
            ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
            e.getEnchantsToAdd().forEach((ench, level) -> meta.addStoredEnchant(ench, level, true));
            book.setItemMeta(meta);
            table.setItem(0, book);
        } else {
            e.getEnchantsToAdd().forEach(item::addUnsafeEnchantment);
        }
        return e;
    }

    /** Experience repairs a Mending item by the amount the handlers leave. */
    public PlayerItemMendEvent mend(ItemStack item, int amount) {
        PlayerItemMendEvent e = call(new PlayerItemMendEvent(this, item, amount));
        if (!e.isCancelled()) {
            // No experience is used up here; the amount is only taken off the damage, floored at
            // 0.
            Damageable meta = (Damageable) item.getItemMeta();
            meta.setDamage(Math.max(0, meta.getDamage() - e.getRepairAmount()));
            item.setItemMeta(meta);
        }
        return e;
    }
}
