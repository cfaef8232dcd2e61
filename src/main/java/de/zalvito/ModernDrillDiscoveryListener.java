/*
 * Adds drill enchantment books to three sources of new items: generated container loot, villager
 * trades and piglin barters. Each handler checks its own config toggle, rolls Math.random against
 * a configured chance, and then asks the shared DrillEnchantment for a book of some tier. Loot and
 * trades use the same 65/25/10 split over tiers 1 to 3, while barters always give tier 1. All work
 * runs inside catch(Throwable), and the event is changed only by the final add or setRecipe, so a
 * failure earlier leaves it untouched.
 */
package de.zalvito;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PiglinBarterEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class ModernDrillDiscoveryListener implements Listener {

    private final DrillPlugin plugin;
    private final DrillEnchantment drillEnchantment;

    public ModernDrillDiscoveryListener(DrillPlugin plugin, DrillEnchantment drillEnchantment) {
        this.plugin = plugin;
        this.drillEnchantment = drillEnchantment;
    }

    /**
     * Dungeon chest and ancient city loot generation injection!
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onLootGenerate(LootGenerateEvent event) {
        if (!plugin.getConfigManager().isLootChestsEnabled()) return;

        // Check loot table type (must be a common dungeon container)
        if (event.getLootTable() == null) return;
        try {
            // Matching is by substring on the lowercased namespaced key, so any table whose key
            // contains one of these words qualifies.
            String tableKey = event.getLootTable().getKey().toString().toLowerCase();
            boolean isContainer = tableKey.contains("chest") || tableKey.contains("dungeon") || 
                                  tableKey.contains("mineshaft") || tableKey.contains("ancient_city") ||
                                  tableKey.contains("stronghold") || tableKey.contains("pyramid") ||
                                  tableKey.contains("temple") || tableKey.contains("bastion") ||
                                  tableKey.contains("end_city") || tableKey.contains("underwater_ruin") ||
                                  tableKey.contains("shipwreck") || tableKey.contains("outpost");

            if (!isContainer) return;

            double chance = plugin.getConfigManager().getLootChestChance();
            // Math.random is in [0,1), so a chance of 0 never adds a book and 1 or more always
            // does. For example, 0.05 adds a book to about 5% of qualifying tables.
            if (Math.random() >= chance) return;

            // Weighted random: Level 1 (65%), Level 2 (25%), Level 3 (10%)
            double rand = Math.random();
            int level;
            // rand in [0,0.65) gives 1, [0.65,0.90) gives 2, and [0.90,1) gives 3; for example,
            // 0.7 yields level 2.
            if (rand < 0.65) level = 1;
            else if (rand < 0.90) level = 2;
            else level = 3;

            ItemStack drillBook = drillEnchantment.createBook(level);
            // The book is appended to the generated loot, so it appears alongside the normal items
            // rather than replacing any of them.
            event.getLoot().add(drillBook);
        } catch (Throwable t) {
            // Fall through safely
        }
    }

    /**
     * Villagers offering enchanted books may offer a drill book instead!
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onVillagerAcquireTrade(VillagerAcquireTradeEvent event) {
        if (!plugin.getConfigManager().isVillagerTradesEnabled()) return;

        try {
            MerchantRecipe recipe = event.getRecipe();
            ItemStack result = recipe.getResult();

            // Intercept trades of generic Enchanted Book or Book
            Material bookMat = XDrillVersion.getEnchantedBookMaterial();
            // Trades whose result is an enchanted book or a plain book qualify; all other trades
            // pass through unchanged.
            if (result.getType() == bookMat || result.getType() == Material.BOOK) {
                double chance = plugin.getConfigManager().getVillagerTradeChance();
                if (Math.random() < chance) {
                    // Generate drill book
                    double r = Math.random();
                    // This uses the same 65/25/10 tier split as container loot.
                    int drillTier = r < 0.65 ? 1 : (r < 0.90 ? 2 : 3);
                    ItemStack drillBook = drillEnchantment.createBook(drillTier);

                    // Change trade result & cost (emeralds plus a book, priced by tier)
                    // Balancing: cost = 16 + (drillTier * 8) emeralds
                    int cost = 16 + (drillTier * 8);
                    // Tier 1 costs 24 emeralds, tier 2 costs 32 and tier 3 costs 40, each within
                    // one stack.
                    ItemStack emeralds = new ItemStack(Material.EMERALD, cost);
                    ItemStack book = new ItemStack(Material.BOOK, 1);

                    List<ItemStack> ingredients = new ArrayList<>();
                    ingredients.add(emeralds);
                    ingredients.add(book);

                    // Only the result and max uses go into the constructor, so the use count of
                    // the new trade starts from zero.
                    MerchantRecipe newRecipe = new MerchantRecipe(drillBook, recipe.getMaxUses());
                    newRecipe.setIngredients(ingredients);
                    // The experience flag and villager experience are copied from the trade being
                    // replaced.
                    newRecipe.setExperienceReward(recipe.hasExperienceReward());
                    newRecipe.setVillagerExperience(recipe.getVillagerExperience());

                    // The whole trade the villager was about to acquire is swapped for the drill
                    // book offer.
                    event.setRecipe(newRecipe);
                }
            }
        } catch (Throwable t) {
            // Ignore failures
        }
    }

    /**
     * Piglin bartering gives drill books from bartering!
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPiglinBarter(PiglinBarterEvent event) {
        if (!plugin.getConfigManager().isPiglinBarterEnabled()) return;

        try {
            double chance = plugin.getConfigManager().getPiglinBarterChance();
            // Rolled once per barter event.
            if (Math.random() < chance) {
                // Drop Level 1 enchanted book for the player to discover
                ItemStack drillBook = drillEnchantment.createBook(1);
                // The book is appended to the barter outcome, so the piglin still gives its normal
                // items as well.
                event.getOutcome().add(drillBook);
            }
        } catch (Throwable t) {
            // Ignore failures
        }
    }
}
