// Stand-in for org.bukkit.event.inventory.InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER,
    ANVIL,
    GRINDSTONE,
    ENCHANTING
}
