/*
 * Bukkit plugin entry point that creates the crown manager, registers the crown listener, clears
 * duplicate crowns and re-equips a saved owner on enable, and saves the owner on disable. It also
 * handles the crown command, which lets a player claim the crown only while no owner is recorded.
 */
package the.crowned.smp;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import the.crowned.smp.listeners.CrownListener;
import the.crowned.smp.managers.CrownManager;

public class CrownedSMP extends JavaPlugin {

    private CrownManager crownManager;

    @Override
    public void onEnable() {

        crownManager = new CrownManager(this);

        Bukkit.getPluginManager().registerEvents(
                new CrownListener(this, crownManager), this
        );

        // Duplicates are cleared before restoreOwner, which schedules a second cleanup for the
        // next tick before giving the crown back.
        crownManager.cleanupAllDuplicates();
        crownManager.restoreOwner();

        getLogger().info("THE CROWNED SMP plugin has been enabled!");
    }

    @Override
    public void onDisable() {
        // Writes the owner UUID to config so loadOwner can read it on the next start.
        crownManager.saveOwner();
        getLogger().info("THE CROWNED SMP plugin has been disabled!");
    }

    public CrownManager getCrownManager() {
        return crownManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("crown")) return false;

        if (sender instanceof Player player) {
            // hasOwner checks only the stored UUID, so an offline owner still blocks a new claim.
            if (crownManager.hasOwner()) {
                player.sendMessage("§cThe Crown already has an owner!");
                return true;
            }

            crownManager.cleanupAllDuplicates();
            crownManager.createCrown();
            // setOwner saves the UUID to config and puts a crown on the player's head.
            crownManager.setOwner(player);

            player.sendMessage("§6§lYou are now the Crown Owner!");
            return true;
        }

        sender.sendMessage("Only players can use this command.");
        return true;
    }
}
