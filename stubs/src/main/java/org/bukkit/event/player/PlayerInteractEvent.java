// Stand-in for org.bukkit.event.player.PlayerInteractEvent: a click on a block face.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

/**
 * Holds no item or hand, unlike Bukkit's PlayerInteractEvent.
 */
public class PlayerInteractEvent extends Event implements Cancellable {

    private final Player player;
    private final Action action;
    private final BlockFace blockFace;
    private final Block clickedBlock;
    private final Location interactionPoint;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, BlockFace blockFace, Block clickedBlock, Location interactionPoint) {
        this.player = player;
        this.action = action;
        this.blockFace = blockFace;
        this.clickedBlock = clickedBlock;
        this.interactionPoint = interactionPoint;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public BlockFace getBlockFace() {
        return blockFace;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public Location getInteractionPoint() {
        return interactionPoint;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only sets a flag; Bukkit's setCancelled also denies use of the block and the item.
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
