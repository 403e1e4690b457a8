/*
 * Checks the /water command end to end: what the plug-in writes to its data folder on enable and
 * disable, how it reports missing config options, and each subcommand's replies, permission
 * checks, level clamping and tab completion. Each test starts with the plug-in loaded and Alex
 * online with admin rights, runs command lines through say, and compares the last message the
 * sender got back.
 */
package com.yourname.thirstbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {

    @Test
    void enableCopiesConfigAndCreatesPlayerFileAndDisableSavesLevels() throws Exception {
        // The config.yml written on first enable must match the one packed with the plug-in byte
        // for byte.
        try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            assertEquals(new String(shipped.readAllBytes(), StandardCharsets.UTF_8), Files.readString(dataFile("config.yml").toPath()));
        }
        assertTrue(dataFile("player.yml").exists());
        // With the shipped config nothing may be logged at WARNING, so every option the plug-in
        // reads has to be present in it.
        assertTrue(logs.stream().noneMatch(line -> line.startsWith("WARNING")), logs::toString);

        // Levels are written to player.yml only on disable, under the key "<uuid>.water". The -1
        // default tells a missing entry apart from a saved zero.
        say(server.console, "water set Alex 42");
        server.disablePlugin(plugin);
        assertEquals(42.0, YamlConfiguration.loadConfiguration(dataFile("player.yml")).getDouble(player.getUniqueId() + ".water", -1));
    }

    @Test
    void configLackingOptionsLogsOneWarningNamingThem() throws Exception {
        // The plug-in is disabled first so that the cut-down config is already on disk when it
        // loads again.
        server.disablePlugin(plugin);
        Files.writeString(dataFile("config.yml").toPath(), "water-levels:\n  max-water: 50\n");
        server.loadPlugin("plugin.yml");

        // All missing paths go into a single comma-separated warning, not one line per path. The
        // test expects a count of 39, beginning at water-levels.starting-water and ending at
        // cauldron.scan-radius.
        List<String> missing = logs.stream().filter(line -> line.contains("is missing")).toList();
        assertEquals(1, missing.size());
        assertTrue(missing.get(0).startsWith("WARNING Your config.yml is missing 39 option(s)"));
        assertTrue(missing.get(0).contains("water-levels.starting-water, "));
        assertTrue(missing.get(0).endsWith("cauldron.scan-radius"));
    }

    @Test
    void checkShowsOwnLevelAndOthersOnlyToAdmins() {
        Player bea = server.join("Bea", false);
        assertEquals("Your water level: 100/100", say(bea, "water check"));
        assertEquals("No permission!", say(bea, "water check Alex"));
        assertEquals("Bea's water level: 100/100", say(player, "/water check Bea"));
        assertEquals("Player 'Nobody' is not online.", say(player, "water check Nobody"));
        assertEquals("Usage: /water check <player>", say(server.console, "water check"));
    }

    @Test
    void giveHandsTaggedItemsToAdminPlayersOnly() {
        say(player, "water give dirty");
        say(player, "water give waterskin");
        ItemStack[] contents = player.getInventory().getContents();
        ItemMeta bottle = contents[0].getItemMeta();
        assertEquals(Material.POTION, contents[0].getType());
        assertEquals("Dirty Water", strip(bottle.getDisplayName()));
        assertTrue(bottle.getPersistentDataContainer().has(new NamespacedKey("thirstbar", "dirty_water")));
        ItemMeta skin = contents[1].getItemMeta();
        assertEquals(Material.LEATHER, contents[1].getType());
        assertEquals("Waterskin", strip(skin.getDisplayName()));
        assertEquals(List.of("Empty"), skin.getLore().stream().map(PluginTest::strip).toList());
        assertTrue(skin.getPersistentDataContainer().has(new NamespacedKey("thirstbar", "waterskin")));
        assertEquals("Given waterskin item.", last(player.messages));

        // The console is refused before the item name is looked at, and a non-admin is refused
        // before it too.
        assertEquals("Only players can use /water give.", say(server.console, "water give clean"));
        assertEquals("No permission!", say(server.join("Bea", false), "water give clean"));
        assertEquals("Unknown item 'potato'. Use clean, dirty or waterskin.", say(player, "water give potato"));
    }

    @Test
    void setAddAndResetClampTheLevelAndTellTheTarget() {
        Player bea = server.join("Bea", false);
        assertEquals("Bea's water level is now 100/100.", say(player, "water set Bea 150"));
        assertEquals("Your water level was set to 100/100.", last(bea.messages));
        assertEquals("Bea's water level is now 70/100.", say(player, "water add Bea -30"));
        assertEquals("Bea's water level is now 0/100.", say(player, "water add Bea -500"));
        assertEquals("'lots' is not a valid number.", say(player, "water set Bea lots"));
        assertEquals("Usage: /water set <player> <amount>", say(player, "water set Bea"));
        assertEquals("Bea's water level is now 100/100.", say(player, "water reset Bea"));
        assertEquals("No permission!", say(bea, "water set Alex 5"));
        // Alex's own level is still 100, so the commands aimed at Bea changed only Bea.
        assertEquals("Your water level: 100/100", say(player, "water check"));
    }

    @Test
    void reloadAppliesAChangedConfig() throws Exception {
        say(player, "water set Alex 30");
        assertEquals("No permission!", say(server.join("Bea", false), "water reload"));
        configure("water-levels.max-water", 50);
        assertEquals("Water configuration reloaded.", last(server.console.messages));
        assertEquals("Your water level: 30/50", say(player, "water check"));
    }

    @Test
    void helpListsLinesByPermissionAndOtherInputIsAnswered() {
        say(player, "water help");
        assertEquals(8, player.messages.size());
        Player bea = server.join("Bea", false);
        bea.permissions.add("thirstbar.reload");
        say(bea, "water help");
        assertEquals(List.of("Water Commands:", "/water check [player] - Show a water level",
                "/water reload - Reload the configuration", "/water help - Show this help"),
                bea.messages.stream().map(PluginTest::strip).toList());

        assertEquals("Usage: /water <check|give|set|add|reset|reload|help>", say(player, "water"));
        assertEquals("Unknown command. Use /water help", say(player, "water fly"));
    }

    @Test
    void tabCompletionOffersWhatThePermissionAllowsAndTheTypedPrefix() {
        Player bea = server.join("Bea", false);
        assertEquals(List.of("check", "help", "give", "set", "add", "reset", "reload"), server.tabComplete(player, "water "));
        assertEquals(List.of("check", "help"), server.tabComplete(bea, "water "));
        assertEquals(List.of("reset", "reload"), server.tabComplete(player, "water RE"));
        assertEquals(List.of("waterskin"), server.tabComplete(player, "water give w"));
        assertEquals(List.of(), server.tabComplete(bea, "water give "));
        assertEquals(List.of("Bea"), server.tabComplete(player, "water check b"));
        assertEquals(List.of(), server.tabComplete(bea, "water check "));
        assertEquals(List.of("25"), server.tabComplete(player, "water add Bea 2"));
    }
}
