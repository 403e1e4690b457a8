// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values by dotted path; each dot steps into a nested section. */
public abstract class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<>();

    /**
     * A nested section comes back here as a plain Map, where Bukkit gives a ConfigurationSection.
     */
    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) {
                return null;
            }
            node = section.get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(parts[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(parts[parts.length - 1]);
        } else {
            section.put(parts[parts.length - 1], value);
        }
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    strings.add(value.toString());
                }
            }
        }
        return strings;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> maps = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof Map<?, ?> map) {
                    maps.add(map);
                }
            }
        }
        return maps;
    }

    public void save(File file) throws IOException {
        // No parent folders are made here, so a missing folder makes this throw; Bukkit creates
        // them before writing.
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();
}
