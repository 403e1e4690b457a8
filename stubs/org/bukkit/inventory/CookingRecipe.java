// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public abstract class CookingRecipe extends KeyedRecipe {

    private final RecipeChoice input;

    protected CookingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        super(key, result);
        this.input = input;
    }

    public RecipeChoice getInputChoice() {
        return input;
    }
}
