// Small working replacement of PlaceholderAPI (stubs/): not the real plug-in, only what ThirstBar and its callers use.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

/** Answers %identifier_params% for its identifier once registered. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The value for params, or null to leave the placeholder as it is. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
