/*
 * Reads the plugin's config file into typed fields and a message map, and answers lookups for the
 * rest of the plugin. The constructor calls load, and setLanguage calls it again after saving, so
 * every getter reflects the file as last read from disk. Each setting falls back to a built-in
 * default when its key is absent. getMessage checks the configured messages first, then built-in
 * German or English texts chosen by the current language, and finally the caller's fallback.
 */
package de.zalvito;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final DrillPlugin plugin;

    // General Settings
    private String language = "en";
    private boolean enabled;
    private int maxLevel;
    private boolean damageToolPerBlock;
    private boolean stopBeforeBreak;
    
    // Hoe Tilling
    private boolean hoeTillingEnabled;
    private boolean hoeBreakReplaceablePlants;

    // Item Discovery
    private boolean lootChestsEnabled;
    private double lootChestChance;
    private boolean villagerTradesEnabled;
    private double villagerTradeChance;
    private boolean enchantingTableEnabled;
    private double enchantingTableChance;
    private boolean fishingEnabled;
    private double fishingChance;
    private boolean piglinBarterEnabled;
    private double piglinBarterChance;

    /**
     * Java runs the field initialisers for prefix and messages before this body, even though they
     * are declared further down. That is why load can already use the messages map here.
     */
    public ConfigManager(DrillPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // saveDefaultConfig writes the bundled config only when no file exists yet. reloadConfig
        // then re-reads the file from disk, so edits made while the server runs are picked up on
        // every load.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();

        FileConfiguration config = plugin.getConfig();

        // Lower-casing with Locale.ROOT turns "DE" into "de" whatever the server locale is. An
        // unsupported value such as "fr" falls through to "en".
        language = config.getString("language", "en").toLowerCase(Locale.ROOT);
        if (!language.equals("de") && !language.equals("en")) {
            language = "en";
        }

        enabled = config.getBoolean("drill.enabled", true);
        maxLevel = config.getInt("drill.max-level", 3);
        damageToolPerBlock = config.getBoolean("drill.damage-tool-per-block", true);
        stopBeforeBreak = config.getBoolean("drill.stop-before-break", true);

        
        hoeTillingEnabled = config.getBoolean("drill.hoe-tilling.enabled", true);
        hoeBreakReplaceablePlants = config.getBoolean("drill.hoe-tilling.break-replaceable-plants", true);

        // Chances are read as given, with no clamping to 0..1. For example, a missing loot-chests
        // chance becomes 0.08.
        lootChestsEnabled = config.getBoolean("drill.loot-chests.enabled", true);
        lootChestChance = config.getDouble("drill.loot-chests.chance", 0.08);

        villagerTradesEnabled = config.getBoolean("drill.villager-trades.enabled", true);
        villagerTradeChance = config.getDouble("drill.villager-trades.chance", 0.12);

        enchantingTableEnabled = config.getBoolean("drill.enchanting-table.enabled", true);
        enchantingTableChance = config.getDouble("drill.enchanting-table.chance", 0.15);

        fishingEnabled = config.getBoolean("drill.fishing.enabled", true);
        fishingChance = config.getDouble("drill.fishing.chance", 0.05);

        piglinBarterEnabled = config.getBoolean("drill.piglin-barter.enabled", true);
        piglinBarterChance = config.getDouble("drill.piglin-barter.chance", 0.03);

        prefix = config.getString("messages.prefix", "§8[§6§lDrill§8] §7");
        
        // The map is cleared first so that message keys deleted from the file do not survive a
        // reload. getKeys(false) takes only the direct children of messages, so "prefix" is copied
        // into the map too.
        messages.clear();
        if (config.isConfigurationSection("messages")) {
            for (String key : config.getConfigurationSection("messages").getKeys(false)) {
                messages.put(key, config.getString("messages." + key));
            }
        }
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Null or anything other than "de" (ignoring case) becomes "en". The value is written and
     * saved to disk before load runs, because load re-reads the file and would otherwise restore
     * the old language.
     */
    public void setLanguage(String lang) {
        String clean = lang != null && lang.equalsIgnoreCase("de") ? "de" : "en";
        this.language = clean;
        plugin.getConfig().set("language", clean);
        plugin.saveConfig();
        load(); // Reload messages immediately!
    }

    private String prefix = "§8[§6§lDrill§8] §7";

    private final Map<String, String> messages = new HashMap<>();

    /**
     * A configured value wins only when it is non-null and non-empty, so an empty string in the
     * file acts as unset. Otherwise eight keys have built-in texts in the current language, and
     * every other key gets the caller's fallback, which may itself be null.
     */
    public String getMessage(String key, String fallback) {
        if (messages.containsKey(key)) {
            String val = messages.get(key);
            if (val != null && !val.isEmpty()) {
                return val;
            }
        }

        boolean isDe = "de".equalsIgnoreCase(language);
        if ("mode-switched".equals(key)) {
            return isDe ? "§aDrill-Modus geändert auf: §e%mode%" : "§aDrill mode switched to: §e%mode%";
        }
        if ("mode-require-lvl3".equals(key)) {
            return isDe ? "§cNur Werkzeuge mit Drill III können zwischen 2x2 und 3x3 wechseln!" : "§cOnly tools with Drill III can switch between 2x2 and 3x3!";
        }
        if ("hold-tool".equals(key)) {
            return isDe ? "§cBitte halte ein Werkzeug mit Drill in der Haupthand." : "§cPlease hold a tool with Drill in your main hand.";
        }
        if ("no-permission".equals(key)) {
            return isDe ? "§cDazu hast du keine Berechtigung." : "§cYou do not have permission for this.";
        }
        if ("book-received".equals(key)) {
            return isDe ? "§aDu hast ein Verzaubertes Buch (§6Drill %level%§a) erhalten!" : "§aYou received an Enchanted Book (§6Drill %level%§a)!";
        }
        if ("lang-changed".equals(key)) {
            return isDe ? "§aSprache erfolgreich auf §eDeutsch §ageändert!" : "§aLanguage successfully set to §eEnglish§a!";
        }
        if ("drill-enabled".equals(key)) {
            return isDe ? "§aDrill-Funktion §e§lAKTIVIERT§a! (Modus: %mode%)" : "§aDrill function §e§lENABLED§a! (Mode: %mode%)";
        }
        if ("drill-disabled".equals(key)) {
            return isDe ? "§cDrill-Funktion §4§lDEAKTIVIERT§c! (Normales 1x1 Abbauen aktiv)" : "§cDrill function §4§lDISABLED§c! (Normal 1x1 mining active)";
        }
        return fallback;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * These three allowances always return true. isApplicable in DrillEnchantment consults them
     * when deciding whether pickaxes, shovels and hoes accept the drill.
     */
    public boolean isPickaxeAllowed() {
        return true;
    }

    public boolean isShovelAllowed() {
        return true;
    }

    public boolean isHoeAllowed() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isDamageToolPerBlock() {
        return damageToolPerBlock;
    }

    public boolean isStopBeforeBreak() {
        return stopBeforeBreak;
    }

    public boolean isHoeTillingEnabled() {
        return hoeTillingEnabled;
    }

    public boolean isHoeBreakReplaceablePlants() {
        return hoeBreakReplaceablePlants;
    }

    public boolean isLootChestsEnabled() {
        return lootChestsEnabled;
    }

    public double getLootChestChance() {
        return lootChestChance;
    }

    public boolean isVillagerTradesEnabled() {
        return villagerTradesEnabled;
    }

    public double getVillagerTradeChance() {
        return villagerTradeChance;
    }

    public boolean isEnchantingTableEnabled() {
        return enchantingTableEnabled;
    }

    public double getEnchantingTableChance() {
        return enchantingTableChance;
    }

    public boolean isFishingEnabled() {
        return fishingEnabled;
    }

    public double getFishingChance() {
        return fishingChance;
    }

    public boolean isPiglinBarterEnabled() {
        return piglinBarterEnabled;
    }

    public double getPiglinBarterChance() {
        return piglinBarterChance;
    }

}
