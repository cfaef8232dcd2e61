/*
 * Sets up the drill enchantment plugin when the server enables it. It stores a static instance,
 * builds one ConfigManager and one DrillEnchantment, and passes that same DrillEnchantment to
 * every listener and to the command handler, so they all share it. The modern discovery listener
 * is registered only when LootGenerateEvent can be loaded. onDisable clears the static reference.
 */
package de.zalvito;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class DrillPlugin extends JavaPlugin {

    /**
     * Set in onEnable and cleared in onDisable, so getInstance returns null before enabling and
     * after disabling.
     */
    private static DrillPlugin instance;
    private ConfigManager configManager;
    private DrillEnchantment drillEnchantment;

    public static DrillPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Assigned first, so getInstance is already non-null while the managers and listeners
        // below are built.
        instance = this;

        // 1. Initialize managers
        this.configManager = new ConfigManager(this);
        // This single instance is shared by all listeners and the command handler below.
        this.drillEnchantment = new DrillEnchantment(this);

        // 2. Register Event Listeners
        getServer().getPluginManager().registerEvents(new DrillMiningListener(this, drillEnchantment), this);
        getServer().getPluginManager().registerEvents(new DrillDiscoveryListener(this, drillEnchantment), this);
        getServer().getPluginManager().registerEvents(new DrillAnvilListener(this, drillEnchantment), this);

        // 3. Optional modern listeners (conditional registration prevents crashes on older Bukkit versions)
        try {
            // If the class is absent, Class.forName throws ClassNotFoundException and control goes
            // to the catch branch. ModernDrillDiscoveryListener is only constructed after this
            // check passes.
            Class.forName("org.bukkit.event.world.LootGenerateEvent"); // Exists only on modern versions
            getServer().getPluginManager().registerEvents(new ModernDrillDiscoveryListener(this, drillEnchantment), this);
            getLogger().info("Modern discovery features enabled (LootChests, VillagerTrades, PiglinBarter).");
        } catch (ClassNotFoundException e) {
            getLogger().info("Legacy Minecraft version detected (< 1.13). Modern loot listeners skipped.");
        }

        // 4. Register commands
        PluginCommand drillCmd = getCommand("drill");
        // Bukkit's getCommand returns null when "drill" is not declared for this plugin; in that
        // case no handler is attached.
        if (drillCmd != null) {
            // One object serves as both the executor and the tab completer.
            DrillCommand handler = new DrillCommand(this, drillEnchantment);
            drillCmd.setExecutor(handler);
            drillCmd.setTabCompleter(handler);
        }

        getLogger().info("=================================================");
        getLogger().info("DrillEnchant v" + getDescription().getVersion() + " wurde erfolgreich aktiviert!");
        getLogger().info("2x2 und 3x3 Abbauen & Hoe-Bodenbestellung aktiv.");
        getLogger().info("=================================================");
    }

    @Override
    public void onDisable() {
        getLogger().info("DrillEnchant wurde deaktiviert.");
        instance = null;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DrillEnchantment getDrillEnchantment() {
        return drillEnchantment;
    }
}
