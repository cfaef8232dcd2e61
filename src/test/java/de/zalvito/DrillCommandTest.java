/*
 * Runs /drill subcommands as the fixture's player through server.dispatchCommand. Each test then
 * checks the reply together with what the command changed: the held tool's mode or on/off flag,
 * books put into the inventory, or the language saved in config.yml. StandInTest builds a new
 * server, plugin, world and player before every test, so nothing carries over from one test to the
 * next. Tests that need admin rights first check the refusal, then set player.op to true on the
 * same player to check the allowed case.
 */
package de.zalvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DrillCommandTest extends StandInTest {

    /** Types the line as the player and gives the last reply without colours. */
    private String type(String line) {
        server.dispatchCommand(player, line);
        // Only the newest message is returned. A command that sends nothing therefore yields an
        // earlier reply, or throws on get(-1) when no message exists yet.
        return ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
    }

    @Test
    void modeSwitchesDrillThreeAndNeedsIt() {
        ItemStack pickaxe = drillItem(Material.DIAMOND_PICKAXE, 3);
        player.getInventory().setItemInMainHand(pickaxe);
        // A fresh Drill III tool is in 3x3 mode (see the toggle test), so one /drill mode moves it
        // to 2x2. getMode is asked about the pickaxe variable, so the change must land on the very
        // stack put in the hand.
        assertEquals("[Drill] Drill mode switched to: 2x2", type("/drill mode"));
        assertEquals(DrillEnchantment.MODE_2X2, plugin.getDrillEnchantment().getMode(pickaxe));

        player.getInventory().setItemInMainHand(drillItem(Material.DIAMOND_PICKAXE, 2));
        // Drill II is refused, because switching mode is only allowed at level 3.
        assertTrue(type("/drill mode").contains("Only tools with Drill III"));

        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        // A pickaxe without Drill gets the hold-a-Drill-tool reply, the same message the lang test
        // later sees in German.
        assertTrue(type("/drill mode").contains("Please hold a tool with Drill"));
    }

    @Test
    void toggleSwitchesTheDrillOffAndOn() {
        ItemStack pickaxe = drillItem(Material.DIAMOND_PICKAXE, 3);
        player.getInventory().setItemInMainHand(pickaxe);
        // The first toggle on a fresh tool turns Drill off. The second turns it back on and names
        // the mode the tool kept, 3x3.
        assertTrue(type("/drill toggle").contains("DISABLED"));
        assertFalse(plugin.getDrillEnchantment().isEnabled(pickaxe));
        assertTrue(type("/drill toggle").contains("ENABLED! (Mode: 3x3)"));
        assertTrue(plugin.getDrillEnchantment().isEnabled(pickaxe));
    }

    @Test
    void giveNeedsAdminAndCapsTheLevel() {
        // Without permission nothing is given, so slot 0 stays empty.
        assertTrue(type("/drill give 2").contains("You do not have permission"));
        assertEquals(null, player.getInventory().getItem(0));

        player.op = true;
        // The level may be a Roman numeral: "II" gives a Drill II book, placed in the first free
        // slot, 0.
        assertEquals("[Drill] You received an Enchanted Book (Drill II)!", type("/drill give II"));
        assertEquals(2, level(player.getInventory().getItem(0)));
        // A level above the maximum is capped rather than refused. 9 becomes 3, the maximum
        // DrillPluginTest reads from the config, and this second book goes to slot 1.
        assertTrue(type("/drill give 9").contains("Drill III"));
        assertEquals(3, level(player.getInventory().getItem(1)));
    }

    @Test
    void langIsSavedAndChangesTheReplies() throws Exception {
        // Changing the language needs permission, just as give does.
        assertTrue(type("/drill lang de").contains("You do not have permission"));

        player.op = true;
        assertTrue(type("/drill lang de").contains("Sprache erfolgreich auf Deutsch"));
        // The file on disk is read back, so the test fails if the language is changed only in
        // memory and never saved.
        String saved = new String(Files.readAllBytes(new File(pluginsFolder, "DrillEnchant/config.yml").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("language: de"), saved);
        // With nothing in hand, /drill mode now answers with the German form of the hold-a-tool
        // message.
        assertTrue(type("/drill mode").contains("Bitte halte ein Werkzeug"));
    }

    @Test
    void wrongUseShowsTheUsageLine() {
        // An unknown subcommand makes the executor return false, and PluginCommand.execute then
        // sends the usage line.
        assertEquals("/drill mode | toggle | give <level> | lang <de|en>", type("/drill dig"));
        player.op = true;
        // Level 0 is answered with the usage line rather than raised to 1, even for an op.
        assertEquals("/drill mode | toggle | give <level> | lang <de|en>", type("/drill give 0"));
    }

    @Test
    void tabCompletesSubcommandsAndLevels() {
        // Subcommands are filtered by the typed prefix, so "g" leaves only give.
        assertEquals(Arrays.asList("give"), plugin.getCommand("drill").tabComplete(player, "drill", new String[]{"g"}));
        // After give, an empty second argument offers every level from 1 up to the maximum of 3.
        assertEquals(Arrays.asList("1", "2", "3"), plugin.getCommand("drill").tabComplete(player, "drill", new String[]{"give", ""}));
    }
}
