// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    int getLevel();

    void setLevel(int level);

    int getMaximumLevel();
}
