// Part of the stand-in for the Bukkit 1.15 server: values read by dotted path.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileConfiguration {
    protected Map<?, ?> root = new LinkedHashMap<>();
    private final Options options = new Options();

    public Options options() {
        return options;
    }

    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            // Stored and never read: this stub holds no default values, so nothing is copied as
            // Bukkit would do.
            copyDefaults = value;
            return this;
        }
    }
}
