// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** Matched with its shape in the grid's top left corner. */
public class ShapedRecipe extends CraftingRecipe {

    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] rows = new String[0];

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    public ShapedRecipe shape(String... rows) {
        this.rows = rows;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    @Override
    public boolean matches(ItemStack[] matrix) {
        for (int slot = 0; slot < 9; slot++) {
            int row = slot / 3;
            int column = slot % 3;
            Material wanted = row < rows.length && column < rows[row].length() ? ingredients.get(rows[row].charAt(column)) : null;
            if (wanted != typeIn(matrix, slot)) {
                return false;
            }
        }
        return true;
    }
}
