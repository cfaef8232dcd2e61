package de.zalvito;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** Enables the plugin on the stand-in server from its own plugin.yml, with one player in one world. */
abstract class StandInTest {

    /**
     * Each test gets a new temporary folder, so a config written by one test never reaches
     * another.
     */
    @TempDir
    File pluginsFolder;

    StandInServer server;
    DrillPlugin plugin;
    StandInWorld world = new StandInWorld();
    StandInPlayer player;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(pluginsFolder);
        plugin = (DrillPlugin) server.load(getClass().getClassLoader());
        // The player stands at z 3.5, on the north side of the test wall at z 5.
        player = new StandInPlayer(server, "Alex", new Location(world, 0.5, 64, 3.5, 0, 0));
    }

    /** Writes a setting into the data folder's config.yml and has the plugin read the file again. */
    void configure(String path, Object value) {
        plugin.getConfig().set(path, value);
        // The config is saved before load because load reads the file again.
        plugin.saveConfig();
        plugin.getConfigManager().load();
    }

    ItemStack drillItem(Material type, int level) {
        return plugin.getDrillEnchantment().applyDrill(new ItemStack(type), level);
    }

    int level(ItemStack item) {
        return plugin.getDrillEnchantment().getLevel(item);
    }
}
