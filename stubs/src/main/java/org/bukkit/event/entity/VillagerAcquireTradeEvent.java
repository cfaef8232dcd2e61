// Stand-in for org.bukkit.event.entity.VillagerAcquireTradeEvent.
package org.bukkit.event.entity;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.MerchantRecipe;

/**
 * Holds no villager, unlike Bukkit's event, which has getEntity.
 */
public class VillagerAcquireTradeEvent extends Event implements Cancellable {

    private MerchantRecipe recipe;
    private boolean cancelled;

    public VillagerAcquireTradeEvent(MerchantRecipe recipe) {
        this.recipe = recipe;
    }

    public MerchantRecipe getRecipe() {
        return recipe;
    }

    public void setRecipe(MerchantRecipe recipe) {
        this.recipe = recipe;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
