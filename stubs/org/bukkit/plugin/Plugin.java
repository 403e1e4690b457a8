// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
