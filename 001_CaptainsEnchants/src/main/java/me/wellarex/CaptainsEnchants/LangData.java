package me.wellarex.CaptainsEnchants;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Loads lang.yml messages into static strings. They stay empty until grabConfig has run once.
 */
public class LangData {
	Logger Log = Bukkit.getLogger();
	File configFile;
	FileConfiguration config;
	
	public static String Got_Enchantment = "";
	public static String Reloaded = "";
	public static String Inventory_Is_Empty = "";
	public static String Updated_Enchantment = "";
	public static String Update_Successful = "";
	public static String Require_Player_Usage = "";
	public static String Higher_Than_Max = "";
	public static String Gave_Book = "";
	public static String Not_Valid_Enchantment = "";
	
	public LangData() {
		Log.info("Loading lang.yml");
		reload();
		grabConfig();
	}
	
	public void reload() {
		configFile = new File ("plugins/CaptainsEnchants/lang.yml");
		this.config = YamlConfiguration.loadConfiguration(configFile);
		
		if (!configFile.exists()){
			config.options().copyDefaults(true);
			// This copies the bundled lang.yml only if it is absent; false means an existing file
			// is never overwritten.
			Main.getMain().saveResource("lang.yml", false);
			Log.info("lang.yml File Didn't Exist... Creating...");
		}
	}
	
	// This just checks the values
	public void grabConfig() {
		// Every "&" becomes "§" so that colour codes render. Any literal ampersand in a message is
		// converted too.
		Got_Enchantment = config.getString("Enchanting.Got_Enchantment", "&aYou got &7%ENCHANTMENT_WITH_LEVEL% &afrom this session").replace("&", "§");
		Reloaded = config.getString("Commands.Reloaded", "&aReloaded %PLUGIN_NAME%").replace("&", "§");
		Inventory_Is_Empty = config.getString("Commands.Inventory_Is_Empty", "&cInventory is empty").replace("&", "§");
		Updated_Enchantment = config.getString("Commands.Updated_Enchantment", "&aUpdated &7%ENCHANTMENT_WITH_LEVEL%").replace("&", "§");
		Update_Successful = config.getString("Commands.Update_Successful", "&aUpdated Entire Inventory").replace("&", "§");
		Require_Player_Usage = config.getString("Commands.Require_Player_Usage", "Must be a player for this command").replace("&", "§");
		Higher_Than_Max = config.getString("Commands.Higher_Than_Max", "&c%LEVEL% is higher than the max level").replace("&", "§");
		Gave_Book = config.getString("Commands.Gave_Book", "&aGiven 1 &7%ENCHANTMENT_WITH_LEVEL% &aBook").replace("&", "§");
		Not_Valid_Enchantment = config.getString("Commands.Not_Valid_Enchantment", "&cNo enchantments named %ENCHANTMENT%").replace("&", "§");
	}
	
	/**
	 * This fills only %PLUGIN_NAME%; callers replace message-specific placeholders themselves.
	 * replaceAll treats its arguments as a regular expression and a replacement pattern.
	 */
	public static String getStandardParse(String text) {
		text = text.replaceAll("%PLUGIN_NAME%", Main.pdf.getName());
		
		return text;
	}
	
	/**
	 * Also fills %PLAYER% from p, so p must not be null.
	 */
	public static String getStandardParse(String text, Player p) {
		text = text.replaceAll("%PLUGIN_NAME%", Main.pdf.getName());
		text = text.replaceAll("%PLAYER%", p.getName());
		
		return text;
	}
}
