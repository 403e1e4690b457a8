// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the host once, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        description.getCommands().forEach((name, values) ->
                commands.put(name, new PluginCommand(name, this, (String) values.get("usage"))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // Bukkit gives each plug-in its own PluginLogger that prefixes messages with the plug-in
        // name; this stub returns the plain logger of that name.
        return Logger.getLogger(getName());
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the config.yml on the class path into the data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, which also sets the jar's config.yml as defaults, this stub loads only
        // the file in the data folder.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
