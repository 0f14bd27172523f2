/*
 * Starts a server with the plugin for one test. The constructor clears the plugin's data folder
 * and may write a config.yml into it. It then makes Steve an op and loads and enables the plugin;
 * stop disables it again. Between these, writeConfig followed by a ce reload changes the config of
 * the running plugin.
 */
package me.wellarex.CaptainsEnchants;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Stream;

import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** The stand-in server with the plug-in loaded from its plugin.yml and Steve (an op) online. */
class StandIn {
    /**
     * A path relative to the working directory; every instance uses this same folder.
     */
    static final File DATA = new File("plugins/CaptainsEnchants");

    final Server server = new Server();
    final Plugin plugin;
    final Player steve = server.addPlayer("Steve");

    /** Starts with no data folder (a first run), or with the shipped config.yml after the given text replacements. */
    StandIn(String... configReplacements) throws Exception {
        if (DATA.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(DATA.toPath())) {
                // Reverse order puts each path after its contents, so files and subfolders are
                // deleted before the folder that holds them.
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        if (configReplacements.length > 0) {
            writeConfig(configReplacements);
        }
        steve.setOp(true);
        plugin = server.getPluginManager().loadPlugin(StandIn.class.getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    static String shippedConfig() {
        try (InputStream in = StandIn.class.getResourceAsStream("/config.yml"); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream a single token; a missing or empty resource
            // ends in IllegalStateException.
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes config.yml: the shipped one with each (regex, replacement) pair applied. */
    static void writeConfig(String... replacements) throws Exception {
        String config = shippedConfig();
        // Steps by two, so an odd count fails with an index out of range; with no arguments the
        // shipped file is written unchanged.
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replaceAll(replacements[i], replacements[i + 1]);
        }
        DATA.mkdirs();
        Files.write(new File(DATA, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    Enchantment registered(String key) {
        return Enchantment.getByKey(new NamespacedKey(plugin, key));
    }

    List<String> run(Player who, String command) {
        // Cleared first so the list holds only the replies to this command.
        who.getMessages().clear();
        server.dispatchCommand(who, command);
        return who.getMessages();
    }

    void tick(int ticks) {
        server.getScheduler().tick(ticks);
    }

    void stop() {
        server.getPluginManager().disablePlugins();
    }
}
