// Stand-in for org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private final Inventory inventory;
    private final int rawSlot;
    private ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int rawSlot, ItemStack currentItem) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.currentItem = currentItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    /**
     * Only this field changes; in Bukkit the item also goes into the clicked slot.
     */
    public void setCurrentItem(ItemStack item) {
        currentItem = item;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
