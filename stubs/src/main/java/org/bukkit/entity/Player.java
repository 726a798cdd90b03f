// Stand-in for Paper's API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender {

    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    public boolean online;
    public Player killer;
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private ItemStack cursor;

    public Player(String name) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public Player getKiller() {
        return killer;
    }

    public ItemStack getItemOnCursor() {
        // An empty cursor is null here; Bukkit returns an AIR stack.
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }
}
