/*
 * Loads the player-facing message templates from plugins/CaptainsEnchants/lang.yml into public
 * static strings, turning every & into §. When the file is missing, it is copied from the plugin's
 * bundled resource. The constructor runs reload and then grabConfig, and that order matters
 * because grabConfig reads the config field that reload sets. On a first run the file is read
 * before it is written, so that run uses the defaults given to getString. The static
 * getStandardParse helpers fill only the plugin-name and player placeholders, and callers replace
 * the rest themselves.
 */
package me.wellarex.CaptainsEnchants;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class LangData {

    // MAIN
    Logger Log = Bukkit.getLogger();
    /**
     * Set by reload and pointing at a fixed relative path under plugins, so it resolves against
     * the server's working directory.
     */
    File configFile;
    /**
     * Holds whatever loadConfiguration read, which is empty if the file did not exist yet;
     * grabConfig depends on it being set.
     */
    FileConfiguration config;

    // CONFIG
    // ENCHANTING EVENT
    public static String Got_Enchantment = "";

    // COMMANDS
    public static String Reloaded = "";
    public static String Inventory_Is_Empty = "";
    public static String Updated_Enchantment = "";
    public static String Update_Successful = "";
    public static String Require_Player_Usage = "";
    public static String Higher_Than_Max = "";
    public static String Gave_Book = "";
    public static String Not_Valid_Enchantment = "";
    public static String Not_Valid_Player = "";

    public LangData() {
        Log.info("Loading lang.yml");
        // sets up the configFile variable and loads or creates the config file
        reload();
        grabConfig();
    }

    /**
     * Can be called again later, but only grabConfig copies the new values into the static
     * strings, so both must run for a change to show.
     */
    public void reload() {
        configFile = new File("plugins/CaptainsEnchants/lang.yml");
        config = YamlConfiguration.loadConfiguration(configFile);

        if(!(configFile.exists())) { // if config doesn't exist, create it
            config.options().copyDefaults(true);
            Main.getMain().saveResource("lang.yml", false);
            Log.info("lang.yml File Didn't Exist... Creating...");
        }
    }

    public void grabConfig() {
        // Each key falls back to the inline default when absent. Every & becomes §, the prefix
        // Minecraft reads as a colour code, so "&a" in the file shows as green text and a literal
        // & in a message becomes § as well.
        Got_Enchantment = config.getString("Enchanting.Got_Enchantment", "&aYou got &7%ENCHANTMENT_WITH_LEVEL% &afrom this session").replace("&", "§");

        Reloaded = config.getString("Commands.Reloaded", "&aReloaded %PLUGIN_NAME%").replace("&", "§");
        Inventory_Is_Empty = config.getString("Commands.Inventory_Is_Empty", "&cInventory is empty").replace("&", "§");
        Updated_Enchantment = config.getString("Commands.Updated_Enchantment", "&aUpdated &7%ENCHANTMENT_WITH_LEVEL%").replace("&", "§");
        Update_Successful = config.getString("Commands.Update_Successful", "&aUpdated Entire Inventory").replace("&", "§");
        // This default has no colour code, so it shows in the client's default colour.
        Require_Player_Usage = config.getString("Commands.Require_Player_Usage", "Must be a player for this command").replace("&", "§");
        Higher_Than_Max = config.getString("Commands.Higher_Than_Max", "&c%LEVEL% is higher than the max level").replace("&", "§");
        Gave_Book = config.getString("Commands.Gave_Book", "&aGiven 1 &7%ENCHANTMENT_WITH_LEVEL% &aBook").replace("&", "§");
        Not_Valid_Enchantment = config.getString("Commands.Not_Valid_Enchantment", "&cNo enchantments named %ENCHANTMENT%").replace("&", "§");
        Not_Valid_Player = config.getString("Commands.Not_Valid_Player", "&c%PLAYER% is not a valid online player").replace("&", "§");
    }

    /**
     * Fills only %PLUGIN_NAME% from the plugin description. Other placeholders such as %PLAYER%
     * stay in the text for the caller to replace.
     */
    public static String getStandardParse(String text) {
        text = text.replaceAll("%PLUGIN_NAME%", Main.pdf.getName());
        return text;
    }

    /**
     * Works like the one-argument form but also puts the player's name into %PLAYER%. Because
     * getName is called on p, p must not be null.
     */
    public static String getStandardParse(String text, Player p) {
        text = text.replaceAll("%PLUGIN_NAME%", Main.pdf.getName());
        text = text.replaceAll("%PLAYER%", p.getName());
        return text;
    }
}
