// Stand-in for org.bukkit.inventory.AnvilInventory.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {

    /**
     * Bukkit's AnvilInventory also has getRepairCost.
     */
    void setRepairCost(int levels);
}
