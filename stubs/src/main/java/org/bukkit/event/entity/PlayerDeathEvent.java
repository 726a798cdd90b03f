// Stand-in for Paper's API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends Event {

    private final List<ItemStack> drops;
    private final DamageSource source;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, DamageSource source) {
        super(player);
        this.drops = drops;
        this.source = source;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public DamageSource getDamageSource() {
        return source;
    }
}
