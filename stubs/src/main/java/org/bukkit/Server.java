// Stand-in for a Paper server and its console.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

    public final Map<String, Player> players = new LinkedHashMap<>();
    public final World world = new World();
    public final JavaPlugin plugin;
    int tick;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<?, ?> commands;

    private record Task(Runnable runnable, long due) {
    }

    public Server(Path folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, folder.resolve("plugins/" + name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(Path.of(""));
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
            server.console(line);
            server.tick();
        }
        server.plugin.onDisable();
    }

    public void console(String line) {
        String[] words = line.split(" +");
        Player player = players.get(words[words.length > 1 ? 1 : 0]);
        switch (words[0]) {
            case "join" -> {
                player = players.computeIfAbsent(words[1], Player::new);
                player.online = true;
                callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> player.online = false;
            case "click", "drag" -> move(player, Integer.parseInt(words[2]), words[0].equals("click"));
            case "drop" -> drop(player, Integer.parseInt(words[2]));
            case "die" -> die(player, players.get(words.length > 2 ? words[2] : null));
            case "respawn" -> callEvent(new PlayerRespawnEvent(player));
            case "wait" -> {
                for (int i = 1; i < Integer.parseInt(words[1]); i++) tick();
            }
            case "show" -> show(player);
            default -> dispatch(line.contains("/") ? players.get(words[0]) : this, line.substring(line.indexOf('/') + 1));
        }
    }

    public void tick() {
        tick++;
        List<Task> due = new ArrayList<>();
        tasks.removeIf(task -> task.due <= tick && due.add(task));
        due.forEach(task -> task.runnable.run());
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Every effect loses one tick and is dropped at zero, so an infinite-duration effect
            // (-1) vanishes at once, unlike Bukkit.
            player.effects.replaceAll((type, e) -> new PotionEffect(type, e.duration() - 1, e.amplifier(), e.ambient(), e.particles(), e.icon()));
            player.effects.values().removeIf(e -> e.duration() <= 0);
        }
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void runTask(JavaPlugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, tick + delay));
    }

    /**
     * Returns no task handle and reschedules itself forever, so a timer can't be cancelled, unlike
     * Bukkit's BukkitTask.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        runTaskLater(plugin, () -> {
            task.run();
            runTaskTimer(plugin, task, period, period);
        }, delay);
    }

    public <T extends Event> T callEvent(T event) {
        // Only NORMAL then HIGHEST run; Bukkit also has LOWEST, LOW, HIGH and MONITOR.
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                // getMethods finds only public handlers; Bukkit also registers non-public ones
                // declared on the listener class.
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler == null || handler.priority() != priority || !method.getParameterTypes()[0].isInstance(event)) continue;
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException ex) {
                        // A handler's exception aborts the whole call here; Bukkit logs it and
                        // keeps calling the remaining handlers.
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
        return event;
    }

    private void move(Player player, int slot, boolean click) {
        ItemStack item = click ? player.getInventory().getItem(slot) : null;
        ItemStack cursor = player.getItemOnCursor();
        Event event = click ? new InventoryClickEvent(player, item, cursor, slot) : new InventoryDragEvent(player, cursor, null);
        if (!callEvent(event).isCancelled()) {
            player.getInventory().setItem(slot, cursor);
            player.setItemOnCursor(item);
        }
    }

    private void drop(Player player, int slot) {
        ItemStack stack = player.getInventory().getItem(slot);
        player.getInventory().setItem(slot, null);
        Item item = new Item(world, stack);
        if (callEvent(new PlayerDropItemEvent(player, item)).isCancelled()) {
            item.remove();
            player.getInventory().setItem(slot, stack);
        }
    }

    private void die(Player player, Player killer) {
        PlayerInventory inventory = player.getInventory();
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) drops.add(inventory.getItem(i));
        }
        player.killer = killer;
        callEvent(new PlayerDeathEvent(player, drops, () -> killer));
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, null);
        drops.forEach(stack -> new Item(world, stack));
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" +");
        if (commands.containsKey(words[0])) {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command.");
        }
    }

    private void show(Player player) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            if (player.getInventory().getItem(i) != null) items.add(i + "=" + player.getInventory().getItem(i).getType());
        }
        if (player.getItemOnCursor() != null) items.add("cursor=" + player.getItemOnCursor().getType());
        player.sendMessage(items + " " + player.effects.values());
    }
}
