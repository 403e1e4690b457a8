// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit;

/** How a line of sight treats fluids; the stand-in's water is always a source block. */
public enum FluidCollisionMode {
    ALWAYS
}
