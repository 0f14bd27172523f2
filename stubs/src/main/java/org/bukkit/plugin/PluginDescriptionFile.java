// Part of the stand-in for the Bukkit 1.15 server: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Object> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        // Unlike Bukkit, which rejects a plugin.yml without name, version or main, this stub
        // stores the text "null" for a missing key.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        Object declared = map.get("commands");
        commands = declared instanceof Map ? (Map<String, Object>) declared : Collections.<String, Object>emptyMap();
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = Collections.emptyMap();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Object> getCommands() {
        return commands;
    }
}
