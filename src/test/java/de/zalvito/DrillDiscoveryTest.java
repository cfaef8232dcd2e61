/*
 * Checks each way Drill can reach or leave an item: combining on an anvil, stripping in a
 * grindstone, the enchanting table, fishing, chest loot, villager trades, piglin barters, and
 * reading a level from lore alone. Each test builds the Bukkit event by hand and fires it with
 * server.callEvent so the plugin's listeners can change it. It then reads the changed result,
 * item, loot or recipe. Where the outcome depends on a random roll, the test first sets that
 * chance to 1.0 through configure, which saves config.yml and has the plugin reload it.
 */
package de.zalvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.PiglinBarterEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.StandInInventory;
import standin.StandInItem;
import standin.StandInItemMeta;

class DrillDiscoveryTest extends StandInTest {

    /**
     * Puts the two inputs into anvil slots 0 and 1 and starts the event with no result, so any
     * result it ends with was set by a listener.
     */
    private PrepareAnvilEvent anvil(ItemStack first, ItemStack second) {
        StandInInventory inventory = new StandInInventory(InventoryType.ANVIL, 3);
        inventory.setItem(0, first);
        inventory.setItem(1, second);
        PrepareAnvilEvent event = new PrepareAnvilEvent(inventory, null);
        server.callEvent(event);
        return event;
    }

    @Test
    void anvilAppliesAndCombinesDrill() {
        ItemStack result = anvil(new ItemStack(Material.DIAMOND_PICKAXE), plugin.getDrillEnchantment().createBook(1)).getResult();
        assertEquals(Material.DIAMOND_PICKAXE, result.getType());
        assertEquals(1, level(result));
        // The result's meta must carry the glint override set to TRUE, and the cast to
        // StandInItemMeta is needed to read it.
        assertEquals(Boolean.TRUE, ((StandInItemMeta) result.getItemMeta()).getEnchantmentGlintOverride());

        PrepareAnvilEvent combined = anvil(drillItem(Material.DIAMOND_PICKAXE, 1), plugin.getDrillEnchantment().createBook(1));
        assertEquals(2, level(combined.getResult()));
        assertEquals(6, ((StandInInventory) combined.getInventory()).getRepairCost());
    }

    @Test
    void grindstoneResultLosesDrill() {
        // Simulates a click on slot 2, the grindstone's output slot, whose current item is a Drill
        // II pickaxe.
        InventoryClickEvent click = new InventoryClickEvent(new StandInInventory(InventoryType.GRINDSTONE, 3), 2,
                drillItem(Material.DIAMOND_PICKAXE, 2));
        server.callEvent(click);
        assertEquals(0, level(click.getCurrentItem()));
        // A Drill level can be read from lore alone (see the last test), so the lore must be gone
        // as well as the level.
        assertFalse(click.getCurrentItem().getItemMeta().hasLore());
    }

    @Test
    void enchantingTableAddsDrillOnTheNextTick() {
        configure("drill.enchanting-table.chance", 1.0);
        StandInInventory table = new StandInInventory(InventoryType.ENCHANTING, 2);
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        table.setItem(0, pickaxe);
        server.callEvent(new EnchantItemEvent(player, pickaxe, 10, table));
        assertEquals(0, level(pickaxe));

        server.tick();
        assertEquals(1, level(pickaxe));
        assertTrue(player.messages.get(0).contains("Drill I"), player.messages.toString());
    }

    @Test
    void fishedBookBecomesDrillBook() {
        configure("drill.fishing.chance", 1.0);
        // Wraps a plain book as the caught item, with the second constructor argument left null.
        StandInItem caught = new StandInItem(new ItemStack(Material.BOOK), null);
        server.callEvent(new PlayerFishEvent(caught, PlayerFishEvent.State.CAUGHT_FISH));
        assertEquals(Material.ENCHANTED_BOOK, caught.getItemStack().getType());
        // The caught entity's stack is swapped for an enchanted book. The test accepts any level
        // above 0, since it does not fix which level is chosen.
        assertTrue(level(caught.getItemStack()) > 0);
    }

    private List<ItemStack> loot(String table) {
        // Fires a loot event for the minecraft table with the given path and an empty loot list,
        // and returns that list after the listeners have run.
        LootGenerateEvent event = new LootGenerateEvent(() -> new NamespacedKey("minecraft", table), new ArrayList<ItemStack>());
        server.callEvent(event);
        return event.getLoot();
    }

    @Test
    void dungeonChestGainsDrillBookButZombieDropsDoNot() {
        configure("drill.loot-chests.chance", 1.0);
        List<ItemStack> chest = loot("chests/simple_dungeon");
        // A dungeon chest gains exactly one Drill book.
        assertEquals(1, chest.size());
        assertTrue(level(chest.get(0)) > 0);
        // A zombie's drops stay empty even at chance 1.0, so the table key matters and not only
        // the chance.
        assertEquals(0, loot("entities/zombie").size());
    }

    @Test
    void villagerBookTradeBecomesDrillBookForEmeraldsAndABook() {
        configure("drill.villager-trades.chance", 1.0);
        // Offers a villager a trade whose result is an enchanted book with 12 maximum uses.
        VillagerAcquireTradeEvent event = new VillagerAcquireTradeEvent(new MerchantRecipe(new ItemStack(Material.ENCHANTED_BOOK), 12));
        server.callEvent(event);

        MerchantRecipe recipe = event.getRecipe();
        // The tier of the new book is not fixed, so the price below is checked against whichever
        // tier was chosen.
        int tier = level(recipe.getResult());
        assertTrue(tier > 0);
        assertEquals(12, recipe.getMaxUses());
        List<ItemStack> ingredients = recipe.getIngredients();
        // The trade asks for emeralds first and a plain book second.
        assertEquals(Arrays.asList(Material.EMERALD, Material.BOOK), Arrays.asList(ingredients.get(0).getType(), ingredients.get(1).getType()));
        assertEquals(16 + 8 * tier, ingredients.get(0).getAmount());
    }

    @Test
    void piglinBarterGainsDrillOneBook() {
        configure("drill.piglin-barter.chance", 1.0);
        PiglinBarterEvent event = new PiglinBarterEvent(new ArrayList<ItemStack>());
        server.callEvent(event);
        // An empty barter outcome gains exactly one book, of level I.
        assertEquals(1, event.getOutcome().size());
        assertEquals(1, level(event.getOutcome().get(0)));
    }

    @Test
    void loreWrittenByOlderVersionsCounts() {
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        ItemMeta meta = pickaxe.getItemMeta();
        // The pickaxe has no Drill data but a grey "Drill II" lore line, which alone must read as
        // level 2.
        meta.setLore(Arrays.asList("§7Drill II"));
        pickaxe.setItemMeta(meta);
        assertEquals(2, level(pickaxe));
    }
}
