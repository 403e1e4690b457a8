// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Bed extends BlockData {
}
