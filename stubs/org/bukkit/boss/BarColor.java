// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
