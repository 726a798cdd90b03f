/*
 * Enforces the crown rules through Bukkit events and a timer that runs every tick. The timer keeps
 * the online owner wearing the crown with Strength, and clears duplicates once every 20 ticks.
 * Event handlers block clicking, dragging or dropping crowns, give the crown back on join and
 * respawn, and pass ownership to a player who kills the owner. Most handlers cancel the event
 * first and repair inventories with runTask, so the repair runs on the next tick after the event
 * has been processed.
 */
package the.crowned.smp.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import the.crowned.smp.managers.CrownManager;

public class CrownListener implements Listener {

    private final JavaPlugin plugin;
    private final CrownManager crownManager;

    public CrownListener(JavaPlugin plugin, CrownManager crownManager) {
        this.plugin = plugin;
        this.crownManager = crownManager;

        // A 1-tick delay and a 1-tick period run updateAllPlayers on every server tick, starting
        // as soon as the listener is constructed.
        Bukkit.getScheduler().runTaskTimer(plugin, this::updateAllPlayers, 1L, 1L);
    }

    private void updateAllPlayers() {
        Player owner = crownManager.getOwner();
        if (owner != null && owner.isOnline()) {
            crownManager.enforceOwnerCrown(owner);

            // Strength amplifier 1 (level II) lasting 40 ticks, with no ambient flag, no particles
            // and a visible icon; it is reapplied every tick, so it never lapses while the owner
            // is online.
            owner.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 40, 1, false, false, true));
        }

        // Ticks divisible by 20 (for example 0, 20, 40) run the cleanup about once a second
        // instead of every tick.
        if (Bukkit.getCurrentTick() % 20 == 0) {
            crownManager.cleanupAllDuplicates();
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Delayed by one tick so the crown check and the cleanup run after the join event has
        // finished.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (crownManager.getOwnerUUID() != null && crownManager.getOwnerUUID().equals(player.getUniqueId())) {

                crownManager.giveCrownToOwner(player);
            }

            crownManager.cleanupAllDuplicates();
        }, 1L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack current = event.getCurrentItem();
        ItemStack cursor = event.getCursor();

        // Both the clicked slot and the cursor are checked, so picking up a crown and placing one
        // are both caught.
        boolean isCrownClick = crownManager.isCrown(current);
        boolean isCrownCursor = crownManager.isCrown(cursor);

        if (!isCrownClick && !isCrownCursor) {

            if (crownManager.getOwnerUUID() != null && crownManager.getOwnerUUID().equals(player.getUniqueId())) {
                // Slot 39 is the helmet index in a player inventory; a click there with no crown
                // flagged is still cancelled while the owner wears the crown, and the helmet is
                // checked again next tick.
                if (event.getSlot() == 39) {
                    ItemStack helmet = player.getInventory().getHelmet();
                    if (crownManager.isCrown(helmet)) {
                        event.setCancelled(true);
                        Bukkit.getScheduler().runTask(plugin, () -> crownManager.enforceOwnerCrown(player));
                    }
                }
            }
            return;
        }

        // Any click that involves a crown is cancelled for every player. On the next tick all of
        // the clicker's crowns are removed, and a fresh one is put back only for the owner, so a
        // non-owner loses the crown.
        event.setCancelled(true);
        Bukkit.getScheduler().runTask(plugin, () -> {
            crownManager.removeCrownsFromPlayer(player);

            if (crownManager.getOwnerUUID() != null && crownManager.getOwnerUUID().equals(player.getUniqueId())) {
                player.getInventory().setHelmet(crownManager.createCrown());
            }

            // Resends the inventory so the client view matches the server after the cancelled
            // click.
            player.updateInventory();
        });
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The old cursor is the stack being dragged, so checking it catches a crown spread across
        // slots.
        if (crownManager.isCrown(event.getOldCursor()) || crownManager.isCrown(event.getCursor())) {
            event.setCancelled(true);
            Bukkit.getScheduler().runTask(plugin, () -> crownManager.enforceOwnerCrown(player));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        ItemStack item = event.getItemDrop().getItemStack();

        if (crownManager.isCrown(item)) {
            event.setCancelled(true);
            // The dropped item entity is also removed; next tick enforceOwnerCrown puts the helmet
            // back if the dropper is the owner.
            event.getItemDrop().remove();

            Bukkit.getScheduler().runTask(plugin, () -> crownManager.enforceOwnerCrown(event.getPlayer()));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {
        Player dead = event.getPlayer();

        // Only the recorded owner's death is handled here; other deaths proceed unchanged.
        if (crownManager.getOwnerUUID() == null || !crownManager.getOwnerUUID().equals(dead.getUniqueId())) {
            return;
        }

        // Removes crowns from the drop list so no crown lands on the ground.
        event.getDrops().removeIf(crownManager::isCrown);

        crownManager.removeCrownsFromPlayer(dead);

        // getKiller covers direct player kills; the fallback uses the damage source's causing
        // entity, accepting a player or a projectile shot by a player.
        Player killer = dead.getKiller();
        if (killer == null) {
            Entity causingEntity = event.getDamageSource().getCausingEntity();
            if (causingEntity instanceof Player) {
                killer = (Player) causingEntity;
            } else if (causingEntity instanceof Projectile projectile) {
                if (projectile.getShooter() instanceof Player) {
                    killer = (Player) projectile.getShooter();
                }
            }
        }

        // A self-kill, or a death where no player killer is found, clears ownership instead of
        // passing it on.
        if (killer != null && !killer.getUniqueId().equals(dead.getUniqueId())) {
            final Player finalKiller = killer;

            Bukkit.getScheduler().runTask(plugin, () -> {

                crownManager.removeCrownsFromPlayer(dead);

                crownManager.setOwner(finalKiller);
                // setOwner has already equipped the crown; this call removes all crowns again
                // first, so the killer still ends up with a single crown helmet.
                crownManager.giveCrownToOwner(finalKiller);

                finalKiller.sendMessage("§6§l👑 YOU HAVE CLAIMED THE CROWN!");
            });
        } else {
            // The crown has already been stripped from the body and the drops, so none stays in
            // play until the crown command is used again.
            crownManager.removeOwner();
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        // The owner gets the crown back on the next tick; any other respawning player has crowns
        // removed instead.
        if (crownManager.getOwnerUUID() != null && crownManager.getOwnerUUID().equals(player.getUniqueId())) {
            Bukkit.getScheduler().runTask(plugin, () -> crownManager.giveCrownToOwner(player));
        } else {
            Bukkit.getScheduler().runTask(plugin, () -> crownManager.removeCrownsFromPlayer(player));
        }
    }
}
