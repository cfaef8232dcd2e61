// Stand-in for org.bukkit.loot.LootTable.
package org.bukkit.loot;

import org.bukkit.NamespacedKey;

public interface LootTable {

    NamespacedKey getKey();
}
