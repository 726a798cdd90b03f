/*
 * Keeps the crown owner's UUID, saved under the "crown-owner" config key, and creates and
 * recognises the crown: an unbreakable golden helmet tagged with the byte 1 under a plugin-scoped
 * key. removeCrownsFromPlayer clears crowns from a player's slots and cursor. giveCrownToOwner and
 * enforceOwnerCrown build on it to put a fresh crown on the owner's head. cleanupAllDuplicates
 * keeps the first crown it finds among online players, deletes dropped crowns in every world and
 * then re-equips the owner. setOwner and removeOwner write the config at once.
 */
package the.crowned.smp.managers;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class CrownManager {

    private final JavaPlugin plugin;
    private final NamespacedKey crownKey;
    /**
     * Null means no owner; a non-null owner may be offline.
     */
    private UUID crownOwner;

    public CrownManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.crownKey = new NamespacedKey(plugin, "crowned_smp_crown");
        // Runs from the constructor, before onEnable registers any listener.
        loadOwner();
    }

    private void loadOwner() {
        String uuidString = plugin.getConfig().getString("crown-owner");

        // A missing or empty value means no owner.
        if (uuidString == null || uuidString.isEmpty()) {
            crownOwner = null;
            return;
        }

        try {
            crownOwner = UUID.fromString(uuidString);
        } catch (IllegalArgumentException ex) {
            crownOwner = null;
            plugin.getLogger().warning("Invalid Crown owner UUID in config.yml!");
        }
    }

    public void saveOwner() {
        if (crownOwner == null) {
            // Setting null removes the key, which loadOwner later reads as missing.
            plugin.getConfig().set("crown-owner", null);
        } else {
            plugin.getConfig().set("crown-owner", crownOwner.toString());
        }

        // Writes the config file to disk on every call, including each ownership change.
        plugin.saveConfig();
    }

    public boolean hasOwner() {
        return crownOwner != null;
    }

    public UUID getOwnerUUID() {
        return crownOwner;
    }

    public Player getOwner() {
        if (crownOwner == null) return null;
        // Returns null when the owner is offline.
        return Bukkit.getPlayer(crownOwner);
    }

    public ItemStack createCrown() {
        ItemStack crown = new ItemStack(Material.GOLDEN_HELMET);
        ItemMeta meta = crown.getItemMeta();

        // Without meta, the helmet is returned untagged, and isCrown will not recognise it.
        if (meta == null) return crown;

        meta.setDisplayName("§6§lThe Crown");
        meta.setLore(Arrays.asList(
                "§7The legendary crown of",
                "§7The Crowned SMP.",
                "",
                "§e§lSTRENGTH II",
                "§8While worn"
        ));
        meta.setUnbreakable(true);
        // This byte tag, together with the golden helmet type, is what isCrown checks; the name
        // and lore play no part.
        meta.getPersistentDataContainer().set(crownKey, PersistentDataType.BYTE, (byte) 1);

        crown.setItemMeta(meta);
        return crown;
    }

    public boolean isCrown(ItemStack item) {
        if (item == null) return false;

        // Type and meta checks come first, because a golden helmet without meta cannot carry the
        // tag.
        if (item.getType() != Material.GOLDEN_HELMET) return false;

        if (!item.hasItemMeta()) return false;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        Byte value = meta.getPersistentDataContainer().get(crownKey, PersistentDataType.BYTE);
        // The null check comes before unboxing, so an untagged helmet returns false instead of
        // throwing.
        return value != null && value == 1;
    }

    public void setOwner(Player player) {
        // The previous holder's crowns are not touched here, so callers clear them first.
        this.crownOwner = player.getUniqueId();
        saveOwner();

        giveCrownToOwner(player);
    }

    public void removeOwner() {
        this.crownOwner = null;
        saveOwner();
    }

    public void giveCrownToOwner(Player player) {
        if (player == null) return;

        // The helmet is read before the slots are cleared, so a non-crown helmet can be moved into
        // the inventory before the crown replaces it.
        ItemStack helmet = player.getInventory().getHelmet();

        removeCrownsFromPlayer(player);
        if (helmet != null && !isCrown(helmet)) player.getInventory().addItem(helmet);

        player.getInventory().setHelmet(createCrown());
        player.updateInventory();
    }

    public void enforceOwnerCrown(Player player) {
        if (crownOwner == null) return;
        if (!player.getUniqueId().equals(crownOwner)) return;

        ItemStack helmet = player.getInventory().getHelmet();

        // Replaces the helmet only when it is not a crown, so in the usual case the per-tick call
        // changes nothing.
        if (!isCrown(helmet)) {
            removeCrownsFromPlayer(player);
            player.getInventory().setHelmet(createCrown());
            player.updateInventory();
        }
    }

    public void removeCrownsFromPlayer(Player player) {
        if (player == null) return;

        // Walks every slot index up to getSize and then the cursor, so crowns are cleared wherever
        // the player holds them.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (isCrown(stack)) player.getInventory().setItem(i, null);
        }

        if (isCrown(player.getItemOnCursor())) {
            player.setItemOnCursor(null);
        }
    }

    public void cleanupAllDuplicates() {
        // The first crown met is kept: players are taken in getOnlinePlayers order, each player's
        // helmet before their slots. Every crown found after that is deleted.
        boolean foundLegitimateCrown = false;

        for (Player player : Bukkit.getOnlinePlayers()) {
            ItemStack helmet = player.getInventory().getHelmet();
            if (isCrown(helmet)) {
                if (!foundLegitimateCrown) {
                    foundLegitimateCrown = true;
                } else {
                    player.getInventory().setHelmet(null);
                }
            }

            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (isCrown(stack)) {
                    if (!foundLegitimateCrown) {
                        foundLegitimateCrown = true;
                    } else {
                        player.getInventory().setItem(i, null);
                    }
                }
            }
        }

        // Crown item entities in every loaded world are removed, whoever dropped them.
        for (World world : Bukkit.getWorlds()) {
            for (Item item : world.getEntitiesByClass(Item.class)) {
                if (isCrown(item.getItemStack())) item.remove();
            }
        }

        // The online owner then has all crowns stripped and a fresh one set as the helmet, so the
        // owner ends every cleanup wearing a crown.
        if (crownOwner != null) {
            Player owner = Bukkit.getPlayer(crownOwner);
            if (owner != null) {
                removeCrownsFromPlayer(owner);
                owner.getInventory().setHelmet(createCrown());
                owner.updateInventory();
            }
        }
    }

    public void restoreOwner() {
        if (crownOwner == null) return;

        Player owner = Bukkit.getPlayer(crownOwner);
        if (owner == null) return;

        // Runs on the next tick, and only if the owner was online when this was called.
        Bukkit.getScheduler().runTask(plugin, () -> {
            cleanupAllDuplicates();
            giveCrownToOwner(owner);
        });
    }
}
