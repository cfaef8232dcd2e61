// Stand-in for a player on the Minecraft server: name, rights, game mode, place, inventory and the messages sent.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final StandInInventory inventory = new StandInInventory(InventoryType.PLAYER, 36);
    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    public boolean op;
    public GameMode gameMode = GameMode.SURVIVAL;
    public Location location;

    public StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Location getEyeLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY() + 1.62, location.getZ(),
                location.getYaw(), location.getPitch());
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The stand-in has no audio. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** The stand-in shows no animation. */
    public void swingMainHand() {
    }

    /** Breaks a block as the player (as on Paper): a BlockBreakEvent, then AIR and 1 damage to the tool in hand. */
    public boolean breakBlock(Block block) {
        if (block.getType() == Material.AIR) {
            return false;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        block.setType(Material.AIR);
        ItemStack tool = inventory.getItemInMainHand();
        if (tool != null && tool.getType().getMaxDurability() > 0) {
            tool.setDurability((short) (tool.getDurability() + 1));
        }
        return true;
    }

    /** Digs a block as a client does: a left click on its face at the point hit, then the break. */
    public boolean dig(Block block, BlockFace face, Location point) {
        server.callEvent(new PlayerInteractEvent(this, Action.LEFT_CLICK_BLOCK, face, block, point));
        return breakBlock(block);
    }
}
