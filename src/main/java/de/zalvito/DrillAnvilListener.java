/*
 * Carries the drill level stored on items through anvil and grindstone use. The anvil handler runs
 * at HIGHEST priority, so it works from whatever result earlier handlers and the server produced,
 * then overrides that result with the merged level. The grindstone click handler swaps the clicked
 * output for a copy whose drill data and lore are removed.
 */
package de.zalvito;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class DrillAnvilListener implements Listener {

    private final DrillPlugin plugin;
    private final DrillEnchantment drillEnchantment;

    public DrillAnvilListener(DrillPlugin plugin, DrillEnchantment drillEnchantment) {
        this.plugin = plugin;
        this.drillEnchantment = drillEnchantment;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory inv = event.getInventory();
        ItemStack first = inv.getItem(0);
        ItemStack second = inv.getItem(1);

        // Empty slots end the check. Matching the suffix "AIR" covers every air material name.
        if (first == null || second == null || first.getType().name().endsWith("AIR") || second.getType().name().endsWith("AIR")) {
            return;
        }

        int firstLevel = drillEnchantment.getLevel(first);
        int secondLevel = drillEnchantment.getLevel(second);

        if (firstLevel == 0 && secondLevel == 0) {
            return;
        }

        // When the sacrifice carries a drill, the target must be a pickaxe, shovel, hoe or book.
        if (secondLevel > 0) {
            if (!drillEnchantment.isApplicable(first)) {
                return;
            }

            // Merging rules, by example: 0+2 gives 2; 1+1 gives 2; 2+2 gives min(2,3)=2; 1+2 gives
            // 2.
            int newLevel;
            if (firstLevel == 0) {
                newLevel = secondLevel;
            } else if (firstLevel == secondLevel) {
                newLevel = Math.min(2, firstLevel + 1);
            } else {
                newLevel = Math.max(firstLevel, secondLevel);
            }

            // When there is no vanilla result, the first item is cloned. Otherwise the vanilla
            // result is cloned, so the rename and other enchantments it carries are kept.
            ItemStack result = event.getResult();
            if (result == null || result.getType().name().endsWith("AIR")) {
                result = first.clone();
            } else {
                result = result.clone();
            }

            result = drillEnchantment.applyDrill(result, newLevel);
            event.setResult(result);

            try {
                // The repair cost is set by reflection as max(2, level*3): level 1 costs 3 and
                // level 2 costs 6. Any failure is swallowed, and the result stays set.
                inv.getClass().getMethod("setRepairCost", int.class).invoke(inv, Math.max(2, newLevel * 3));
            } catch (Throwable ignored) {
            }
        } else if (firstLevel > 0) {
            // Only the first item has a drill here. Its level is reapplied to a present result, so
            // renaming or repairing keeps the drill.
            ItemStack result = event.getResult();
            if (result != null && !result.getType().name().endsWith("AIR")) {
                result = drillEnchantment.applyDrill(result.clone(), firstLevel);
                event.setResult(result);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onGrindstoneClick(InventoryClickEvent event) {
        if (event.getInventory() == null) {
            return;
        }
        if (!event.getInventory().getType().name().equals("GRINDSTONE")) {
            return;
        }

        // Raw slot 2 is the grindstone's output slot.
        if (event.getRawSlot() == 2) {
            ItemStack current = event.getCurrentItem();
            if (current != null && drillEnchantment.hasDrill(current)) {
                ItemStack cleaned = drillEnchantment.removeDrill(current.clone());
                event.setCurrentItem(cleaned);
            }
        }
    }
}
