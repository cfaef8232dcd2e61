// Stand-in for the server's item meta: name, lore, enchantments, flags, glint and a data container.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Boolean glintOverride;
    private final Map<Enchantment, Integer> enchants = new HashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final StandInDataContainer data = new StandInDataContainer();

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The restriction flag is ignored and any level is stored. It returns false on any
        // replacement, whereas Bukkit returns true when the level changes and refuses an
        // out-of-range level without the flag.
        return enchants.put(enchantment, level) == null;
    }

    @Override
    public int getEnchantLevel(Enchantment enchantment) {
        Integer level = enchants.get(enchantment);
        return level == null ? 0 : level;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    /** As on servers from 1.20.5: true makes the item glint whatever its enchantments. */
    public void setEnchantmentGlintOverride(Boolean override) {
        glintOverride = override;
    }

    public Boolean getEnchantmentGlintOverride() {
        return glintOverride;
    }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.glintOverride = glintOverride;
        copy.enchants.putAll(enchants);
        copy.flags.addAll(flags);
        copy.data.copyFrom(data);
        return copy;
    }
}
