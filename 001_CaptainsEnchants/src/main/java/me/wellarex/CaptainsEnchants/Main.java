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

/**
 * Plugin entry point. The config, lang and integration objects are static so other classes can
 * reach them.
 */
public class Main extends JavaPlugin implements Listener{

	Logger Log = Bukkit.getLogger();
	static Main instance;

	Enchanting enchanting;
	Enchantments enchants;
	InvClick invClick;
	
	public static ConfigData config;
	public static LangData lang;
	
	public static BlockIntegrations bi;
	public static CombatIntegrations ci;
	
	public String version;
	public static PluginDescriptionFile pdf;
	
	public String mainLogText;
	
	public void onEnable() {
		
		// This is set first because ConfigData and LangData call Main.getMain() while they load.
		instance = this;
		pdf = this.getDescription();
		
		version = pdf.getVersion();
		
		lang = new LangData();

		mainLogText = "---------- [ " + pdf.getName() + " v" + version + " ] ----------";

		enchants = new Enchantments();
		
		// This is created after Enchantments and before setup, so grabConfig writes enabled,
		// chance and maxLevel onto each enchantment before setup runs.
		config = new ConfigData();
		
		enchants.setup();
		
		enchanting = new Enchanting(this);
		invClick = new InvClick(this);
		
		bi = new BlockIntegrations(this);
		ci = new CombatIntegrations(this);
		
		Bukkit.getPluginManager().registerEvents(this, this);
		Bukkit.getPluginManager().registerEvents(enchanting, this);
		Bukkit.getPluginManager().registerEvents(invClick, this);

		mainLogText = "---------- [ " + pdf.getName() + " v" + version + " ] ----------";

		int len = mainLogText.length();

		String sub = "";

		// This builds a dash line the same length as the header line.
		for (int i = 0; i < mainLogText.length(); i++) {
			sub += "-";
		}

		Log.info(mainLogText);
		Log.info(" ");
		Log.info("                    Enabled!");
		Log.info(" ");
		Log.info(sub);
	}
	
