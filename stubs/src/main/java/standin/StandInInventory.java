// Stand-in for an inventory of the Minecraft server: numbered slots; a player's holds its main hand in slot 0, an anvil's a repair cost.
package standin;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory, AnvilInventory {

    private final InventoryType type;
    private final ItemStack[] slots;
    private int repairCost;

    public StandInInventory(InventoryType type, int size) {
        this.type = type;
        this.slots = new ItemStack[size];
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    /** Puts each item into the first empty slot; what finds none is handed back by its index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            while (slot < slots.length && slots[slot] != null) {
                slot++;
            }
            if (slot < slots.length) {
                slots[slot] = items[i];
            } else {
                leftOver.put(i, items[i]);
            }
        }
        return leftOver;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    @Override
    public void setRepairCost(int levels) {
        repairCost = levels;
    }

    public int getRepairCost() {
        return repairCost;
    }
}
