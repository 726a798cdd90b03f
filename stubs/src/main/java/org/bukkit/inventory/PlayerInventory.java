// Stand-in for Paper's API.
package org.bukkit.inventory;

public class PlayerInventory {

    private final ItemStack[] items = new ItemStack[41];

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /**
     * No stacking, and the item isn't placed when slots 0-35 are full; Bukkit returns leftovers.
     */
    public void addItem(ItemStack item) {
        int slot = 0;
        while (slot < 36 && items[slot] != null) slot++;
        if (slot < 36) items[slot] = item;
    }

    public ItemStack getHelmet() {
        return items[39];
    }

    public void setHelmet(ItemStack helmet) {
        items[39] = helmet;
    }
}
