/*
 * Drives the plugin end to end: each test builds a Server over a temporary folder, enabling the
 * plugin, joins Alice and Bob, then sends console lines or events and checks who wears the crown.
 * run ticks once after each line so tasks due on the next tick can run; bare console calls skip
 * that tick, so checks after them see only what event handlers did at once.
 */
package the.crowned.smp;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import the.crowned.smp.managers.CrownManager;

public class CrownedSMPTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private CrownManager crowns;
    private Player alice, bob;

    @Before
    public void start() throws ReflectiveOperationException {
        // Calling start again over the same folder acts as a restart; names fix the UUIDs, so
        // Alice keeps her id.
        server = new Server(folder.getRoot().toPath());
        crowns = ((CrownedSMP) server.plugin).getCrownManager();
        run("join Alice", "join Bob");
        alice = server.players.get("Alice");
        bob = server.players.get("Bob");
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.console(line);
            server.tick();
        }
    }

    private boolean wearsCrown(Player player) {
        return crowns.isCrown(player.getInventory().getHelmet());
    }

    @Test
    public void claim() {
        // No slash, so the console sends it and no owner may come of it.
        run("crown");
        assertFalse(crowns.hasOwner());
        alice.getInventory().setHelmet(new ItemStack(Material.GOLDEN_HELMET));
        run("Alice /crown", "Bob /crown");
        // Slot 0, the first free slot, must hold something once the crown takes the helmet slot.
        assertTrue(wearsCrown(alice) && !wearsCrown(bob) && alice.getInventory().getItem(0) != null);
    }

    @Test
    public void everyTick() {
        run("Alice /crown");
        alice.getInventory().setHelmet(null);
        // One tick suffices, so the crown and Strength II are restored every tick.
        server.tick();
        assertTrue(wearsCrown(alice));
        assertEquals(1, alice.effects.get(PotionEffectType.STRENGTH).amplifier());
    }

    @Test
    public void join() {
        run("Alice /crown", "quit Alice");
        alice.getInventory().setItem(7, crowns.createCrown());
        run("join Alice");
        assertTrue(wearsCrown(alice));
        assertNull(alice.getInventory().getItem(7));
    }

    @Test
    public void protection() {
        run("Alice /crown");
        // These run without ticks, so the handlers must cancel them at once.
        server.console("click Alice 39");
        server.console("drop Alice 39");
        alice.setItemOnCursor(crowns.createCrown());
        server.console("drag Alice 5");
        assertTrue(wearsCrown(alice) && server.world.entities.isEmpty());
        assertNull(alice.getInventory().getItem(5));
        bob.getInventory().setItem(3, crowns.createCrown());
        run("click Bob 3");
        assertNull(bob.getInventory().getItem(3));
    }

    @Test
    public void death() {
        run("Alice /crown", "die Alice Bob");
        assertTrue(wearsCrown(bob) && server.world.entities.isEmpty());
        // Called directly, so nothing drops; the causing entity is Alice's projectile, so
        // ownership must go to its shooter.
        server.callEvent(new PlayerDeathEvent(bob, new ArrayList<>(), () -> new Projectile(alice)));
        server.tick();
        assertEquals(alice.getUniqueId(), crowns.getOwnerUUID());
        run("die Alice");
        assertFalse(crowns.hasOwner());
    }

    @Test
    public void respawn() {
        bob.getInventory().setItem(2, crowns.createCrown());
        run("respawn Bob");
        assertNull(bob.getInventory().getItem(2));
    }

    @Test
    public void duplicates() {
        run("Alice /crown");
        bob.getInventory().setItem(4, crowns.createCrown());
        new Item(server.world, crowns.createCrown());
        // wait 20 plus run's own tick gives exactly 20 ticks.
        run("wait 20");
        assertNull(bob.getInventory().getItem(4));
        assertTrue(wearsCrown(alice) && server.world.entities.isEmpty());
    }

    @Test
    public void persistence() throws Exception {
        run("Alice /crown");
        server.plugin.onDisable();
        // New players start empty, so the crown must come back from the saved owner.
        start();
        assertTrue(wearsCrown(alice));
        // No onDisable runs first, so this bad value is what the next start reads.
        Files.writeString(folder.getRoot().toPath().resolve("plugins/CrownedSMP/config.yml"), "crown-owner: not-a-uuid\n");
        start();
        assertFalse(crowns.hasOwner());
    }
}
