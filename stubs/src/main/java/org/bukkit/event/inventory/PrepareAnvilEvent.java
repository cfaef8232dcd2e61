// Stand-in for org.bukkit.event.inventory.PrepareAnvilEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

/**
 * Built from an inventory here, whereas Bukkit's event takes an InventoryView.
 */
public class PrepareAnvilEvent extends Event {

    private final AnvilInventory inventory;
    private ItemStack result;

    public PrepareAnvilEvent(AnvilInventory inventory, ItemStack result) {
        this.inventory = inventory;
        this.result = result;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
