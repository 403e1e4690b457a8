// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public abstract class CraftingRecipe extends KeyedRecipe {

    protected CraftingRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    /** Whether a 3 by 3 crafting grid, given row by row, makes this recipe. */
    public abstract boolean matches(ItemStack[] matrix);

    static Material typeIn(ItemStack[] matrix, int slot) {
        ItemStack item = slot < matrix.length ? matrix[slot] : null;
        return item == null || item.getType() == Material.AIR ? null : item.getType();
    }
}
