// Stand-in for org.bukkit.inventory.meta.ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    String getDisplayName();

    void setDisplayName(String name);

    PersistentDataContainer getPersistentDataContainer();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    int getEnchantLevel(Enchantment enchantment);

    void addItemFlags(ItemFlag... flags);

    ItemMeta clone();
}
