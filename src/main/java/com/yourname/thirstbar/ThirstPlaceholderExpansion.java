/*
 * Exposes each player's stored water level to PlaceholderAPI under the "thirstbar" identifier.
 * onRequest reads the level from the plugin, treats a missing value as full, and renders it as
 * rounded text, one-decimal text, a percentage or a bar built by the plugin.
 */
package com.yourname.thirstbar;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class ThirstPlaceholderExpansion extends PlaceholderExpansion {

    private final WaterBarPlugin plugin;

    public ThirstPlaceholderExpansion(WaterBarPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "thirstbar";
    }

    @Override
    public @NotNull String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        if (player == null) {
            return null;
        }

        // A floor of 1 prevents division by zero when the configured maximum is zero or negative.
        final int maxWater = Math.max(1, plugin.getMaxWater());
        double waterLevel = getWaterLevel(player, maxWater);
        // The ratio is clamped to 0..1, so a level of 30 with a maximum of 20 shows 100%.
        double percentage = Math.max(0D, Math.min(1D, waterLevel / maxWater));

        switch (params.toLowerCase(Locale.ROOT)) {
            case "water_level":
                // Rounds before truncating to int, so 12.5 becomes 13.
                return String.valueOf((int) Math.round(waterLevel));
            case "water_level_formatted":
                return String.format(Locale.ROOT, "%.1f", waterLevel);
            case "water_percentage":
                return String.valueOf((int) Math.round(percentage * 100D));
            case "water_bar":
                return plugin.buildBar(percentage);
            default:
                // Unknown placeholders return null, which PlaceholderAPI treats as unhandled.
                return null;
        }
    }

    private double getWaterLevel(OfflinePlayer player, int maxWater) {
        Double storedLevel = plugin.getPlayerWaterLevel(player.getUniqueId());
        // A player with no stored level is reported at the maximum.
        return storedLevel != null ? storedLevel : maxWater;
    }
}
