// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe extends CraftingRecipe {

    private final List<Material> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    public ShapelessRecipe addIngredient(Material ingredient) {
        // No limit here; Bukkit throws beyond nine ingredients.
        ingredients.add(ingredient);
        return this;
    }

    @Override
    public boolean matches(ItemStack[] matrix) {
        List<Material> left = new ArrayList<>(ingredients);
        for (int slot = 0; slot < 9; slot++) {
            Material type = typeIn(matrix, slot);
            if (type != null && !left.remove(type)) {
                return false;
            }
        }
        return left.isEmpty();
    }
}
