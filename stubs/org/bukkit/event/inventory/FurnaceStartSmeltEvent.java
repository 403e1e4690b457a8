// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceStartSmeltEvent extends BlockEvent {

    private final ItemStack source;

    public FurnaceStartSmeltEvent(Block furnace, ItemStack source) {
        super(furnace);
        this.source = source;
    }

    public ItemStack getSource() {
        return source;
    }
}
