// Stand-in for Paper's API.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getPluginManager() {
        return server;
    }

    public static Server getScheduler() {
        return server;
    }

    public static int getCurrentTick() {
        return server.tick;
    }

    public static Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static Collection<Player> getOnlinePlayers() {
        // Returns a snapshot list, not Bukkit's live view of online players.
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    public static List<World> getWorlds() {
        return List.of(server.world);
    }
}
