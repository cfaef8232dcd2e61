// Stand-in for org.bukkit.event.enchantment.EnchantItemEvent.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lacks Bukkit's getEnchantsToAdd map, so enchantments cannot be added through the event here.
 */
public class EnchantItemEvent extends Event implements Cancellable {

    private final Player enchanter;
    private final ItemStack item;
    private final int expLevelCost;
    private final Inventory inventory;
    private boolean cancelled;

    public EnchantItemEvent(Player enchanter, ItemStack item, int expLevelCost, Inventory inventory) {
        this.enchanter = enchanter;
        this.item = item;
        this.expLevelCost = expLevelCost;
        this.inventory = inventory;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getExpLevelCost() {
        return expLevelCost;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
