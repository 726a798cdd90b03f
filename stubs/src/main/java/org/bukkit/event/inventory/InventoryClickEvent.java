// Stand-in for Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final ItemStack current;
    private final ItemStack cursor;
    private final int slot;

    public InventoryClickEvent(Player who, ItemStack current, ItemStack cursor, int slot) {
        super(who);
        this.current = current;
        this.cursor = cursor;
        this.slot = slot;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public int getSlot() {
        return slot;
    }
}
