// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory;

public interface RecipeChoice {
    boolean test(ItemStack item);

    /** Takes only items similar to the given one: same type and same meta. */
    class ExactChoice implements RecipeChoice {

        private final ItemStack choice;

        public ExactChoice(ItemStack choice) {
            this.choice = choice.clone();
        }

        @Override
        public boolean test(ItemStack item) {
            return choice.isSimilar(item);
        }
    }
}
