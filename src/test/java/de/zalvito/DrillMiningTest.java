/*
 * Checks area mining and tilling on blocks placed in the fixture's world. The player digs or
 * right-clicks one block, and the test then reads which nearby blocks turned to AIR or FARMLAND
 * and how much damage the tool took. Digging hits the north face of the wall block at (0, 65, 5),
 * so the broken area lies in the wall's x-y plane, and the hit point inside that face decides
 * where a 2x2 square goes. getDurability counts damage taken, so 0 means the tool is unused.
 */
package de.zalvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DrillMiningTest extends StandInTest {

    /** A 5x5 wall at z = 5 around x = 0, y = 65; the player stands north of it. */
    private void buildWall(Material type) {
        // The 5x5 leaves a one-block ring around any 3x3 centred on (0, 65), so a mined area that
        // is too large shows up as extra AIR.
        for (int x = -2; x <= 2; x++) {
            for (int y = 63; y <= 67; y++) {
                world.getBlockAt(x, y, 5).setType(type);
            }
        }
    }

    /** Digs the NORTH face of the wall's centre at the given point and lists the broken blocks as "x,y". */
    private List<String> digWall(ItemStack tool, double hitX, double hitY) {
        player.getInventory().setItemInMainHand(tool);
        // The hit point lies on the plane z = 5, the block's north side, with hitX and hitY giving
        // where on that face the player struck.
        player.dig(world.getBlockAt(0, 65, 5), BlockFace.NORTH, new Location(world, hitX, hitY, 5, 0, 0));
        List<String> broken = new ArrayList<>();
        // Walking x in the outer loop and y in the inner one lists blocks in the order the
        // expected lists use, so that order must not change.
        for (int x = -2; x <= 2; x++) {
            for (int y = 63; y <= 67; y++) {
                if (world.getBlockAt(x, y, 5).getType() == Material.AIR) {
                    broken.add(x + "," + y);
                }
            }
        }
        return broken;
    }

    @Test
    void drillThreeBreaksTheSquareButNotWhatTheToolIsNotFor() {
        buildWall(Material.STONE);
        world.getBlockAt(1, 66, 5).setType(Material.DIRT);
        ItemStack pickaxe = drillItem(Material.DIAMOND_PICKAXE, 3);

        List<String> broken = digWall(pickaxe, 0.5, 65.5);

        // Drill III breaks the 3x3 from (-1, 64) to (1, 66) except the dirt at (1, 66), which
        // makes 8 blocks.
        assertEquals(Arrays.asList("-1,64", "-1,65", "-1,66", "0,64", "0,65", "0,66", "1,64", "1,65"), broken);
        assertEquals(Material.DIRT, world.getBlockAt(1, 66, 5).getType());
        // Each broken block costs one point of damage, the dug centre included, so 8 blocks give
        // 8.
        assertEquals(8, pickaxe.getDurability());

        // Sandstone drops only for a pickaxe
        buildWall(Material.DIRT);
        world.getBlockAt(1, 66, 5).setType(Material.SANDSTONE);
        digWall(drillItem(Material.DIAMOND_SHOVEL, 3), 0.5, 65.5);
        assertEquals(Material.SANDSTONE, world.getBlockAt(1, 66, 5).getType());
        assertEquals(Material.AIR, world.getBlockAt(1, 65, 5).getType());
    }

    @Test
    void drillOneBreaksTheTwoByTwoSquareTheHitPointPicks() {
        buildWall(Material.STONE);
        // The hit at x 0.8, y 65.8 is past the middle of the face in both directions. The 2x2
        // therefore grows toward +x and +y, covering x 0 to 1 and y 65 to 66.
        assertEquals(Arrays.asList("0,65", "0,66", "1,65", "1,66"), digWall(drillItem(Material.DIAMOND_PICKAXE, 1), 0.8, 65.8));
    }

    @Test
    void switchedOffToolOrDisabledConfigBreaksOneBlock() {
        buildWall(Material.STONE);
        ItemStack pickaxe = drillItem(Material.DIAMOND_PICKAXE, 3);
        // Switching Drill off on the tool itself leaves only the dug block broken.
        plugin.getDrillEnchantment().setEnabled(pickaxe, false);
        assertEquals(Arrays.asList("0,65"), digWall(pickaxe, 0.5, 65.5));

        buildWall(Material.STONE);
        // With Drill turned off in the config, a fresh Drill III tool also breaks only the dug
        // block.
        configure("drill.enabled", false);
        assertEquals(Arrays.asList("0,65"), digWall(drillItem(Material.DIAMOND_PICKAXE, 3), 0.5, 65.5));
    }

    @Test
    void stopsBeforeTheToolBreaks() {
        buildWall(Material.STONE);
        ItemStack pickaxe = drillItem(Material.DIAMOND_PICKAXE, 3);
        short max = Material.DIAMOND_PICKAXE.getMaxDurability();
        // Leaves 3 points of damage before the pickaxe would break.
        pickaxe.setDurability((short) (max - 3));

        // Only 2 blocks break, which leaves damage at max minus 1. A third block would reach max,
        // so mining stops with the tool still whole.
        assertEquals(2, digWall(pickaxe, 0.5, 65.5).size());
        assertTrue(pickaxe.getDurability() < max);
    }

    /** A 5x5 grass field at y = 64 around x = 0, z = 0; right-clicks the top of its centre. */
    private ItemStack tillField(GameMode gameMode) {
        // The 5x5 grass keeps a ring of untouched blocks around the 3x3, so tilling too wide an
        // area shows up.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                world.getBlockAt(x, 64, z).setType(Material.GRASS_BLOCK);
            }
        }
        // Short grass on top of (1, 64, 0) must not stop tilling there, and the test later expects
        // it cleared to AIR.
        world.getBlockAt(1, 65, 0).setType(Material.SHORT_GRASS);
        // Stone on top of (-1, 64, -1) keeps that block from being tilled, which is why it is left
        // out of the field below.
        world.getBlockAt(-1, 65, -1).setType(Material.STONE);
        ItemStack hoe = drillItem(Material.DIAMOND_HOE, 3);
        player.getInventory().setItemInMainHand(hoe);
        player.gameMode = gameMode;
        Block center = world.getBlockAt(0, 64, 0);
        // Right-clicks the top face of the centre block at its middle point.
        server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, BlockFace.UP, center,
                new Location(world, 0.5, 65, 0.5, 0, 0)));
        return hoe;
    }

    @Test
    void drillHoeTillsTheThreeByThreeField() {
        ItemStack hoe = tillField(GameMode.SURVIVAL);

        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                Material type = world.getBlockAt(x, 64, z).getType();
                // The field is the 3x3 around (0, 0) minus the corner (-1, -1) under the stone,
                // which makes 8 blocks.
                boolean inField = Math.abs(x) <= 1 && Math.abs(z) <= 1 && !(x == -1 && z == -1);
                assertEquals(inField ? Material.FARMLAND : Material.GRASS_BLOCK, type, x + "," + z);
            }
        }
        assertEquals(Material.AIR, world.getBlockAt(1, 65, 0).getType());
        // 8 tilled blocks give 8 points of damage, the clicked centre included.
        assertEquals(8, hoe.getDurability());

        // A second run in creative rebuilds the field and leaves the new hoe undamaged.
        assertEquals(0, tillField(GameMode.CREATIVE).getDurability());
    }

    /** A protection plugin that lets no one change blocks. */
    public static class Protection implements Listener {
        @EventHandler
        public void onInteract(PlayerInteractEvent event) {
            // Cancels every interaction, whatever the player or block.
            event.setCancelled(true);
        }
    }

    @Test
    void drillHoeLeavesAProtectedFieldAlone() {
        server.registerEvents(new Protection(), plugin);
        tillField(GameMode.SURVIVAL);
        // With the click cancelled, neither the clicked centre nor a neighbour in the square
        // becomes farmland.
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(0, 64, 0).getType());
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(1, 64, 1).getType());
    }
}
