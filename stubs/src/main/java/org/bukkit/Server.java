// Stand-in for the server (stubs/, not the real server): starts the plug-in that plugin.yml on the classpath names,
// then plays the actions of players read from standard input, one a line (README.md lists them), and stops it at
// "stop" or at the end of input. Its only world is the blocks that the actions place.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Map<String, Block> blocks = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private PluginManager pluginManager;
	private JavaPlugin plugin;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void enable() throws Exception {
		Map<?, ?> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		// A new manager on each enable drops the listeners of the earlier plug-in instance, while
		// the real server keeps one manager and unregisters a plug-in's listeners when disabling
		// it.
		pluginManager = new PluginManager();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name));
		plugin.onEnable();
	}

	public void disable() {
		// onDisable runs on every call, even for a plug-in already disabled, while the real server
		// does nothing for a plug-in that is not enabled.
		plugin.onDisable();
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "":
				break;
			case "perm":
				for (int i = 2; i < words.length; i++)
					player(words[1]).addPermission(words[i]);
				break;
			case "sneak":
				player(words[1]).setSneaking(Boolean.parseBoolean(words[2]));
				break;
			case "hand":
				player(words[1]).getInventory().setItemInMainHand(stack(words, 2));
				break;
			case "offhand":
				player(words[1]).getInventory().setItemInOffHand(stack(words, 2));
				break;
			case "place":
				Block placed = new Block(words.length > 5 ? Material.valueOf(words[5]) : Material.FURNACE, location(words, 2));
				blocks.put(key(placed.getLocation()), placed);
				// The block is stored before the event and kept even if a listener cancels it,
				// while on the real server a cancelled placement leaves no block.
				fire(new BlockPlaceEvent(placed, player(words[1])));
				break;
			case "break":
				Block broken = block(words, 2);
				if (!fire(new BlockBreakEvent(broken, player(words[1]))))
					blocks.remove(key(broken.getLocation()));
				break;
			case "right":
			case "left":
				Action action = words[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
				fire(new PlayerInteractEvent(player(words[1]), action, block(words, 2)));
				break;
			case "result":
				furnace(words).setResult(stack(words, 4));
				break;
			case "show":
				out.println(words.length > 2 ? furnace(words) : player(words[1]).getInventory());
				break;
			case "reload":
				disable();
				enable();
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
		catch (Exception e) {
			out.println("cannot read: " + line);
		}
	}

	private boolean fire(Event event) {
		pluginManager.callEvent(event);
		if (event.isCancelled())
			out.println("cancelled");
		return event.isCancelled();
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, out));
	}

	private static ItemStack stack(String[] words, int from) {
		return new ItemStack(Material.valueOf(words[from]), Integer.parseInt(words[from + 1]));
	}

	private static Location location(String[] words, int from) {
		return new Location(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private static String key(Location location) {
		return location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
	}

	// The block there, or air where nothing was placed.
	private Block block(String[] words, int from) {
		Location location = location(words, from);
		return blocks.getOrDefault(key(location), new Block(Material.AIR, location));
	}

	private FurnaceInventory furnace(String[] words) {
		return block(words, 1).getState().getInventory();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
			server.run(line);
		server.disable();
	}
}
