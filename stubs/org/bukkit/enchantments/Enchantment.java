// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.enchantments;

public final class Enchantment {

    public static final Enchantment INFINITY = new Enchantment();

    private Enchantment() {
    }
}
