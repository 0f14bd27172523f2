/*
 * Loads the plugin's YAML settings into public static fields that the rest of the plugin reads,
 * and copies per-enchantment settings onto each entry of Enchantments.all. The constructor calls
 * reload before grabConfig because grabConfig reads config, which stays null until reload assigns
 * it. When plugins/CaptainsEnchants/config.yml is absent, reload writes the bundled default file.
 * Calling reload and then grabConfig again refreshes each static field.
 */
package me.wellarex.CaptainsEnchants;

import java.io.File;
import java.util.logging.Logger;

import me.wellarex.CaptainsEnchants.Echantments.All.FailSafe;
import me.wellarex.CaptainsEnchants.Echantments.CustomEnchantment;
import me.wellarex.CaptainsEnchants.Echantments.Enchantments;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigData {
	
	Logger Log = Bukkit.getLogger();
	File configFile;
	FileConfiguration config;
	
	public static boolean griefPreventionUse = true, townyUse = true, repairCostNerf;
	public static int maxRepairCost;
	public static int maxBookEnchants, maxItemEnchants;
	public static boolean customPrimary;
	public static int customPrimaryChance, customPrimaryMinimum;
	public static boolean trench5x5, veinMinerOreOnly, DvsL, DOT;
	
	public ConfigData() {
		Log.info("Loading Config.yml");
		reload();
		grabConfig();
	}
	
	public void reload() {
		configFile = new File ("plugins/CaptainsEnchants/config.yml");
		// The file is loaded before the existence check, so on a first run this config is empty
		// and grabConfig falls back to its inline defaults (MaxEnchants.Books gives 4, for
		// example). The freshly saved default file is only read on the next reload.
		this.config = YamlConfiguration.loadConfiguration(configFile);
		
		if (!configFile.exists()){
			config.options().copyDefaults(true);
			Main.getMain().saveDefaultConfig();
			Log.info("config.yml File Didn't Exist... Creating...");
		}
	}
	
	// This just checks the values
	public void grabConfig() {
		
		// Both hook flags depend only on whether that plugin is installed, not on any config
		// entry.
		if (Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention") == null) {
			griefPreventionUse = false; 
		}
		else
			griefPreventionUse = true;
		
		if (Bukkit.getServer().getPluginManager().getPlugin("Towny") == null) {
			townyUse = false;
		}
		else
			townyUse = true;
		
		Log.info("GriefPrevention API Hook: " + griefPreventionUse);
		Log.info("Towny API Hook: " + townyUse);
		
		DvsL = config.getBoolean("DamagevsLifesteal", false);
		DOT = config.getBoolean("DOTConfliction", false);
		maxBookEnchants = config.getInt("MaxEnchants.Books", 4);
		maxItemEnchants = config.getInt("MaxEnchants.Items", 6);
		customPrimary = config.getBoolean("Enchanting.CustomPrimary.Enabled", true);
		customPrimaryChance = config.getInt("Enchanting.CustomPrimary.Percent", 33);
		customPrimaryMinimum = config.getInt("Enchanting.CustomPrimary.Minimum", 2);
		repairCostNerf = config.getBoolean("RepairCostNerf.Enabled", false);
		maxRepairCost = config.getInt("RepairCostNerf.MaxAnvilCost", 30);
		trench5x5 = config.getBoolean("Trench.5x5", true);
		veinMinerOreOnly = config.getBoolean("VeinMiner.OreOnlyMode", false);
		
		// Each key is the enchantment name with spaces removed, so a name such as "Vein Miner"
		// reads "VeinMiner.Enabled", "VeinMiner.Chance" and "VeinMiner.MaxLevel".
		for (CustomEnchantment ce : Enchantments.all) {
			 if (ce instanceof FailSafe) {
				 // RepairCostNerf.Enabled switches FailSafe on and off instead of a key of its
				 // own. Its chance key is the name plus "Chance" with no dot, and its maxLevel is
				 // left unchanged.
				 ce.enabled = repairCostNerf;
				 ce.chance = config.getInt(ce.getName().replace(" ", "") + "Chance", 15);
			 }
			 else {
				 ce.enabled = config.getBoolean(ce.getName().replace(" ", "") + ".Enabled", true);
				 ce.chance = config.getInt(ce.getName().replace(" ", "") + ".Chance", 15);
				 ce.maxLevel = config.getInt(ce.getName().replace(" ", "") + ".MaxLevel", 3);
				 // maxVeinSize is overwritten only when the key exists, so enchantments without it
				 // keep their current value.
				 if (config.contains(ce.getName().replace(" ", "") + ".MaxVeinSize"))
					 ce.maxVeinSize = config.getInt(ce.getName().replace(" ", "") + ".MaxVeinSize");
			 }
		}
	}
}
