// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    BELOW_NAME, PLAYER_LIST, SIDEBAR
}
