/*
 * Plugin entry point. onEnable builds the language messages, the enchantment registry, the config
 * and the event listeners, and onDisable deregisters the custom enchantments. The /ce command
 * picks its branch by argument count: reload or refresh with one argument, get with three, give
 * with four. reload re-reads the config and brings the active enchantment list in line with each
 * enchantment's enabled flag. refresh re-applies custom enchantments that it finds in item lore.
 * get and give hand out an enchanted book at a checked level. The static fields expose the
 * instance, config, lang and integration objects to other classes.
 */
package me.wellarex.CaptainsEnchants;

import java.util.logging.Logger;

import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;
import me.wellarex.CaptainsEnchants.Events.Enchanting;
import me.wellarex.CaptainsEnchants.Events.InvClick;
import me.wellarex.CaptainsEnchants.Utils.BlockIntegrations;
import me.wellarex.CaptainsEnchants.Utils.CombatIntegrations;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    Logger Log = Bukkit.getLogger();

    /**
     * Null until onEnable assigns it, so getMain must not be relied on before enabling.
     */
    static Main instance;

    Enchanting enchanting;
    Enchantments enchants;
    InvClick invClick;

    /**
     * Shared statically so the command handler and other classes read the same loaded config.
     */
    public static ConfigData config;
    public static LangData lang;

    public static BlockIntegrations bi;
    public static CombatIntegrations ci;

    public String version;
    /**
     * LangData.getStandardParse reads its name, so it must be set before any message is parsed.
     */
    public static PluginDescriptionFile pdf;

    public String mainLogText;

    @Override
    public void onEnable() {
        // Assigned first because constructing LangData calls Main.getMain().saveResource when
        // lang.yml is missing.
        instance = this;

        pdf = this.getDescription();
        this.version = pdf.getVersion();

        // Built before the other objects so the static message strings are filled before any
        // listener or command can send them.
        lang = new LangData();

        // Example: a plugin named X with version 1.0 gives "---------- [ X v1.0 ] ----------".
        mainLogText = "---------- [ " + pdf.getName() + " v" + version + " ] ----------";
        
        enchants = new Enchantments();
        config = new ConfigData();
        enchants.setup();

        enchanting = new Enchanting(this);
        invClick = new InvClick(this);
        // The integration objects get this plugin instance and are kept in static fields for other
        // classes to reach.
        bi = new BlockIntegrations(this);
        ci = new CombatIntegrations(this);

        // Main itself is registered as a listener alongside the enchanting and inventory-click
        // handlers.
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(enchanting, this);
        Bukkit.getPluginManager().registerEvents(invClick, this);

        // Builds a row of dashes the same length as the header so the closing line matches its
        // width; a 34-character header gives 34 dashes.
        String sub = "";
        for(int i = 0; i < mainLogText.length(); i++) {
            sub += "-";
        }

        Log.info(mainLogText);
        Log.info(" ");
        Log.info("                    Enabled!");
        Log.info(" ");
        Log.info(sub);
    }

    @Override
    public void onDisable() {
        // Deregister custom enchants
        enchants.deregisterEnchantments();

        String sub = "";
        for(int i = 0; i < mainLogText.length(); i++) {
            sub += "-";
        }

        Log.info(mainLogText);
        Log.info(" ");
        Log.info("                    Disabled!");
        Log.info(" ");
        Log.info(sub);
    }

    public static Main getMain() {
        return instance;
    }

    @Override
    public boolean onCommand(CommandSender theSender, Command cmd, String commandLabel, String[] args) {

        if(commandLabel.equalsIgnoreCase("ce")) {
            if(args.length == 1) {
                if(args[0].equalsIgnoreCase("reload")) {
                    if(theSender.hasPermission("ce.admin")) {
                        // The config is re-read before the sync below so that each enchantment's
                        // enabled flag reflects the file; lang.yml is not reloaded here.
                        config.reload();
                        config.grabConfig();

                        // Syncs custom_enchants with the flags. An enabled enchantment that is not
                        // yet active is added and registered, and a disabled one that is active is
                        // removed and deregistered. The contains checks mean an enchantment
                        // already in the right state is left alone, so repeated reloads do not
                        // register it twice.
                        for(CustomEnchantment ce : Enchantments.all) {
                            if(ce.enabled) {
                                if(!Enchantments.custom_enchants.contains(ce)) {
                                    Enchantments.custom_enchants.add(ce);
                                    Enchantments.registerEnchantment(ce);
                                }
                            } else {
                                if(Enchantments.custom_enchants.contains(ce)) {
                                    Enchantments.custom_enchants.remove(ce);
                                    Enchantments.deregisterEnchantment(ce);
                                }
                            }
                        }

                        String text = LangData.getStandardParse(LangData.Reloaded);
                        theSender.sendMessage(text);

                    } else {

                        // Without ce.admin the sender gets the usage text, which leaves out the
                        // admin commands, instead of a denial message.
                        sendCommandData(theSender);

                    }
                } else if(args[0].equalsIgnoreCase("refresh")) {
                    if(theSender instanceof Player) {
                        Player p = (Player) theSender;

                        // The contents array has a fixed size, so look for any non-empty slot
                        boolean empty = true;
                        for (ItemStack slot : p.getInventory().getContents()) {
                            if (slot != null) {
                                empty = false;
                                break;
                            }
                        }

                        if(empty) {
                            String text = LangData.getStandardParse(LangData.Inventory_Is_Empty, p);
                            p.sendMessage(text);
                        } else {
                            // For each item with lore, every lore line is tested against every
                            // active enchantment the item does not already carry. A match is a
                            // line starting with grey (§7) followed by the enchantment name, so
                            // the item gets the real enchantment back to fit its lore.
                            for(ItemStack item : p.getInventory().getContents()) {
                                if(item != null) {
                                    if(item.hasItemMeta() && item.getItemMeta().hasLore()) {
                                        for(String text : item.getItemMeta().getLore()) {
                                                for(CustomEnchantment ce : Enchantments.custom_enchants) {
                                                    if(!ce.hasEnchantment(item)) {
                                                        // This is a prefix test, so a lore line for a longer
                                                        // name that starts with a shorter enchantment's name
                                                        // matches both.
                                                        if(text.startsWith("§7" + ce.getName())) {

                                                            int lvl = 0;
                                                            for(String let : text.split(" ")) {
                                                                if(getLevel(let) > 0) {
                                                                    lvl = getLevel(let);
                                                                    break;
                                                                }
                                                            }

                                                            ce.readdEnchantment(item, lvl);
                                                            String msg = LangData.getStandardParse(LangData.Updated_Enchantment, p);
                                                            msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
                                                            msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(lvl));
                                                            msg = msg.replaceAll("%LEVEL%", String.valueOf(lvl));
                                                            p.sendMessage(msg);
                                                        }
                                                    }
                                                }

                                           }
                                        }
                                    }
                                }

                            // Sent once after the whole scan, whether or not any enchantment was
                            // re-added.
                            String text = LangData.getStandardParse(LangData.Update_Successful, p);
                            p.sendMessage(text);
                        }
                    } else {
                        String text = LangData.getStandardParse(LangData.Require_Player_Usage);
                        theSender.sendMessage(text);
                    }
                }
            } else if(args.length == 3) {
                if(theSender.hasPermission("ce.admin")) {
                    if(args[0].equalsIgnoreCase("get")) {
                        if(theSender instanceof Player) {
                            Player p = (Player) theSender;
                            for(CustomEnchantment ce : Enchantments.custom_enchants) {
                                // Names are compared case-insensitively with spaces written as
                                // underscores, so "vein_miner" matches "Vein Miner".
                                if(args[1].equalsIgnoreCase(ce.getName().replace(" ", "_"))) {
                                    // A level that is not a whole number from 1 gets the usage text.
                                    int level = args[2].matches("[0-9]{1,9}") ? Integer.parseInt(args[2]) : 0;
                                    // The limit of nine digits keeps parseInt inside int range
                                    // (999999999 is below 2^31), so it cannot throw. Input such as
                                    // "0", "-1" or "abc" ends here.
                                    if(level < 1) {
                                        sendCommandData(theSender);
                                    } else if(level > ce.getMaxLevel()) {
                                        String msg = LangData.getStandardParse(LangData.Higher_Than_Max, p);
                                        msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
                                        msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(level));
                                        msg = msg.replaceAll("%LEVEL%", String.valueOf(level));
                                        p.sendMessage(msg);
                                    } else {
                                        p.getInventory().addItem(ce.addBookEnchantment(new ItemStack(Material.ENCHANTED_BOOK, 1), level));
                                        String msg = LangData.getStandardParse(LangData.Gave_Book, p);
                                        msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
                                        msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(level));
                                        msg = msg.replaceAll("%LEVEL%", String.valueOf(level));
                                        p.sendMessage(msg);
                                    }
                                    // Returning on the first match means the invalid-name message
                                    // below is reached only when no active enchantment matched.
                                    return true;
                                }
                            }

                            String msg = LangData.getStandardParse(LangData.Not_Valid_Enchantment, p);
                            // Literal replace is used here rather than replaceAll, so the raw
                            // arguments go into the message exactly as typed.
                            msg = msg.replace("%ENCHANTMENT%", args[1]);
                            msg = msg.replace("%ENCHANTMENT_WITH_LEVEL%", args[1] + " " + args[2]);
                            msg = msg.replace("%LEVEL%", args[2]);
                            p.sendMessage(msg);
                        } else {
                            String text = LangData.getStandardParse(LangData.Require_Player_Usage);
                            theSender.sendMessage(text);
                        }
                    } else {
                        sendCommandData(theSender);
                    }
                }
            } else if(args.length == 4) {
                if(theSender.hasPermission("ce.admin")) {
                    if(args[0].equalsIgnoreCase("give")) {
                        // Looks up the target by name. A null result and an offline player both
                        // lead to Not_Valid_Player with the typed name.
                        Player rec = Bukkit.getPlayer(args[1]);
                        if(rec != null) {
                            if(rec.isOnline()) {
                                for(CustomEnchantment ce : Enchantments.custom_enchants) {
                                    if(args[2].equalsIgnoreCase(ce.getName().replace(" ", "_"))) {
                                        int level = args[3].matches("[0-9]{1,9}") ? Integer.parseInt(args[3]) : 0;
                                        if(level < 1) {
                                            sendCommandData(theSender);
                                        } else if(level > ce.getMaxLevel()) {
                                            // The one-argument parse is used here, so %PLAYER% is
                                            // not filled. The max-level message goes to the
                                            // sender, while the Gave_Book message below goes to
                                            // the recipient, not to the sender.
                                            String msg = LangData.getStandardParse(LangData.Higher_Than_Max);
                                            msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
                                            msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(level));
                                            msg = msg.replaceAll("%LEVEL%", String.valueOf(level));
                                            theSender.sendMessage(msg);
                                        } else {
                                            rec.getInventory().addItem(ce.addBookEnchantment(new ItemStack(Material.ENCHANTED_BOOK, 1), level));
                                            String msg = LangData.getStandardParse(LangData.Gave_Book);
                                            msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
                                            msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(level));
                                            msg = msg.replaceAll("%LEVEL%", String.valueOf(level));
                                            rec.sendMessage(msg);
                                        }
                                        return true;
                                    }
                                }

                                String msg = LangData.getStandardParse(LangData.Not_Valid_Enchantment);
                                msg = msg.replace("%ENCHANTMENT%", args[2]);
                                msg = msg.replace("%ENCHANTMENT_WITH_LEVEL%", args[2] + " " + args[3]);
                                msg = msg.replace("%LEVEL%", args[3]);
                                theSender.sendMessage(msg);

                            } else {
                                theSender.sendMessage(LangData.getStandardParse(LangData.Not_Valid_Player).replace("%PLAYER%", args[1]));
                            }
                        } else theSender.sendMessage(LangData.getStandardParse(LangData.Not_Valid_Player).replace("%PLAYER%", args[1]));

                    } else {
                        sendCommandData(theSender);
                    }
                }
            } else {
                sendCommandData(theSender);
            }
        }

        return true;
    }

    /**
     * Everyone sees the refresh entry. Only operators or holders of ce.admin also see reload, get
     * and give.
     */
    public void sendCommandData(CommandSender p) {
        p.sendMessage("§7---[ §b" + pdf.getName() + " §7v§b" + version + " §7]---");
        p.sendMessage(" ");
        p.sendMessage("§7Commands: ");
        p.sendMessage("  §7§l• §r§7/§3ce Refresh");
        p.sendMessage("    §7§l> §r§7Updates all Captains Enchants on items in your inventory");
        if(p.isOp() || p.hasPermission("ce.admin")) {
            p.sendMessage("  §7§l• §r§7/§3ce reload");
            p.sendMessage("    §7§l> §r§7Updates the plugin to reflect config.yml changes");
            p.sendMessage("  §7§l• §r§7/§3ce get <Enchantment_Name> <Level>");
            p.sendMessage("    §7§l> §r§7Gives you an enchanted book with the specified enchantment on it");
            p.sendMessage("    §7§l> §r§7Usage: §r§7/§3ce get Vein_Miner 1");
            p.sendMessage("  §7§l• §r§7/§3ce give <Player> <Enchantment_Name> <Level>");
            p.sendMessage("    §7§l> §r§7Gives the player an enchanted book with the specified enchantment on it");
            p.sendMessage("    §7§l> §r§7Usage: §r§7/§3ce give ExamplePlayer Vein_Miner 1");
        }
        p.sendMessage(" ");
    }

    public int getLevel(String rom) {
        switch(rom) {
            case "I":
                return 1;
            case "II":
                return 2;
            case "III":
                return 3;
            case "IV":
                return 4;
            default:
                return 0;
        }
    }

}
