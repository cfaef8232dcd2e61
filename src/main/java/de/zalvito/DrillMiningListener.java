package de.zalvito;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class DrillMiningListener implements Listener {

    private final DrillPlugin plugin;
    private final DrillEnchantment drillEnchantment;

    // ThreadLocal to prevent recursive BlockBreakEvent handling
    private final ThreadLocal<Boolean> isProcessingDrill = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    // Store player's last clicked face and hit position to compute the expanded 2x2 geometry
    private final Map<UUID, BlockFace> lastClickedFace = new ConcurrentHashMap<>();
    /**
     * Both maps are keyed by player UUID and overwritten on each left click, so they always hold
     * the latest click, not necessarily the block now being broken.
     */
    private final Map<UUID, Vector> lastHitPosition = new ConcurrentHashMap<>();

    /**
     * Stays null if neither name resolves; shouldDamageTool then treats every tool as having no
     * Unbreaking.
     */
    private static final Enchantment UNBREAKING_ENCH;

    static {
        // The name is tried under both spellings so whichever one the server knows is used.
        Enchantment e = Enchantment.getByName("DURABILITY");
        if (e == null) {
            e = Enchantment.getByName("UNBREAKING");
        }
        UNBREAKING_ENCH = e;
    }

    public DrillMiningListener(DrillPlugin plugin, DrillEnchantment drillEnchantment) {
        this.plugin = plugin;
        this.drillEnchantment = drillEnchantment;
    }

    /**
     * Retrieve PlayerInteractEvent.getInteractionPoint() safely using Reflection
     * to prevent NoSuchMethodError/NoClassDefFoundError on legacy Bukkit jars
     */
    private Vector getSafeInteractionPoint(PlayerInteractEvent event) {
        try {
            // Looked up on the runtime event class, so servers without the method land in the
            // catch instead of failing to link this class.
            Method m = event.getClass().getMethod("getInteractionPoint");
            Location loc = (Location) m.invoke(event);
            return loc == null ? null : loc.toVector();
        } catch (Throwable t) {
            // Null here means either the method is missing or no point was reported; callers treat
            // both as "use the fallback".
            return null;
        }
    }

    /**
     * Track where players look/click to compute horizontal rotation bounds & 2x2 layout,
     * and handle Drill Hoe right-click bulk field plowing!
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Action action = event.getAction();

        // 1. Tracking left clicks for horizontal offset bounds
        if (action == Action.LEFT_CLICK_BLOCK) {
            if (event.getBlockFace() != null) {
                lastClickedFace.put(player.getUniqueId(), event.getBlockFace());
            }
            // A click without an interaction point keeps the previous stored position rather than
            // clearing it.
            Vector point = getSafeInteractionPoint(event);
            if (point != null) {
                lastHitPosition.put(player.getUniqueId(), point);
            }
            // Left clicks only record data and never fall through to the tilling branch.
            return;
        }

        // 2. Interception of Drill Hoes right-clicks to bulk-till
        if (action == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock() != null) {
            if (!plugin.getConfigManager().isEnabled()) return;
            if (!plugin.getConfigManager().isHoeTillingEnabled()) return;

            ItemStack item = XDrillVersion.getItemInHand(player);
            if (item == null) return;

            // Must be a Hoe and have the Drill enchantment
            if (!drillEnchantment.hasDrill(item) || !drillEnchantment.isEnabled(item)) return;

            String matName = item.getType().name();
            // Checked after the drill test, so only drill-enchanted items whose type ends in _HOE
            // bulk-till.
            if (!matName.endsWith("_HOE")) return;

            Block clickedBlock = event.getClickedBlock();
            if (!isTillable(clickedBlock.getType())) return;

            // Must click the top face of soil
            if (event.getBlockFace() != BlockFace.UP) return;

            String mode = drillEnchantment.getMode(item);
            // A missing mode falls back to 3x3.
            if (mode == null) mode = DrillEnchantment.MODE_3X3;

            // May be null; the 2x2 layout then falls back to yaw-based offsets.
            Vector hitPoint = getSafeInteractionPoint(event);
            tillArea(player, item, clickedBlock, mode, hitPoint);
        }
    }

    /**
     * Bulk tills soil to Farmland with horizontal offset logic.
     */
    private void tillArea(Player player, ItemStack hoe, Block clickedBlock, String mode, Vector hitPoint) {
        // Both layouts include offset {0, 0}, so the clicked block is tilled here as well.
        int[][] offsets = calculateHorizontalOffsets(clickedBlock, mode, hitPoint, player);

        int tilledCount = 0;
        for (int[] offset : offsets) {
            // The y offset is always 0: only blocks level with the clicked block are tilled.
            Block target = clickedBlock.getRelative(offset[0], 0, offset[1]);

            // Skip if block is not grass, dirt, or path
            if (!isTillable(target.getType())) continue;

            // Clear out replaceable plants on top
            Block above = target.getRelative(BlockFace.UP);
            // The suffix covers AIR, CAVE_AIR and VOID_AIR alike.
            if (!above.getType().name().endsWith("AIR")) {
                // A plant is only cleared when the config allows it; otherwise the block stays
                // untilled like under any solid block.
                if (isReplaceablePlant(above.getType()) && plugin.getConfigManager().isHoeBreakReplaceablePlants()) {
                    above.breakNaturally();
                } else {
                    // Do not till if something solid is above it
                    continue;
                }
            }

            // Set to farmland
            target.setType(XDrillVersion.FARMLAND_MAT);
            tilledCount++;

            // Decrement tool durability per block if enabled
            if (player.getGameMode() != GameMode.CREATIVE && plugin.getConfigManager().isDamageToolPerBlock()) {
                // With Unbreaking a use may cost no durability, so the break check runs only after
                // a real damage tick.
                if (shouldDamageTool(hoe)) {
                    damageTool(player, hoe);
                    // Break check inside loop: if tool is about to break, stop instantly
                    if (plugin.getConfigManager().isStopBeforeBreak() && isToolBrokenOrNearBreak(hoe)) {
                        break;
                    }
                }
            }
        }

        // Sound and arm swing happen only if at least one block was turned to farmland.
        if (tilledCount > 0) {
            // Play standard farmland plowing sound
            XDrillVersion.playSound(player, "ITEM_HOE_TILL", "DIG_GRASS", 1.0f, 1.0f);
            
            // Swing arm if supported
            try {
                // Looked up by reflection; on servers without swingMainHand the swing is silently
                // skipped.
                Method m = player.getClass().getMethod("swingMainHand");
                m.invoke(player);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Break adjacent/horizontally spread blocks when a drill player breaks a block!
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Breaks fired from breakBlock below re-enter this handler; the guard makes them return
        // here, so one swing never cascades into further area breaks.
        if (isProcessingDrill.get()) return;
        if (!plugin.getConfigManager().isEnabled()) return;

        Player player = event.getPlayer();
        ItemStack tool = XDrillVersion.getItemInHand(player);
        // An empty hand (null or an *_AIR type) never triggers area mining.
        if (tool == null || tool.getType().name().endsWith("AIR")) return;

        if (!drillEnchantment.hasDrill(tool) || !drillEnchantment.isEnabled(tool)) return;

        Block centerBlock = event.getBlock();
        if (centerBlock.getType().name().endsWith("AIR")) return;

        // Check if item is applicable for drill behavior
        if (!drillEnchantment.isApplicable(tool)) return;

        // Anti-Exploit / anti-misuse check: check if tool is truly effective on block
        if (!isToolEffectiveOn(tool, centerBlock.getType())) {
            return; // Do not auto-break blocks not matching tool type!
        }

        String mode = drillEnchantment.getMode(tool);
        // A missing mode falls back to 3x3.
        if (mode == null) mode = DrillEnchantment.MODE_3X3;

        // Get direction face from last interaction or calculate raytrace
        BlockFace clickedFace = getTargetBlockFace(player, centerBlock);
        // Null until a left click reported an interaction point; the 2x2 layout then uses yaw and
        // eye height instead.
        Vector hitPoint = lastHitPosition.get(player.getUniqueId());

        // Calculate which blocks to break
        List<Block> blocksToBreak = calculateBlocksToBreak(player, centerBlock, clickedFace, mode, hitPoint, tool);

        // Engage tracking guard
        isProcessingDrill.set(true);
        try {
            for (Block target : blocksToBreak) {
                // Vanilla still breaks the center block after this handler returns, so breaking it
                // here would drop it twice.
                if (target.equals(centerBlock)) continue; // Skip center block (already broken by Vanilla)

                // Skip air blocks
                if (target.getType().name().endsWith("AIR")) continue;

                // Break if durability threshold is crossed during processing
                if (player.getGameMode() != GameMode.CREATIVE && plugin.getConfigManager().isStopBeforeBreak()) {
                    // Checked before every extra block, so in survival the area stops as soon as
                    // the tool reaches its last two durability points; creative is never stopped.
                    if (isToolBrokenOrNearBreak(tool)) {
                        break; // tool would break
                    }
                }

                // Anti-Exploit check: Is tool effective on target block?
                if (!isToolEffectiveOn(tool, target.getType())) {
                    // A target the tool is not suited for is skipped but does not end the loop.
                    continue;
                }

                // Break block and drop with Fortune / Silk Touch enchants!
                breakBlock(player, target, tool);
            }
        } finally {
            isProcessingDrill.set(false);
        }
    }

    /**
     * Execute vanilla breakBlock triggering loot table and enchants.
     */
    private void breakBlock(Player player, Block target, ItemStack tool) {
        try {
            // Modern Bukkit player.breakBlock(target) honors Fortune / Silk Touch natively and respects claims
            Method bukkitBreak = player.getClass().getMethod("breakBlock", Block.class);
            // Looked up by reflection so servers without Player.breakBlock fall into the catch.
            bukkitBreak.invoke(player, target);
        } catch (Throwable t) {
            // fallback to firing a BlockBreakEvent and breaking naturally for older versions
            BlockBreakEvent subEvent = new BlockBreakEvent(target, player);
            // This event re-enters onBlockBreak, which returns at once because the guard is set;
            // listeners can still cancel it.
            Bukkit.getPluginManager().callEvent(subEvent);
            if (!subEvent.isCancelled()) {
                // The block is only broken if no listener cancelled the event.
                target.breakNaturally(tool); // honors Fortune / Silk Touch in legacy versions
            }
        }
    }

    /**
     * Resolve face clicked.
     */
    private BlockFace getTargetBlockFace(Player player, Block centerBlock) {
        // Try looking up stored click face first
        BlockFace cached = lastClickedFace.get(player.getUniqueId());
        // A face from the player's last left click wins over the ray trace, even if that click was
        // on another block.
        if (cached != null) return cached;

        // fall back to a ray trace if the API supports it
        try {
            Method rayTrace = player.getClass().getMethod("rayTraceBlocks", double.class);
            // 5.0 is the ray length in blocks; a miss returns null and moves on to the pitch
            // fallback.
            Object ray = rayTrace.invoke(player, 5.0);
            if (ray != null) {
                Method hitFace = ray.getClass().getMethod("getHitBlockFace");
                BlockFace face = (BlockFace) hitFace.invoke(ray);
                if (face != null) return face;
            }
        } catch (Throwable ignored) {}

        // Absolute fallback based on pitch/facing
        float pitch = player.getLocation().getPitch();
        // Positive pitch means looking down, so a pitch above 45 is taken as hitting the top face.
        if (pitch > 45) return BlockFace.UP;
        if (pitch < -45) return BlockFace.DOWN;

        try {
            Method getFacing = player.getClass().getMethod("getFacing");
            BlockFace facing = (BlockFace) getFacing.invoke(player);
            // A player facing north hits the block's south face, hence the opposite face.
            return facing != null ? facing.getOppositeFace() : BlockFace.UP;
        } catch (Throwable ignored) {
            return BlockFace.UP;
        }
    }

    /**
     * Calculate blocks to break given face, mode, hitPoint, and player look geometry.
     */
    private List<Block> calculateBlocksToBreak(Player player, Block centerBlock, BlockFace face, String mode, Vector hitPoint, ItemStack tool) {
        List<Block> batch = new ArrayList<>();
        // Any mode other than MODE_3X3 is laid out as 2x2.
        boolean is3x3 = DrillEnchantment.MODE_3X3.equals(mode);

        // Target pull up / push down (looking straight at floor/ceiling)
        if (face == BlockFace.UP || face == BlockFace.DOWN) {
            if (is3x3) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        batch.add(centerBlock.getRelative(x, 0, z));
                    }
                }
            } else {
                // 2x2 horizontal check dynamically shifts along the 4 edge quadrants
                int[] offsetsX = get2x2Offset(hitPoint != null ? hitPoint.getX() : null, centerBlock.getX(), player.getLocation().getYaw(), true);
                int[] offsetsZ = get2x2Offset(hitPoint != null ? hitPoint.getZ() : null, centerBlock.getZ(), player.getLocation().getYaw(), false);

                for (int x : offsetsX) {
                    for (int z : offsetsZ) {
                        batch.add(centerBlock.getRelative(x, 0, z));
                    }
                }
            }
        }
        // Mining on North/South-facing walls (X axis widens)
        else if (face == BlockFace.NORTH || face == BlockFace.SOUTH) {
            // A north or south face lies in the X-Y plane, so the area spreads along X and Y.
            if (is3x3) {
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        batch.add(centerBlock.getRelative(x, y, 0));
                    }
                }
            } else {
                int[] offsetsX = get2x2Offset(hitPoint != null ? hitPoint.getX() : null, centerBlock.getX(), player.getLocation().getYaw(), true);
                // Vertical spread uses the hit height, or the eye height when no hit point is
                // known.
                int[] offsetsY = get2x2VerticalOffset(hitPoint != null ? hitPoint.getY() : null, centerBlock.getY(), player.getEyeLocation().getY());

                for (int x : offsetsX) {
                    for (int y : offsetsY) {
                        batch.add(centerBlock.getRelative(x, y, 0));
                    }
                }
            }
        }
        // Mining on East/West-facing walls (Z axis widens)
        else {
            // This branch handles EAST and WEST and also any face not matched above.
            if (is3x3) {
                for (int z = -1; z <= 1; z++) {
                    for (int y = -1; y <= 1; y++) {
                        batch.add(centerBlock.getRelative(0, y, z));
                    }
                }
            } else {
                int[] offsetsZ = get2x2Offset(hitPoint != null ? hitPoint.getZ() : null, centerBlock.getZ(), player.getLocation().getYaw(), false);
                int[] offsetsY = get2x2VerticalOffset(hitPoint != null ? hitPoint.getY() : null, centerBlock.getY(), player.getEyeLocation().getY());

                for (int z : offsetsZ) {
                    for (int y : offsetsY) {
                        batch.add(centerBlock.getRelative(0, y, z));
                    }
                }
            }
        }
        return batch;
    }

    /**
     * Helper 2x2 offsets calculations (for floor/wall horizontally).
     */
    private int[][] calculateHorizontalOffsets(Block centerBlock, String mode, Vector hitPoint, Player player) {
        // 3x3 yields all nine {x, z} pairs from -1 to 1, including {0, 0}.
        if (DrillEnchantment.MODE_3X3.equals(mode)) {
            int[][] batch = new int[9][2];
            int idx = 0;
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    batch[idx++] = new int[]{x, z};
                }
            }
            return batch;
        } else {
            int[] offsetsX = get2x2Offset(hitPoint != null ? hitPoint.getX() : null, centerBlock.getX(), player.getLocation().getYaw(), true);
            int[] offsetsZ = get2x2Offset(hitPoint != null ? hitPoint.getZ() : null, centerBlock.getZ(), player.getLocation().getYaw(), false);
            // The four combinations of the two x and two z offsets form the 2x2 square.
            return new int[][]{
                    {offsetsX[0], offsetsZ[0]},
                    {offsetsX[0], offsetsZ[1]},
                    {offsetsX[1], offsetsZ[0]},
                    {offsetsX[1], offsetsZ[1]}
            };
        }
    }

    /**
     * Get horizontal spread list [min_offset, max_offset] given coordinate aim and yaw.
     */
    private int[] get2x2Offset(Double hitCoord, int centerCoord, float yaw, boolean isXAxis) {
        if (hitCoord != null) {
            // Block coordinates are floored, so this is the position inside the block: center 10
            // hit at 10.7 gives 0.7, then {0, 1} (blocks 10 and 11); center -5 hit at -4.3 also
            // gives 0.7.
            double fraction = hitCoord - centerCoord;
            return fraction >= 0.5 ? new int[]{0, 1} : new int[]{-1, 0};
        } else {
            // Fallback to yaw-based quadrant logic
            float normalizedYaw = (yaw % 360 + 360) % 360;
            if (isXAxis) {
                // x grows positively for yaw in [180, 360]
                return (normalizedYaw >= 180 && normalizedYaw <= 360) ? new int[]{0, 1} : new int[]{-1, 0};
            } else {
                // z grows positively for yaw in [0, 90] or [270, 360)
                return (normalizedYaw <= 90 || normalizedYaw >= 270) ? new int[]{0, 1} : new int[]{-1, 0};
            }
        }
    }

    private int[] get2x2VerticalOffset(Double hitY, int centerY, double playerEyeY) {
        if (hitY != null) {
            double fraction = hitY - centerY;
            return fraction >= 0.5 ? new int[]{0, 1} : new int[]{-1, 0};
        } else {
            // Eyes above the block's middle spread the area downward; otherwise it spreads upward.
            return playerEyeY > centerY + 0.5 ? new int[]{-1, 0} : new int[]{0, 1};
        }
    }

    private boolean isTillable(Material mat) {
        if (mat == null) return false;
        String name = mat.name();
        // This is a substring match on the material name, so any name containing these words
        // passes.
        return name.contains("GRASS") || name.contains("DIRT") || name.contains("PATH");
    }

    private boolean isReplaceablePlant(Material mat) {
        if (mat == null) return false;
        String name = mat.name();
        return name.contains("GRASS") || name.contains("FERN") || name.contains("FLOWER") || 
               name.contains("TULIP") || name.contains("DANDELION") || name.contains("POPPY") || 
               name.contains("BUSH") || name.contains("ROSE");
    }

    /**
     * Check type compatibility to prevent breaking e.g. stone with a Shovel!
     */
    private boolean isToolEffectiveOn(ItemStack tool, Material blockMat) {
        String toolName = tool.getType().name();
        String matName = blockMat.name();

        if (toolName.endsWith("_PICKAXE")) {
            return matName.contains("STONE") || matName.contains("DEEPSLATE") || matName.contains("ORE") ||
                   matName.contains("GRANITE") || matName.contains("DIORITE") || matName.contains("ANDESITE") ||
                   matName.contains("TUFF") || matName.contains("BASALT") || matName.contains("BLACKSTONE") ||
                   matName.contains("NETHERRACK") || matName.contains("END_STONE") || matName.contains("OBSIDIAN") ||
                   matName.contains("BRICK") || matName.contains("TERRACOTTA") || matName.contains("CONCRETE") ||
                   matName.contains("SANDSTONE") || matName.contains("PRISMARINE") || matName.contains("QUARTZ") ||
                   matName.contains("COPPER") || matName.contains("IRON") || matName.contains("GOLD") ||
                   matName.contains("ANVIL");
        } else if (toolName.endsWith("_SHOVEL")) {
            // SAND also matches SANDSTONE, and MUD also matches MUD_BRICKS; both are excluded
            // explicitly.
            return matName.contains("DIRT") || matName.contains("GRASS") || (matName.contains("SAND") && !matName.contains("SANDSTONE")) ||
                   matName.contains("GRAVEL") || matName.contains("CLAY") || matName.contains("SNOW") ||
                   matName.contains("SOUL") || (matName.contains("MUD") && !matName.contains("BRICK")) || matName.contains("CONCRETE_POWDER");
        } else if (toolName.endsWith("_AXE")) {
            // Chests, fences, doors, slabs and stairs also come in stone or metal, which drop only for a pickaxe
            boolean wooden = matName.matches("(TRAPPED_)?CHEST|FENCE|TRAP_DOOR|.*(OAK|SPRUCE|BIRCH|JUNGLE|ACACIA|MANGROVE|CHERRY|BAMBOO|CRIMSON|WARPED|WOOD).*");
            // matches() needs the whole name: exactly CHEST, TRAPPED_CHEST, FENCE or TRAP_DOOR, or
            // any name containing a wood type. OAK_DOOR counts as wooden, IRON_DOOR does not.
            return matName.contains("LOG") || matName.contains("WOOD") || matName.contains("PLANKS") ||
                   matName.contains("LEAVES") || matName.contains("BAMBOO") || matName.contains("BOOKSHELF") ||
                   (wooden && matName.contains("CHEST")) || matName.contains("BARREL") || (wooden && matName.contains("FENCE")) ||
                   matName.contains("GATE") || (wooden && matName.contains("DOOR")) || (wooden && matName.contains("TRAPDOOR")) ||
                   (wooden && matName.contains("SLAB")) || (wooden && matName.contains("STAIRS")) || matName.contains("SIGN");
        } else if (toolName.endsWith("_HOE")) {
            return matName.contains("HAY") || matName.contains("LEAVES") || matName.contains("WART") ||
                   matName.contains("SCULK") || matName.contains("MOSS") || matName.contains("SPONGE") ||
                   matName.contains("TARGET") || matName.contains("SHROOMLIGHT");
        }
        return false; // Default: Do not break non-matching blocks to prevent asymmetrical exploits!
    }

    private boolean isToolBrokenOrNearBreak(ItemStack tool) {
        // A missing or empty tool counts as broken, which stops the area loop.
        if (tool == null || tool.getType().name().endsWith("AIR")) return true;
        int maxDurability = tool.getType().getMaxDurability();
        // Items without durability never count as near breaking.
        if (maxDurability <= 0) return false;
        int damage = XDrillVersion.getItemDamage(tool);
        // With a max of 250, a damage of 248 already counts as near breaking.
        return damage >= (maxDurability - 2); // break before hitting zero
    }

    private boolean shouldDamageTool(ItemStack tool) {
        int unbreakingLevel = 0;
        if (UNBREAKING_ENCH != null) {
            unbreakingLevel = tool.getEnchantmentLevel(UNBREAKING_ENCH);
        }
        // Level 0 or an unknown enchantment always costs durability; level 3 costs it with chance
        // 1 / 4 = 25%.
        if (unbreakingLevel <= 0) return true;
        // Unbreaking reduces damage chance: 100% / (level + 1)
        return Math.random() < (1.0 / (unbreakingLevel + 1.0));
    }

    private void damageTool(Player player, ItemStack tool) {
        int maxDurability = tool.getType().getMaxDurability();
        int current = XDrillVersion.getItemDamage(tool);
        int nextDurability = current + 1;
        XDrillVersion.setItemDamage(tool, nextDurability);

        // Reaching the max removes the item from the hand; items with max 0 are only counted up.
        if (maxDurability > 0 && nextDurability >= maxDurability) {
            XDrillVersion.setItemInHand(player, null);
            XDrillVersion.playSound(player, "ENTITY_ITEM_BREAK", "ITEM_BREAK", 1.0f, 1.0f);
        }
    }
}
