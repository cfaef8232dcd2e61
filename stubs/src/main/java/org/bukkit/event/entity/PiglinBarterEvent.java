// Stand-in for org.bukkit.event.entity.PiglinBarterEvent.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no piglin or input item, unlike Bukkit's PiglinBarterEvent.
 */
public class PiglinBarterEvent extends Event implements Cancellable {

    private final List<ItemStack> outcome;
    private boolean cancelled;

    public PiglinBarterEvent(List<ItemStack> outcome) {
        this.outcome = outcome;
    }

    public List<ItemStack> getOutcome() {
        return outcome;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
