/*
 * Enables the plugin through StandInTest and checks what enabling sets up: the name and version
 * from plugin.yml, the drill command, a config.yml written to the data folder, a maximum level of
 * 3 and the static instance, which disabling must clear to null.
 */
package de.zalvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class DrillPluginTest extends StandInTest {

    @Test
    void enablesFromItsPluginYmlAndDisables() {
        assertEquals("DrillEnchant", plugin.getDescription().getName());
        // Only checks that the version begins with digits and a dot, so any release number fits.
        assertTrue(plugin.getDescription().getVersion().matches("\\d+\\..*"), "version from the pom");
        assertNotNull(plugin.getCommand("drill"));
        assertTrue(new File(pluginsFolder, "DrillEnchant/config.yml").isFile());
        assertEquals(3, plugin.getConfigManager().getMaxLevel());
        assertSame(plugin, DrillPlugin.getInstance());

        server.disable(plugin);
        assertNull(DrillPlugin.getInstance());
    }
}
