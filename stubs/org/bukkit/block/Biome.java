// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, BADLANDS, SAVANNA, SNOWY_PLAINS, ICE_SPIKES, FROZEN_OCEAN
}
