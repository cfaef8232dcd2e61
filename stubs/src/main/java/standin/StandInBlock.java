// Stand-in for a block of a Minecraft world: a place in a StandInWorld.
package standin;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public class StandInBlock implements Block {

    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    /** The stand-in drops nothing: the block just becomes AIR. */
    @Override
    public boolean breakNaturally() {
        if (getType() == Material.AIR) {
            return false;
        }
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean breakNaturally(ItemStack tool) {
        // The tool is ignored, while Bukkit's version uses it to pick the drops.
        return breakNaturally();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StandInBlock)) {
            return false;
        }
        StandInBlock block = (StandInBlock) other;
        return block.world == world && block.x == x && block.y == y && block.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
