package com.yourname.thirstbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** ThirstBar loaded by the stand-in host from its plugin.yml, with one op player, Alex, online. */
abstract class PluginTest {

    @TempDir
    File folder;
    Server server;
    WaterBarPlugin plugin;
    Player player;
    /** What the plug-in logged, as "LEVEL message". */
    final List<String> logs = new ArrayList<>();

    private final Logger log = Logger.getLogger("ThirstBar");
    private final Handler capture = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logs.add(record.getLevel() + " " + record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void start() throws Exception {
        log.addHandler(capture);
        server = new Server(folder);
        plugin = (WaterBarPlugin) server.loadPlugin("plugin.yml");
        player = server.join("Alex", true);
    }

    @AfterEach
    void stop() {
        log.removeHandler(capture);
    }

    static String strip(String text) {
        return text.replaceAll("\u00A7.", "");
    }

    static String last(List<String> messages) {
        return strip(messages.get(messages.size() - 1));
    }

    /** Runs a command line as the sender and gives the last message it got back. */
    String say(CommandSender sender, String line) {
        server.dispatch(sender, line);
        return last(sender instanceof Player p ? p.messages : ((ConsoleCommandSender) sender).messages);
    }

    /** The player's water level as the plug-in's public API gives it. */
    double water(Player who) {
        return plugin.getPlayerWaterLevel(who.getUniqueId());
    }

    File dataFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    /** Sets config.yml paths to values (path, value, path, value...) and reloads it with /water reload. */
    void configure(Object... pathsAndValues) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(dataFile("config.yml"));
        say(server.console, "water reload");
    }
}
