// Stand-in for an item entity lying in the world, such as a catch on a fishing hook.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem implements Item {

    private final UUID uniqueId = UUID.randomUUID();
    private final Location location;
    private ItemStack stack;

    public StandInItem(ItemStack stack, Location location) {
        this.stack = stack;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack;
    }
}
