// Stand-in for org.bukkit.inventory.MerchantRecipe: a villager trade.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {

    private final ItemStack result;
    private final int maxUses;
    private List<ItemStack> ingredients = new ArrayList<>();
    /**
     * Starts true here, while Bukkit's two-argument constructor starts it false.
     */
    private boolean experienceReward = true;
    private int villagerExperience;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
        this.maxUses = maxUses;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public List<ItemStack> getIngredients() {
        return new ArrayList<>(ingredients);
    }

    public void setIngredients(List<ItemStack> ingredients) {
        this.ingredients = new ArrayList<>(ingredients);
    }

    public boolean hasExperienceReward() {
        return experienceReward;
    }

    public void setExperienceReward(boolean flag) {
        experienceReward = flag;
    }

    public int getVillagerExperience() {
        return villagerExperience;
    }

    public void setVillagerExperience(int villagerExperience) {
        this.villagerExperience = villagerExperience;
    }
}
