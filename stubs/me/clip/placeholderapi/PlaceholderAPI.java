// Small working replacement of PlaceholderAPI (stubs/): not the real plug-in, only what ThirstBar and its callers use.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/** The calls other plug-ins make: placeholders in a text filled through the registered expansions. */
public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /** False when an expansion of that identifier is already registered. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        return EXPANSIONS.putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    static void unregisterAll() {
        EXPANSIONS.clear();
    }

    /** Each %identifier_params% that an expansion answers is replaced; the others stay as they are. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return PLACEHOLDER.matcher(text).replaceAll(match -> {
            PlaceholderExpansion expansion = EXPANSIONS.get(match.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, match.group(2));
            return Matcher.quoteReplacement(value == null ? match.group() : value);
        });
    }
}
