// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Bed;
import org.bukkit.block.data.type.Switch;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData data = createData(Material.AIR);
    private Biome biome = Biome.PLAINS;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /** Places a block of this type with its default data. */
    public void setType(Material type) {
        this.type = type;
        this.data = createData(type);
    }

    public BlockData getBlockData() {
        return data;
    }

    /**
     * Keeps the type unchanged, unlike Bukkit, where the data also sets the block's material.
     */
    public void setBlockData(BlockData data) {
        this.data = data;
    }

    public Biome getBiome() {
        return biome;
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    /** 15 with nothing but air above, 0 under a roof. */
    public byte getLightFromSky() {
        // Any non-air block above, glass included, gives 0 here; Bukkit's sky light passes
        // transparent blocks and spreads sideways.
        for (int above = y + 1; above < 320; above++) {
            if (world.getBlockAt(x, above, z).getType() != Material.AIR) {
                return 0;
            }
        }
        return 15;
    }

    public BlockState getState() {
        // Only chests, barrels and furnaces get a Container here; Bukkit returns the state subtype
        // for every block type.
        return type == Material.CHEST || type == Material.BARREL || type == Material.FURNACE ? new Container() : new BlockState();
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    private static BlockData createData(Material type) {
        String name = type.name();
        if (type == Material.WATER_CAULDRON) {
            return new Levelled() {
                private int level = 1;

                @Override
                public int getLevel() {
                    return level;
                }

                @Override
                public void setLevel(int level) {
                    this.level = level;
                }

                @Override
                public int getMaximumLevel() {
                    return 3;
                }
            };
        }
        if (name.endsWith("_SLAB") || name.endsWith("_STAIRS")) {
            return new Waterlogged() {
                private boolean waterlogged;

                @Override
                public boolean isWaterlogged() {
                    return waterlogged;
                }

                @Override
                public void setWaterlogged(boolean waterlogged) {
                    this.waterlogged = waterlogged;
                }
            };
        }
        if (name.endsWith("_DOOR") || name.endsWith("_TRAPDOOR") || name.endsWith("_GATE")) {
            return new Openable() { };
        }
        if (type == Material.LEVER || name.endsWith("_BUTTON")) {
            return new Switch() { };
        }
        return name.endsWith("_BED") ? new Bed() { } : new BlockData() { };
    }
}
