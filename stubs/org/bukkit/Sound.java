// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit;

public enum Sound {
    ITEM_BOTTLE_FILL, ENTITY_GENERIC_DRINK
}
