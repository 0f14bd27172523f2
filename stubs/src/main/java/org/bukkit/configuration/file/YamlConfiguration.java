// Part of the stand-in for the Bukkit 1.15 server: a YAML file, parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing or unreadable, as on a server. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // A missing file is silent here; Bukkit logs an error.
        if (file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                Object data = new Yaml().load(in);
                if (data instanceof Map) {
                    config.root = (Map<?, ?>) data;
                }
            } catch (IOException | YAMLException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }
}
