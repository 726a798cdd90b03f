// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private final World world;
    private final ItemStack stack;

    public Item(World world, ItemStack stack) {
        this.world = world;
        this.stack = stack;
        // Creating one adds it to the world; Bukkit spawns items via World.dropItem.
        world.entities.add(this);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void remove() {
        world.entities.remove(this);
    }
}
