// Stand-in for the Minecraft server that hosts the plug-in: it loads the plug-in through its plugin.yml,
// holds PlayerPoints and Vault's economy, and turns console lines into what players type and click.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.*;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Economy economy = new Economy();
    private final PlayerPoints points = new PlayerPoints();
    private final List<Plugin> plugins = new ArrayList<>(List.of(points));
    private final Map<String, String> commands = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(File folder) throws Exception {
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, List<String>>>) yml.get("commands")).forEach((name, command) -> {
            commands.put(name, name);
            command.getOrDefault("aliases", List.of()).forEach(alias -> commands.put(alias, name));
        });
        points.name = "PlayerPoints";
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) yml.get("name");
        plugin.server = this;
        plugin.dataFolder = new File(folder, "plugins/" + plugin.name);
        plugins.add(plugin);
        plugin.onEnable();
    }

    /**
     * Bukkit returns separate manager objects here, but this stub returns the server itself for
     * both, and the server carries getPlugin, getPlugins, registerEvents and getRegistration.
     */
    public Server getPluginManager() {
        return this;
    }

    public Server getServicesManager() {
        return this;
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Economy is always registered here, while on Bukkit it exists only once an economy
        // plug-in registers it; other services give null, as Bukkit does when none is registered.
        return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * The owner is ignored; Bukkit ties each handler to the plug-in that registered it.
     */
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) {
                handlers.put(m, listener);
            }
        }
    }

    private <E extends Event> E call(E event) throws Exception {
        List<Method> order = new ArrayList<>(handlers.keySet());
        // NORMAL runs before HIGHEST as on Bukkit, but this stub's EventPriority has no other
        // levels.
        order.sort(Comparator.comparing(m -> m.getAnnotation(EventHandler.class).priority()));
        for (Method m : order) {
            if (m.getParameterTypes()[0].isInstance(event)) {
                m.invoke(handlers.get(m), event);
            }
        }
        return event;
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        String name = commands.get(words[0].toLowerCase());
        if (name == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
        } else {
            // The result of onCommand is dropped, whereas Bukkit sends the command's usage from
            // plugin.yml when it is false.
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void line(String line) throws Exception {
        String[] w = line.split(" ");
        String rest = line.substring(w[0].length() + 1);
        if (w[0].equals("plugin")) {
            JavaPlugin added = new JavaPlugin() {
            };
            added.name = rest;
            plugins.add(added);
            return;
        }
        if (w[0].equals("console")) {
            dispatch(message -> System.out.println("console: " + message), rest);
            return;
        }
        Player p = players.computeIfAbsent(w[0], Player::new);
        if (rest.startsWith("/")) {
            PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(p, rest));
            if (!e.isCancelled()) {
                System.out.println(p.getName() + " issued server command: " + e.getMessage());
                dispatch(p, e.getMessage());
            }
        } else if (w[1].equals("click")) {
            InventoryClickEvent e = call(new InventoryClickEvent(p, p.open, Integer.parseInt(w[2])));
            // A click that nobody cancels takes the item out of the open inventory's slot into the player's.
            if (!e.isCancelled() && e.getRawSlot() == e.getSlot() && e.getCurrentItem() != null) {
                p.getInventory().addItem(e.getCurrentItem());
                e.getInventory().setItem(e.getSlot(), null);
            }
        } else {
            switch (w[1]) {
                case "op" -> p.op = true;
                case "hold" -> p.hand = new ItemStack(Material.valueOf(w[2]), Integer.parseInt(w[3]));
                case "points" -> points.getAPI().give(p.getUniqueId(), Integer.parseInt(w[2]));
                case "fill" -> {
                    while (p.getInventory().firstEmpty() >= 0) {
                        p.getInventory().addItem(new ItemStack(Material.STONE, 64));
                    }
                }
                case "show" -> System.out.println(p.getName() + ": points " + points.getAPI().look(p.getUniqueId())
                        + ", balance " + economy.getBalance(p.getName()) + ", open " + p.open + ", own " + p.getInventory());
                default -> System.out.println("Unknown console line: " + line);
            }
        }
    }

    public void disable() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.line(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.disable();
    }
}
