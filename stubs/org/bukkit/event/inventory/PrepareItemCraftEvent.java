// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends Event {

    private final CraftingInventory inventory;

    public PrepareItemCraftEvent(CraftingInventory inventory) {
        this.inventory = inventory;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public Recipe getRecipe() {
        return inventory.getRecipe();
    }
}
