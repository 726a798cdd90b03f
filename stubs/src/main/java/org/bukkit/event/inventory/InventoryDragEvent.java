// Stand-in for Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event {

    private final ItemStack oldCursor;
    private final ItemStack cursor;

    /**
     * Carries no slot map, unlike Bukkit's getNewItems and getRawSlots.
     */
    public InventoryDragEvent(Player who, ItemStack oldCursor, ItemStack cursor) {
        super(who);
        this.oldCursor = oldCursor;
        this.cursor = cursor;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }

    public ItemStack getCursor() {
        return cursor;
    }
}
