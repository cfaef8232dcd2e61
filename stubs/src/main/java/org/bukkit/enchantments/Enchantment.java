// Stand-in for org.bukkit.enchantments.Enchantment: the stand-in server registers no vanilla enchantments.
package org.bukkit.enchantments;

public abstract class Enchantment {

    public static Enchantment getByName(String name) {
        return null;
    }
}
