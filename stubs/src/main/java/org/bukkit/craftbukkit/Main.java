// Part of the stand-in for the Bukkit 1.15 server: the start. Loads plugins/*.jar, puts the op Steve
// online and runs each line typed on standard input as a command of Steve's; "stop" ends it.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Unlike CraftBukkit's start, this opens no network port; after every line, blank ones too, the
 * scheduler's tick(20) runs before Steve's new messages are printed.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.getPluginManager().loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Main.class.getClassLoader()));
        }
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            server.getPluginManager().enablePlugin(plugin);
        }
        Player steve = server.addPlayer("Steve");
        steve.setOp(true);
        System.out.println("Steve joined the game. Type his commands (e.g. ce get Vein_Miner 2), or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        List<String> messages = steve.getMessages();
        int shown = 0;
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.dispatchCommand(steve, line);
            }
            server.getScheduler().tick(20);
            for (; shown < messages.size(); shown++) {
                System.out.println("[Steve] " + messages.get(shown));
            }
        }
        server.getPluginManager().disablePlugins();
    }
}
