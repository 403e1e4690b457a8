// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

/** The state of a block that holds an inventory, such as a chest. */
public class Container extends BlockState implements InventoryHolder {
}
