/*
 * Lets players find drill levels through two vanilla activities. Whether each activity is active,
 * and its base chance, come from ConfigManager at the moment the event fires. Enchanting a
 * drill-capable tool or a book can add a drill level one tick later, once the server has written
 * its own enchantments to the item in the table. Catching a book or enchanted book while fishing
 * can replace the caught item with a fresh drill book from DrillEnchantment.createBook.
 */
package de.zalvito;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class DrillDiscoveryListener implements Listener {

    private final DrillPlugin plugin;
    private final DrillEnchantment drillEnchantment;

    public DrillDiscoveryListener(DrillPlugin plugin, DrillEnchantment drillEnchantment) {
        this.plugin = plugin;
        this.drillEnchantment = drillEnchantment;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEnchantItem(EnchantItemEvent event) {
        if (!plugin.getConfigManager().isEnchantingTableEnabled()) {
            return;
        }

        ItemStack item = event.getItem();
        // Only items that can hold a drill, plus plain books, go on to the roll.
        if (!drillEnchantment.isApplicable(item) && item.getType() != Material.BOOK) {
            return;
        }

        double chance = plugin.getConfigManager().getEnchantingTableChance();
        int cost = event.getExpLevelCost();
        
        // Increase chance based on enchantment cost
        if (cost >= 25) {
            chance *= 1.40D;
        }

        if (Math.random() < chance) {
            // At cost 30 or more, 35% of successful rolls give level 2 instead of level 1.
            final int chosenLevel = (cost >= 30 && Math.random() < 0.35D) ? 2 : 1;
            final Player player = event.getEnchanter();
            // Let vanilla complete first
            plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
                @Override
                public void run() {
                    // The player may have left during the one-tick delay. In that case nothing is
                    // applied.
                    if (player == null || !player.isOnline()) return;
                    ItemStack current = event.getInventory().getItem(0);
                    if (current != null && current.getType() != Material.AIR && !current.getType().name().endsWith("AIR")) {
                        drillEnchantment.applyDrill(current, chosenLevel);
                        player.sendMessage(XDrillVersion.colorize("&6✨ Du hast zusätzlich &eDrill " + DrillEnchantment.toRoman(chosenLevel) + "&6 erhalten!"));
                    }
                }
            });
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent event) {
        if (!plugin.getConfigManager().isFishingEnabled()) {
            return;
        }

        Entity caught = event.getCaught();
        // Only a completed catch that produced an item entity counts.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(caught instanceof Item)) {
            return;
        }

        Item itemEntity = (Item) caught;
        ItemStack caughtItem = itemEntity.getItemStack();
        // The enchanted-book material comes from XDrillVersion, so both plain and enchanted book
        // catches qualify.
        Material bookMat = XDrillVersion.getEnchantedBookMaterial();

        if (caughtItem != null && (caughtItem.getType() == Material.BOOK || caughtItem.getType() == bookMat)) {
            if (Math.random() < plugin.getConfigManager().getFishingChance()) {
                // 80% of successful rolls give level 1 and 20% give level 2. The caught entity's
                // stack is replaced by a new book, whatever the original book held.
                int level = Math.random() < 0.8D ? 1 : 2;
                itemEntity.setItemStack(drillEnchantment.createBook(level));
            }
        }
    }
}
