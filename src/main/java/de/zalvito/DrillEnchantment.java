/*
 * Stores a drill level, an on/off flag and a 2x2/3x3 mining mode on item stacks. The data lives
 * mainly in the persistent data container under three plugin-namespaced keys, and the level is
 * also shown as a "Drill <roman>" lore line. getLevel is the single source of the level: it reads
 * the container through XDrillVersion and falls back to parsing lore, and hasDrill, mode and flag
 * handling all build on it. applyDrill and removeDrill change the stack passed in and return that
 * same stack, which the anvil and discovery listeners rely on.
 */
package de.zalvito;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class DrillEnchantment {

    public static final String KEY_LEVEL_NAME = "drill_level";
    public static final String KEY_MODE_NAME = "drill_mode";
    public static final String KEY_ENABLED_NAME = "drill_enabled";
    
    public static final String MODE_2X2 = "2x2";
    public static final String MODE_3X3 = "3x3";

    /**
     * The keys stay null when building them throws. Every direct container access below checks for
     * null and for XDrillVersion.HAS_PDC before use.
     */
    private NamespacedKey keyLevel;
    private NamespacedKey keyMode;
    private NamespacedKey keyEnabled;
    private final DrillPlugin plugin;

    public DrillEnchantment(DrillPlugin plugin) {
        this.plugin = plugin;
        try {
            this.keyLevel = new NamespacedKey(plugin, KEY_LEVEL_NAME);
            this.keyMode = new NamespacedKey(plugin, KEY_MODE_NAME);
            this.keyEnabled = new NamespacedKey(plugin, KEY_ENABLED_NAME);
        } catch (Throwable ignored) {
            this.keyLevel = null;
            this.keyMode = null;
            this.keyEnabled = null;
        }
    }

    public NamespacedKey getKeyLevel() { return keyLevel; }
    public NamespacedKey getKeyMode() { return keyMode; }
    public NamespacedKey getKeyEnabled() { return keyEnabled; }

    public boolean hasDrill(ItemStack item) {
        return getLevel(item) > 0;
    }

    /**
     * Returns 0 for null, air or meta-less items. Otherwise a positive stored level wins, and lore
     * is consulted only when none is stored.
     */
    public int getLevel(ItemStack item) {
        if (item == null || item.getType().name().endsWith("AIR") || !item.hasItemMeta()) {
            return 0;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;

        int pdcLvl = XDrillVersion.getPdcLevel(meta, keyLevel);
        if (pdcLvl > 0) {
            return pdcLvl;
        }

        // Legacy Lore Parsing
        if (meta.hasLore()) {
            List<String> lore = meta.getLore();
            if (lore != null) {
                for (String line : lore) {
                    // Colour codes are stripped before matching. For example, "§7Drill II" becomes
                    // "Drill II" and gives 2, and "Drill 4" hands "4" to fromRoman, which gives 4.
                    // A line like "Drill X" gives 0, and the loop moves on to the next line.
                    String clean = ChatColor.stripColor(line).trim();
                    if (clean.equalsIgnoreCase("Drill I")) return 1;
                    if (clean.equalsIgnoreCase("Drill II")) return 2;
                    if (clean.toLowerCase().startsWith("drill ")) {
                        String roman = clean.substring(6).trim();
                        int parsed = fromRoman(roman);
                        if (parsed > 0) return parsed;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * A missing flag counts as enabled. Only a stored value other than 1 disables, so a stored 0
     * reads as false. Without container support, a drilled item always reads as enabled.
     */
    public boolean isEnabled(ItemStack item) {
        if (!hasDrill(item)) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return true;

        if (XDrillVersion.HAS_PDC && keyEnabled != null) {
            try {
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                Integer enabled = pdc.get(keyEnabled, PersistentDataType.INTEGER);
                // Default to true if not explicitly set to 0
                return enabled == null || enabled == 1;
            } catch (Throwable ignored) {}
        }
        // Default for Legacy Servers is always enabled if it has the drill
        return true;
    }

    /**
     * The meta must be written back with setItemMeta to take effect. Without container support
     * this does nothing, so isEnabled keeps returning true.
     */
    public void setEnabled(ItemStack item, boolean enabled) {
        if (!hasDrill(item)) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        if (XDrillVersion.HAS_PDC && keyEnabled != null) {
            try {
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                pdc.set(keyEnabled, PersistentDataType.INTEGER, enabled ? 1 : 0);
                item.setItemMeta(meta);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Level 1 always reports 2x2, whatever is stored. Level 2 and above report the stored mode, or
     * 3x3 when none is stored. Items without a drill report 3x3.
     */
    public String getMode(ItemStack item) {
        if (!hasDrill(item)) return DrillEnchantment.MODE_3X3;
        int level = getLevel(item);
        
        if (level == 1) return DrillEnchantment.MODE_2X2;
        if (level >= 2) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null && XDrillVersion.HAS_PDC && keyMode != null) {
                try {
                    PersistentDataContainer pdc = meta.getPersistentDataContainer();
                    String mode = pdc.get(keyMode, PersistentDataType.STRING);
                    return mode == null ? DrillEnchantment.MODE_3X3 : mode;
                } catch (Throwable ignored) {}
            }
            return DrillEnchantment.MODE_3X3;
        }
        return DrillEnchantment.MODE_3X3;
    }

    /**
     * The mode is stored only for level 2 and above. The string is stored as given, without
     * checking it against the two mode constants.
     */
    public void setMode(ItemStack item, String mode) {
        if (getLevel(item) < 2) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        if (XDrillVersion.HAS_PDC && keyMode != null) {
            try {
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                pdc.set(keyMode, PersistentDataType.STRING, mode);
                item.setItemMeta(meta);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Flips the value from isEnabled, writes it through setEnabled and returns the new state.
     */
    public boolean toggleEnabled(ItemStack item) {
        boolean newState = !isEnabled(item);
        setEnabled(item, newState);
        return newState;
    }

    /**
     * "2x2" becomes "3x3", and any other mode becomes "2x2". setMode stores the result only on
     * level 2+ items, while the computed value is returned in every case.
     */
    public String toggleMode(ItemStack item) {
        String current = getMode(item);
        String next = current.equals(DrillEnchantment.MODE_2X2) ? DrillEnchantment.MODE_3X3 : DrillEnchantment.MODE_2X2;
        setMode(item, next);
        return next;
    }

    /**
     * A level of 0 or below delegates to removeDrill. The level, glint, an enabled flag of 1 and
     * the lore line are written every time, so applying a drill also switches it back on.
     */
    public ItemStack applyDrill(ItemStack item, int level) {
        if (item == null || item.getType().name().endsWith("AIR")) return item;
        if (level <= 0) return removeDrill(item);

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        XDrillVersion.setPdcLevel(meta, keyLevel, level);
        XDrillVersion.setGlint(meta);

        // Support toggle on initialization
        if (XDrillVersion.HAS_PDC) {
            try {
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                if (keyEnabled != null) {
                    pdc.set(keyEnabled, PersistentDataType.INTEGER, 1);
                }
                // The mode is set only when absent. Upgrading a level 1 item, which stores "2x2",
                // to level 2 therefore keeps "2x2" rather than defaulting to "3x3".
                if (keyMode != null && !pdc.has(keyMode, PersistentDataType.STRING)) {
                    pdc.set(keyMode, PersistentDataType.STRING, level == 1 ? DrillEnchantment.MODE_2X2 : DrillEnchantment.MODE_3X3);
                }
            } catch (Throwable ignored) {}
        }

        // Clean legacy lore and insert styled lore
        String drillLine = "§7Drill " + toRoman(level);
        // The lore is copied before editing. Every existing line that starts with "drill " after
        // colour stripping, in any case, is removed, so reapplying replaces the line instead of
        // duplicating it. The new line is then put at the top.
        List<String> lore = meta.hasLore() ? new ArrayList<String>(meta.getLore()) : new ArrayList<String>();
        
        Iterator<String> it = lore.iterator();
        while (it.hasNext()) {
            String clean = ChatColor.stripColor(it.next()).trim();
            if (clean.toLowerCase().startsWith("drill ")) {
                it.remove();
            }
        }
        lore.add(0, drillLine);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Clears the stored level, mode and flag, and removes every "drill " lore line. Null or
     * meta-less items are returned untouched.
     */
    public ItemStack removeDrill(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return item;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        XDrillVersion.removePdcLevel(meta, keyLevel);
        if (XDrillVersion.HAS_PDC) {
            try {
                if (keyMode != null) meta.getPersistentDataContainer().remove(keyMode);
                if (keyEnabled != null) meta.getPersistentDataContainer().remove(keyEnabled);
            } catch (Throwable ignored) {}
        }

        // Strip lore
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<String>(meta.getLore());
            Iterator<String> it = lore.iterator();
            while (it.hasNext()) {
                String clean = ChatColor.stripColor(it.next()).trim();
                if (clean.toLowerCase().startsWith("drill ")) {
                    it.remove();
                }
            }
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The display name follows the configured language, and English is used when no ConfigManager
     * is available yet. applyDrill then adds the level, glint and lore line.
     */
    public ItemStack createBook(int level) {
        ItemStack book = new ItemStack(XDrillVersion.getEnchantedBookMaterial(), 1);
        ItemMeta meta = book.getItemMeta();
        if (meta != null) {
            boolean isDe = plugin.getConfigManager() != null && "de".equalsIgnoreCase(plugin.getConfigManager().getLanguage());
            meta.setDisplayName(XDrillVersion.colorize(isDe ? "&bVerzaubertes Buch" : "&bEnchanted Book"));
            book.setItemMeta(meta);
        }
        return applyDrill(book, level);
    }

    /**
     * Matching is by material-name suffix: "_PICKAXE", "_SHOVEL" and "_HOE", each behind its
     * ConfigManager allowance, plus exactly BOOK and ENCHANTED_BOOK.
     */
    public boolean isApplicable(ItemStack item) {
        if (item == null || item.getType().name().endsWith("AIR")) return false;
        String name = item.getType().name();
        ConfigManager config = plugin.getConfigManager();
        
        if (config.isPickaxeAllowed() && name.endsWith("_PICKAXE")) return true;
        if (config.isShovelAllowed() && name.endsWith("_SHOVEL")) return true;
        if (config.isHoeAllowed() && name.endsWith("_HOE")) return true;
        if (name.equals("BOOK") || name.equals("ENCHANTED_BOOK")) return true;
        
        return false;
    }

    /**
     * Only 1 to 3 become numerals. Any other value is printed in decimal, for example 4 gives "4".
     */
    public static String toRoman(int n) {
        switch (n) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            default: return String.valueOf(n);
        }
    }

    /**
     * I, II and III are matched ignoring case and surrounding spaces. Anything else is parsed as a
     * decimal integer, with non-numbers giving 0. A negative result is possible, and getLevel
     * discards it through its parsed > 0 check.
     */
    public static int fromRoman(String roman) {
        if (roman == null) return 0;
        switch (roman.toUpperCase().trim()) {
            case "I": return 1;
            case "II": return 2;
            case "III": return 3;
            default:
                try {
                    return Integer.parseInt(roman);
                } catch (NumberFormatException ex) {
                    return 0;
                }
        }
    }
}
