// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {

    /** Items dropped into this world, in the order they fell. */
    public final List<ItemStack> dropped = new ArrayList<>();
    public boolean storm;

    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public boolean hasStorm() {
        return storm;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /**
     * Finds only online players, unlike Bukkit, which returns every entity in range.
     */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            Location at = player.getLocation();
            if (at.getWorld() == this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(player);
            }
        }
        return found;
    }

    /**
     * Ignores the location and returns nothing, unlike Bukkit's Item result.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
    }
}
