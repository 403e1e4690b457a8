// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** 36 slots, the first of them held in the main hand, and the off hand. */
public class PlayerInventory {

    private final ItemStack[] storage = new ItemStack[36];
    private ItemStack offHand;

    public ItemStack getItemInMainHand() {
        return orAir(storage[0]);
    }

    public void setItemInMainHand(ItemStack item) {
        storage[0] = item;
    }

    public ItemStack getItemInOffHand() {
        return orAir(offHand);
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    public ItemStack[] getContents() {
        return storage.clone();
    }

    /** Tops up similar stacks first, then fills empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int left = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < storage.length && left > 0; slot++) {
                    ItemStack held = storage[slot];
                    boolean empty = held == null || held.getType() == Material.AIR;
                    if (pass == 0 ? empty || !held.isSimilar(item) : !empty) {
                        continue;
                    }
                    if (empty) {
                        held = item.clone();
                        held.setAmount(0);
                        storage[slot] = held;
                    }
                    int moved = Math.max(0, Math.min(left, item.getMaxStackSize() - held.getAmount()));
                    held.setAmount(held.getAmount() + moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
