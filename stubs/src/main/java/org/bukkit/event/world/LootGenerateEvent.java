// Stand-in for org.bukkit.event.world.LootGenerateEvent.
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;

public class LootGenerateEvent extends Event implements Cancellable {

    private final LootTable lootTable;
    private final List<ItemStack> loot;
    private boolean cancelled;

    /**
     * Bukkit's constructor also takes world, entity, holder and loot context.
     */
    public LootGenerateEvent(LootTable lootTable, List<ItemStack> loot) {
        this.lootTable = lootTable;
        this.loot = loot;
    }

    public LootTable getLootTable() {
        return lootTable;
    }

    public List<ItemStack> getLoot() {
        return loot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
