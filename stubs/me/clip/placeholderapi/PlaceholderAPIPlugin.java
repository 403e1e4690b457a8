// Small working replacement of PlaceholderAPI (stubs/): not the real plug-in, only what ThirstBar and its callers use.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named PlaceholderAPI; disabling it drops the expansions. */
public class PlaceholderAPIPlugin extends JavaPlugin {

    @Override
    public void onDisable() {
        PlaceholderAPI.unregisterAll();
    }
}
