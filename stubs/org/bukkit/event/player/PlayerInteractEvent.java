// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {

    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A plain flag here; Bukkit denies both block and item use.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
