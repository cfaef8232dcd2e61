// Stand-in for org.bukkit.event.player.PlayerFishEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event implements Cancellable {

    /**
     * Has only CAUGHT_FISH; Bukkit's State also includes FISHING, CAUGHT_ENTITY and others.
     */
    public enum State {
        CAUGHT_FISH
    }

    private final Entity caught;
    private final State state;
    private boolean cancelled;

    public PlayerFishEvent(Entity caught, State state) {
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
