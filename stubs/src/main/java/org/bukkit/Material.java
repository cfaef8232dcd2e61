// Stand-in for org.bukkit.Material: only the materials the plugin, the tests and the example name.
package org.bukkit;

/**
 * Only these constants exist here; Bukkit's enum holds every material.
 */
public enum Material {
    AIR,
    STONE,
    SANDSTONE,
    DIRT,
    GRASS_BLOCK,
    SHORT_GRASS,
    FARMLAND,
    BOOK,
    ENCHANTED_BOOK,
    EMERALD,
    DIAMOND_PICKAXE(1561),
    DIAMOND_SHOVEL(1561),
    DIAMOND_HOE(1561);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
