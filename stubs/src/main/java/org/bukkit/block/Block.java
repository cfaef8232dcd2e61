// Stand-in for org.bukkit.block.Block.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only a few of Bukkit's Block methods.
 */
public interface Block {

    Material getType();

    void setType(Material type);

    Block getRelative(int modX, int modY, int modZ);

    Block getRelative(BlockFace face);

    boolean breakNaturally();

    boolean breakNaturally(ItemStack tool);

    World getWorld();

    int getX();

    int getY();

    int getZ();
}
