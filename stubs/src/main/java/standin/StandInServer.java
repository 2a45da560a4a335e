// Plain stand-in for a Bukkit server, not a game server: it loads one plug-in from its jar as plugin.yml says and
// reads console lines (join, quit, op, chat, as, stop, or a command; see README.md). Players are names with
// addresses, and what anyone is told is printed as one line that names who got it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private record Handler(Listener listener, Method method) {
	}

	private final File folder;
	private final PrintStream out;
	private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
	private final Map<String, StandInPlayer> known = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<BanList.Type, BanList> banLists = new EnumMap<>(BanList.Type.class);
	private final List<Handler> handlers = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			tell("to CONSOLE", message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** A server whose plug-ins keep their data under folder/plugins, printing to out. */
	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		banLists.put(BanList.Type.NAME, new BanList());
		banLists.put(BanList.Type.IP, new BanList());
	}

	/** Starts in the working folder with the plug-in jar named first, and reads console lines until stop. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {
		}
		server.run("stop");
	}

	/** Loads the plug-in from a jar or a folder of classes as its plugin.yml says, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		// Only command names are registered here; Bukkit also registers the aliases, usage and
		// permission that plugin.yml gives.
		for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name.toLowerCase(), new Command(name));
		}
		Class<? extends JavaPlugin> main = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class);
		plugin = JavaPlugin.create(main, this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		out.println("Enabled " + description.get("name") + " " + description.get("version"));
	}

	/** Runs one console line; false once the server has stopped. */
	public boolean run(String line) {
		String[] words = line.trim().split(" ", 3);
		try {
			switch (words[0]) {
			case "" -> {
			}
			case "join" -> join(words[1], InetAddress.getByName(words[2]));
			case "quit" -> {
				online.remove(player(words[1]).getName().toLowerCase());
				out.println(words[1] + " left the game");
			}
			case "op" -> {
				ops.add(words[1].toLowerCase());
				out.println("Made " + words[1] + " a server operator");
			}
			case "chat" -> {
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player(words[1]));
				callEvent(chat);
				if (!chat.isCancelled()) {
					broadcastMessage("<" + chat.getPlayer().getName() + "> " + words[2]);
				}
			}
			case "as" -> {
				PlayerCommandPreprocessEvent typed = new PlayerCommandPreprocessEvent(player(words[1]), words[2]);
				callEvent(typed);
				if (!typed.isCancelled()) {
					dispatch(typed.getPlayer(), words[2].replaceFirst("^/", ""));
				}
			}
			case "stop" -> {
				// onDisable is never called here, unlike Bukkit, which disables the plug-in when
				// the server stops.
				if (plugin != null) {
					plugin = null;
					out.println("Disabled the plug-in; the server stops");
				}
				return false;
			}
			default -> dispatch(console, line.trim());
			}
		} catch (Exception e) {
			out.println("Error: " + e);
		}
		return true;
	}

	private Player player(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void join(String name, InetAddress address) throws ReflectiveOperationException {
		// A ban refuses the login before any event fires. Bukkit instead fires PlayerLoginEvent
		// with KICK_BANNED already set, so listeners can see the ban or overturn it.
		BanEntry ban = getBanList(BanList.Type.NAME).getBanEntry(name);
		if (ban == null) {
			ban = getBanList(BanList.Type.IP).getBanEntry(address.getHostAddress());
		}
		if (ban != null) {
			tell("refused " + name, ban.getReason());
			return;
		}
		StandInPlayer player = new StandInPlayer(name, new InetSocketAddress(address, 25565));
		PlayerLoginEvent login = new PlayerLoginEvent(player, address);
		callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			tell("refused " + name, login.getKickMessage());
			return;
		}
		known.put(name.toLowerCase(), player);
		online.put(name.toLowerCase(), player);
		out.println(name + " joined the game");
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (plugin == null || command == null) {
			sender.sendMessage("Unknown command \"" + words[0] + "\".");
		} else {
			// The boolean that onCommand returns is ignored here; when it is false, Bukkit sends
			// the usage text from plugin.yml.
			plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void callEvent(Object event) throws ReflectiveOperationException {
		for (Handler handler : handlers) {
			if (plugin != null && handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					// A handler's exception ends the console line with an error; Bukkit logs it
					// and still calls the remaining handlers.
					throw new IllegalStateException(e.getCause());
				}
			}
		}
	}

	private void tell(String who, String message) {
		out.println(who + ": " + message.replace("\n", "\\n"));
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found here; Bukkit also registers private @EventHandler methods
		// and orders handlers by priority.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method));
			}
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BanList getBanList(BanList.Type type) {
		return banLists.get(type);
	}

	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer player = known.get(name.toLowerCase());
		return player != null ? player : () -> name;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	public int broadcastMessage(String message) {
		tell("broadcast", message);
		return online.size();
	}

	private class StandInPlayer implements Player {
		private final String name;
		private final InetSocketAddress address;

		StandInPlayer(String name, InetSocketAddress address) {
			this.name = name;
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public InetSocketAddress getAddress() {
			return address;
		}

		public void sendMessage(String message) {
			tell("to " + name, message);
		}

		public boolean hasPermission(String node) {
			// Operators have every permission and other players none; Bukkit also applies each
			// permission's default from plugin.yml.
			return ops.contains(name.toLowerCase());
		}

		public void kickPlayer(String message) {
			// No kick event fires here; Bukkit sends a PlayerKickEvent, which listeners may
			// cancel.
			online.remove(name.toLowerCase());
			tell("kick " + name, message);
		}
	}
}
