// Stand-in for org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    InventoryType getType();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
