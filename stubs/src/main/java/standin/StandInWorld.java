// Stand-in for a Minecraft world: block types by coordinates, AIR where nothing was set.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInWorld implements World {

    private final Map<List<Integer>, Material> types = new HashMap<>();

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    Material getType(int x, int y, int z) {
        Material type = types.get(Arrays.asList(x, y, z));
        return type == null ? Material.AIR : type;
    }

    void setType(int x, int y, int z, Material type) {
        types.put(Arrays.asList(x, y, z), type);
    }
}
