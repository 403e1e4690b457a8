/*
 * Tests the plug-in's public Java API and its PlaceholderAPI expansion: water levels for online,
 * offline and unknown players, settings clamped to valid ranges, bar rendering, and placeholder
 * replacement. The expansion is registered only when PlaceholderAPI is already loaded before the
 * plug-in enables.
 */
package com.yourname.thirstbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class PlaceholderTest extends PluginTest {

    @Test
    void publicApiAnswersOnlineOfflineAndUnknownPlayersAndGivesClampedSettings() throws Exception {
        // One 200-tick drain step takes 0.33 from 40, giving 39.67. The value is still there after
        // Bea quits and the plug-in is loaded again, because it is read back from player.yml. A
        // player with no record gives null.
        Player bea = server.join("Bea", false);
        say(player, "water set Bea 40");
        server.tick(200);
        assertEquals(39.67, plugin.getPlayerWaterLevel(bea.getUniqueId()), 1e-9);
        server.quit(bea);
        server.disablePlugin(plugin);
        plugin = (WaterBarPlugin) server.loadPlugin("plugin.yml");
        assertEquals(39.67, plugin.getPlayerWaterLevel(bea.getUniqueId()), 1e-9);
        assertNull(plugin.getPlayerWaterLevel(UUID.randomUUID()));

        // Thresholds are capped at the maximum, so 80 and 70 both become 50. A maximum of 0 is
        // raised to 1, which pulls the warning threshold down to 1, and a critical threshold of -5
        // is raised to 0.
        configure("water-levels.max-water", 50, "thresholds.low-water", 80, "thresholds.critical", 70);
        assertEquals(List.of(50, 50, 50), List.of(plugin.getMaxWater(), plugin.getWarningThreshold(), plugin.getCriticalThreshold()));
        configure("water-levels.max-water", 0, "thresholds.critical", -5);
        assertEquals(List.of(1, 1, 0), List.of(plugin.getMaxWater(), plugin.getWarningThreshold(), plugin.getCriticalThreshold()));

        // An unknown colour name falls back to DARK_GRAY and logs a warning. With a length of 4,
        // 0.7 × 4 = 2.8 is shown as 3 filled symbols and 1 empty one. Fractions above 1 or below 0
        // are clamped to a full or an empty bar.
        configure("display.bar-length", 4, "display.filled-symbol", "#", "display.empty-symbol", "-",
                "display.filled-color", "green", "display.empty-color", "sky");
        assertTrue(logs.contains("WARNING Unknown color 'sky'. Using DARK_GRAY instead."), logs::toString);
        assertEquals("\u00A78[\u00A7a###\u00A78-\u00A78]", plugin.buildBar(0.7));
        assertEquals("[####]", strip(plugin.buildBar(1.5)));
        assertEquals("[----]", strip(plugin.buildBar(-1)));
    }

    @Test
    void placeholdersAnswerOnceThePluginFindsPlaceholderApiAtStart() throws Exception {
        // The plug-in is reloaded after PlaceholderAPI is loaded, so that it finds PlaceholderAPI
        // at start and registers the expansion.
        assertTrue(logs.contains("INFO PlaceholderAPI not found. Expansion will not be registered."), logs::toString);
        server.disablePlugin(plugin);
        JavaPlugin placeholderApi = server.loadPlugin("me/clip/placeholderapi/plugin.yml");
        plugin = (WaterBarPlugin) server.loadPlugin("plugin.yml");
        assertTrue(logs.contains("INFO PlaceholderAPI expansion registered successfully."), logs::toString);

        // From 42.25: the level gives "42", the formatted level "42.3" and the percentage of 100
        // "42". Unknown thirstbar names and other namespaces are left as typed.
        say(server.console, "water set Alex 42.25");
        assertEquals("42 42.3 42 " + plugin.buildBar(0.4225) + " %thirstbar_thirst% %other_water_level%",
                PlaceholderAPI.setPlaceholders(player, "%thirstbar_water_level% %thirstbar_water_level_formatted% "
                        + "%thirstbar_water_percentage% %thirstbar_water_bar% %thirstbar_thirst% %other_water_level%"));
        // An offline player the plug-in has never seen reads as 100 on all three placeholders.
        OfflinePlayer stranger = UUID::randomUUID;
        assertEquals("100 100.0 100", PlaceholderAPI.setPlaceholders(stranger,
                "%thirstbar_water_level% %thirstbar_water_level_formatted% %thirstbar_water_percentage%"));

        server.disablePlugin(plugin);
        server.disablePlugin(placeholderApi);
    }
}
