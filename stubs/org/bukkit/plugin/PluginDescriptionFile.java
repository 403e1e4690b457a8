// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;

/** What a plugin.yml says. */
public class PluginDescriptionFile {

    private final Map<String, Object> values;

    public PluginDescriptionFile(Map<String, Object> values) {
        this.values = values;
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return (String) values.get("main");
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) values.getOrDefault("authors", List.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Map.of());
    }
}
