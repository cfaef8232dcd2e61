/*
 * Gathers the calls that differ between server versions behind one method each. The try-based
 * helpers attempt the newer API first, then reach an older method by reflection or settle for a
 * fixed result, catching every Throwable on the way. HAS_PDC is settled once when the class loads
 * and gates the three data-container helpers. The hand, glint and sound helpers each try two
 * routes in a fixed order and stop at the first that works.
 */
package de.zalvito;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Cross-version helper: one jar runs on old and new servers, so what differs between
 * versions is reached by name at run time, and a missing member falls back or does nothing.
 */
public final class XDrillVersion {

    /**
     * Settled once at class load; when false, the data-container helpers below read 0 or do
     * nothing.
     */
    public static final boolean HAS_PDC = hasClass("org.bukkit.persistence.PersistentDataContainer");

    // FARMLAND since 1.13, SOIL before
    public static final Material FARMLAND_MAT = Material.getMaterial("FARMLAND") != null
            ? Material.getMaterial("FARMLAND") : Material.getMaterial("SOIL");

    private XDrillVersion() {
    }

    /**
     * Throwable rather than ClassNotFoundException, since Class.forName also initialises the class
     * and can fail with linkage errors.
     */
    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static Material getEnchantedBookMaterial() {
        return Material.ENCHANTED_BOOK;
    }

    /**
     * 0 stands for no level. It comes back when the server has no data container, the key is null,
     * no integer is stored or the lookup throws, which covers a null meta too.
     */
    public static int getPdcLevel(ItemMeta meta, NamespacedKey key) {
        if (!HAS_PDC || key == null) return 0;
        try {
            Integer level = meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
            return level == null ? 0 : level;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Writes only into this meta; an item carries the level once the meta is set back on it with
     * setItemMeta.
     */
    public static void setPdcLevel(ItemMeta meta, NamespacedKey key, int level) {
        if (!HAS_PDC || key == null) return;
        try {
            meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, level);
        } catch (Throwable ignored) {}
    }

    public static void removePdcLevel(ItemMeta meta, NamespacedKey key) {
        if (!HAS_PDC || key == null) return;
        try {
            meta.getPersistentDataContainer().remove(key);
        } catch (Throwable ignored) {}
    }

    public static void setGlint(ItemMeta meta) {
        // 1.20.5+: glint without any enchantment
        try {
            // Looked up on the meta's runtime class, so no compile-time method is needed. Where
            // the method is absent the lookup throws, and the enchantment route below runs.
            meta.getClass().getMethod("setEnchantmentGlintOverride", Boolean.class).invoke(meta, Boolean.TRUE);
            return;
        } catch (Throwable ignored) {}
        // Older versions: a hidden enchantment
        try {
            // LURE is added at level 1 with level limits ignored and hidden by HIDE_ENCHANTS, so
            // only the glint shows. A server without LURE leaves the item without glint.
            Enchantment glow = Enchantment.getByName("LURE");
            if (glow != null) {
                meta.addEnchant(glow, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
        } catch (Throwable ignored) {}
    }

    public static ItemStack getItemInHand(Player player) {
        try {
            // On servers without a main hand this throws NoSuchMethodError, and the catch moves on
            // to the older lookup; null comes back if both fail.
            return player.getInventory().getItemInMainHand();
        } catch (Throwable ignored) {}
        // Before 1.9
        try {
            return (ItemStack) player.getClass().getMethod("getItemInHand").invoke(player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void setItemInHand(Player player, ItemStack item) {
        try {
            player.getInventory().setItemInMainHand(item);
            return;
        } catch (Throwable ignored) {}
        // Before 1.9
        try {
            player.getClass().getMethod("setItemInHand", ItemStack.class).invoke(player, item);
        } catch (Throwable ignored) {}
    }

    public static int getItemDamage(ItemStack item) {
        return item.getDurability();
    }

    public static void setItemDamage(ItemStack item, int damage) {
        // Narrowed to short, so damage above 32767 wraps, for example 40000 becomes -25536.
        item.setDurability((short) damage);
    }

    /**
     * Plays the first of the two sounds the server knows; Sound is an enum on older
     * servers and an interface on newer ones, so the constant is looked up by name.
     */
    public static void playSound(Player player, String name, String legacyName, float volume, float pitch) {
        // The modern name is tried first, then the legacy one. getField reads enum constants and
        // interface constants alike, and if neither name exists no sound plays.
        for (String soundName : new String[]{name, legacyName}) {
            try {
                Sound sound = (Sound) Sound.class.getField(soundName).get(null);
                player.playSound(player.getLocation(), sound, volume, pitch);
                return;
            } catch (Throwable ignored) {}
        }
    }
}