	public void onDisable () {
		
		enchants.deregisterEnchantments();
		
		String sub = "";

		for (int i = 0; i < mainLogText.length(); i++) {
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

	/*
	 * Commands
	 */
	
	@Override
	public boolean onCommand(CommandSender theSender, Command cmd, String commandLabel, String[] args) {
		
		// Only the label "ce" is handled. Any other label returns true with no message.
		if (commandLabel.equalsIgnoreCase("ce")) {
			
			if (args.length == 1) {		
				if (args[0].equalsIgnoreCase("reload")) {
					if (theSender.hasPermission("ce.admin")) {
						
						// After rereading, custom_enchants and registration are brought in line
						// with each enabled flag. Only enchantments whose flag disagrees with
						// their membership are added or removed.
						Main.config.reload();
						Main.config.grabConfig();
						for (CustomEnchantment ce : Enchantments.all) {
							if (ce.enabled) {
								if (!Enchantments.custom_enchants.contains(ce)) {
									Enchantments.custom_enchants.add(ce);
									Enchantments.registerEnchantment(ce);
								}
							}
							else {
								if (Enchantments.custom_enchants.contains(ce)) {
									Enchantments.custom_enchants.remove(ce);
									Enchantments.deregisterEnchantment(ce);
								}
							}
						} 
						String text = LangData.getStandardParse(LangData.Reloaded);
						theSender.sendMessage(text);
					} else
						sendCommandData(theSender);
				}
				else if (args[0].equalsIgnoreCase("refresh")) {
					if (theSender instanceof Player) {
						Player p = (Player)theSender;
						
						// The contents array has a fixed size, so look for any non-empty slot
						boolean empty = true;
						for (ItemStack slot : p.getInventory().getContents()) {
							if (slot != null) {
								empty = false;
								break;
							}
						}
						
						if (empty) {
							String text = LangData.getStandardParse(LangData.Inventory_Is_Empty, p);
							p.sendMessage(text);
						}
						else {
							for (ItemStack item : p.getInventory().getContents()) {
								if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
									for (String text : item.getItemMeta().getLore()) {
										for (CustomEnchantment ce : Enchantments.custom_enchants) {
											// This matches lore lines that start with grey plus
											// the enchantment name, on items that don't yet carry
											// it. The level is the first roman token, so "§7Vein
											// Miner II" gives 2; a line with no I–IV token gives
											// 0.
											if (!ce.hasEnchantment(item) && text.startsWith("§7" + ce.getName())) {
												
												int lvl = 0;
												for (String let : text.split(" ")) {
													if (getLevel(let) > 0) {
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
							String text = LangData.getStandardParse(LangData.Update_Successful, p);
							p.sendMessage(text);
						}
					}
					else {
						String text = LangData.getStandardParse(LangData.Require_Player_Usage);
						theSender.sendMessage(text);
					}
				}
			}
			else if (args.length == 3) {
				// Three-argument commands need ce.admin. Without it, nothing is sent back.
				if (theSender.hasPermission("ce.admin")) {
					if (args[0].equalsIgnoreCase("get")) {
						
						if (theSender instanceof Player) {
							Player p = (Player)theSender;
						
							for (CustomEnchantment ce: Enchantments.custom_enchants) {
								// The name argument uses underscores for spaces and ignores case,
								// e.g. Vein_Miner. Only enchantments currently in custom_enchants
								// can match.
								if (args[1].equalsIgnoreCase(ce.getName().replace(" ","_"))) {
									
									// A non-numeric level throws NumberFormatException. Only
									// levels above the maximum are rejected, so 0 or negative
									// values pass.
									int level = Integer.parseInt(args[2]);
									
									if (level > ce.getMaxLevel()) {
										String msg = LangData.getStandardParse(LangData.Higher_Than_Max, p);
										msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
										msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(level));
										msg = msg.replaceAll("%LEVEL%", String.valueOf(level));
										p.sendMessage(msg);
									}
									else {
										p.getInventory().addItem(ce.addBookEnchantment(new ItemStack(Material.ENCHANTED_BOOK, 1), level));
										String msg = LangData.getStandardParse(LangData.Gave_Book, p);
										msg = msg.replaceAll("%ENCHANTMENT%", ce.getName());
										msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", ce.getName() + " " + ce.getRoman(level));
										msg = msg.replaceAll("%LEVEL%", String.valueOf(level));
										p.sendMessage(msg);
									}
									// This returns on the first match, so the not-valid message is
									// sent only when no name matched.
									return true;
								}
							}
							String msg = LangData.getStandardParse(LangData.Not_Valid_Enchantment, p);
							msg = msg.replaceAll("%ENCHANTMENT%", args[1]);
							msg = msg.replaceAll("%ENCHANTMENT_WITH_LEVEL%", args[1] + " " + args[2]);
							msg = msg.replaceAll("%LEVEL%", args[2]);
							p.sendMessage(msg);
						}
						else {
							String text = LangData.getStandardParse(LangData.Require_Player_Usage);
							theSender.sendMessage(text);
						}
					} else
						sendCommandData(theSender);
				}
			}
			else {
				sendCommandData(theSender);
			}
		}
		return true;
	}

	
	public void sendCommandData(CommandSender p) {
		p.sendMessage("§7---[ §b" + pdf.getName() + " §7v§b" + version + " §7]---");
		p.sendMessage(" ");
		p.sendMessage("§7Commands: ");
		p.sendMessage("  §7§l• §r§7/§3ce Refresh");
		p.sendMessage("    §7§l> §r§7Updates all Captains Enchants on items in your inventory");
		// Admin commands are listed for ops or holders of ce.admin.
		if (p.isOp() || p.hasPermission("ce.admin")) {
			p.sendMessage("  §7§l• §r§7/§3ce reload");
			p.sendMessage("    §7§l> §r§7Updates the plugin to reflect config.yml changes");
			p.sendMessage("  §7§l• §r§7/§3ce get <Enchantment_Name> <Level>");
			p.sendMessage("    §7§l> §r§7Gives you an enchanted book with the specified enchantment on it");
			p.sendMessage("    §7§l> §r§7Usage: §r§7/§3ce get Vein_Miner 1");
		}
		p.sendMessage(" ");
	}
	
	public int getLevel(String rom) {
		int level = 0;
		
		switch (rom) {
		case "I":
			level = 1;
			break;
			
		case "II":
			level = 2;
			break;
			
		case "III":
			level = 3;
			break;
			
		case "IV":
			level = 4;
			break;
		}
		
		return level;
	}

}
