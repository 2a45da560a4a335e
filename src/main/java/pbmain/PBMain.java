/*
 * Runs a moderation plugin for a Bukkit server. Three commands, pb, pbvanilla and wl, ban, mute,
 * kick, warn and whitelist players and block chosen commands per player. Three event handlers
 * enforce those records at login, in chat and before a command runs. The pb and wl commands keep
 * their state in the plugin's YAML config: top-level name and IP lists, mirrored in fields, plus
 * per-target sections holding reasons, temp flags and end dates. Every change edits the field,
 * writes it back with set, then calls saveConfig. The pbvanilla commands use the server's own ban
 * lists instead, and the handlers read exactly the keys the commands write.
 */
package pbmain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin and its own event listener. Every entry point is synchronized on this
 * one instance, so the shared lists are only touched by one command or handler at a time. This
 * matters because chat events can be delivered on a thread other than the main server thread.
 */
public class PBMain extends JavaPlugin implements Listener {
	
	/**
	 * Holds the names under a custom permanent or temporary ban, read once when the plugin object
	 * is built. From then on this list is the working copy: each change edits it and then copies
	 * it back under the same key. Names are stored as the online or offline player reports them
	 * and matched case-sensitively with contains.
	 */
	private List<String> BannedPlayers = getConfig().getStringList("BannedPlayers");
	/**
	 * Holds banned IPs in dotted form, either as typed or as read from a connected player's
	 * address. The detail section for each IP is stored under the same string with dots replaced
	 * by dashes.
	 */
	private List<String> BannedIPs = getConfig().getStringList("BannedIPs");
	/**
	 * Holds the names under a custom mute, loaded and written back the same way as the ban list.
	 * The chat handler walks this list on every chat message.
	 */
	private List<String> MutedPlayers = getConfig().getStringList("MutedPlayers");
	/**
	 * Scratch list that is reloaded from the config under "<name>.BannedCommands" before every
	 * use. It carries nothing between calls, so its empty starting value is never relied on.
	 */
	private List<String> BannedCommands = new ArrayList<>();
	
	/**
	 * Holds the whitelisted names; add and remove keep it and the config key in step. The login
	 * handler reads the config list rather than this field, so both must be updated together.
	 */
	private List<String> WhitelistedPlayers = getConfig().getStringList("WhitelistedPlayers");
	
	@SuppressWarnings("deprecation")
	public void onEnable() {
		// Registers this instance for its @EventHandler methods. Commands reach onCommand through
		// JavaPlugin's default executor for commands declared by the plugin.
		getServer().getPluginManager().registerEvents(this, this);
	}
	private String getPrefix() {
		// Builds the chat prefix put in front of every reply and broadcast: a red bracket, the
		// green plugin name, and a red closing bracket.
		return ChatColor.RED + "[" + ChatColor.GREEN + "PowerfulBans" + ChatColor.RED + "] ";
	}
	
	/**
	 * Adds a permanent entry (null expiry) to the server's name ban list, recording the sender's
	 * name as its source. The server enforces this list itself, and nothing is written to the
	 * plugin config.
	 */
	@SuppressWarnings("deprecation")
	private void banPlayer(String playerName, String banReason, String bannerName) {
		getServer().getBanList(BanList.Type.NAME).addBan(playerName, banReason, null, bannerName);
	}
	/**
	 * This pardon and the wrappers below act only on the server's ban lists, never on the config
	 * lists. A name can therefore be banned in one store and not in the other, and each command
	 * family checks only its own store.
	 */
	@SuppressWarnings("deprecation")
	private void unbanPlayer(String playerName) {
		getServer().getBanList(BanList.Type.NAME).pardon(playerName);
	}
	@SuppressWarnings("deprecation")
	private boolean isPlayerBanned(String playerName) {
		return getServer().getBanList(BanList.Type.NAME).isBanned(playerName);
	}
	@SuppressWarnings("deprecation")
	private void banIP(String IP, String banReason, String bannerName) {
		getServer().getBanList(BanList.Type.IP).addBan(IP, banReason, null, bannerName);
	}
	@SuppressWarnings("deprecation")
	private void unbanIP(String IP) {
		getServer().getBanList(BanList.Type.IP).pardon(IP);
	}
	@SuppressWarnings("deprecation")
	private boolean isIPBanned(String IP) {
		return getServer().getBanList(BanList.Type.IP).isBanned(IP);
	}
	/**
	 * Returns the server's name ban entries. pbvanilla banlist reads each entry's target from this
	 * set.
	 */
	@SuppressWarnings("deprecation")
	private Set<BanEntry> getBanList() {
		return getServer().getBanList(BanList.Type.NAME).getBanEntries();
	}
	@SuppressWarnings("deprecation")
	private Set<BanEntry> getBanIPList() {
		return getServer().getBanList(BanList.Type.IP).getBanEntries();
	}
	
	/**
	 * Dispatches on the command name and then on args[0], checked case-insensitively, with one
	 * if/else chain per subcommand. Each branch checks the argument count first and the permission
	 * second. A reason is always a single argument: underscores become spaces and & codes become
	 * colours, so "Spam_&cagain" shows as "Spam again" with "again" in red. Unknown subcommands
	 * fall through silently.
	 */
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
			
			if(cmd.getName().equalsIgnoreCase("pb")) {
				// With no subcommand, prints the full pb usage list, one line per subcommand, and
				// changes nothing.
				if(args.length == 0) {
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb ban <player> <reason>: Ban a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb tempban <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unban <player>: Unban a banned player.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb kick <player> <reason>: Kick a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb banip <IP|player> <reason>: Ban an IP with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb tempbanip <IP|player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban an IP with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unbanip <IP>: Unban an IP.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb kickip <IP|player> <reason>: Kick an IP with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb mute <player> <reason>: Mute a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb tempmute <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempmute a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unmute <player>: Unmute a muted player.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb warn <player> <reason>: Warn a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb bancommand <command> <player> <reason>: Ban a command to a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unbancommand <command> <player>: Unban a command to a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb checkban <player|IP>: Check a ban of a player or of an IP.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb checkmute <player>: Check a mute of a player.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb banlist: Show the list of all total bans.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb baniplist: Show the list of all total IP bans.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb mutelist: Show the list of all total mutes.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pb bancommandlist [player]: Show the list of all total banned commands to you or to another player.");
				}else if(args[0].equalsIgnoreCase("ban")) {
					// Needs at least the subcommand, a name and a reason; any further arguments
					// are ignored, so a reason with spaces must use underscores.
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb ban <player> <reason>: Ban a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.ban")) {
							// Both lookups run before the permission result is used. getPlayer
							// returns null when no matching player is online, and the offline
							// lookup then supplies the name to record.
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								// Refuses duplicates, so the name list never holds the same name
								// twice and a permanent ban cannot be overwritten by a second ban.
								if(BannedPlayers.contains(player.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is already banned.");
								}else {
									BannedPlayers.add(player.getName());
									getConfig().set("BannedPlayers", BannedPlayers);
									// Stores the reason with a red colour code already in front.
									// Both the kick screen and the login handler show this stored
									// string without adding another colour.
									getConfig().set(player.getName() + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									// A false temp flag tells the login handler to reject the
									// player without looking at any end date.
									getConfig().set(player.getName() + ".IsTempBanned", false);
									// The list and the reason are saved before the kick, so the
									// record is on disk by the time the kicked player could
									// reconnect.
									saveConfig();
									player.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else {
								// Handles a player who is not online: the same record is written,
								// but there is no one to kick.
								if(BannedPlayers.contains(offplayer.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + offplayer.getName() + " is already banned.");
								}else {
									BannedPlayers.add(offplayer.getName());
									getConfig().set("BannedPlayers", BannedPlayers);
									getConfig().set(offplayer.getName() + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									getConfig().set(offplayer.getName() + ".IsTempBanned", false);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned " + offplayer.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to ban a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("tempban")) {
					// A tempban needs all eight arguments after the subcommand. Each of the six
					// durations must be given, even when it is zero.
					if(args.length < 9) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb tempban <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.tempban")) {
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								if(BannedPlayers.contains(player.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is already banned.");
								}else {
									// The end date starts at the current time, and each duration
									// is then added to its own calendar field.
									Date BanEndDate = new Date();
									@SuppressWarnings("deprecation")
									int Years = Integer.valueOf(args[3]);
									@SuppressWarnings("deprecation")
									int Months = Integer.valueOf(args[4]);
									@SuppressWarnings("deprecation")
									int Days = Integer.valueOf(args[5]);
									@SuppressWarnings("deprecation")
									int Hours = Integer.valueOf(args[6]);
									@SuppressWarnings("deprecation")
									int Minutes = Integer.valueOf(args[7]);
									@SuppressWarnings("deprecation")
									int Seconds = Integer.valueOf(args[8]);
									BannedPlayers.add(player.getName());
									getConfig().set("BannedPlayers", BannedPlayers);
									getConfig().set(player.getName() + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									// java.util.Date is lenient, so overflowing fields carry over.
									// For example, adding 3 months to a November date gives month
									// 13, which rolls over to February of the next year; adding 90
									// minutes moves the hour on by one and the minutes by thirty.
									BanEndDate.setYear(BanEndDate.getYear() + Years);
									BanEndDate.setMonth(BanEndDate.getMonth() + Months);
									BanEndDate.setDate(BanEndDate.getDate() + Days);
									BanEndDate.setHours(BanEndDate.getHours() + Hours);
									BanEndDate.setMinutes(BanEndDate.getMinutes() + Minutes);
									BanEndDate.setSeconds(BanEndDate.getSeconds() + Seconds);
									// Date counts years from 1900 and months from zero. The stored
									// year therefore adds 1900 and the stored month adds 1, and
									// the login handler subtracts both again when it rebuilds the
									// date.
									getConfig().set(player.getName() + ".BanEndDate.Year", BanEndDate.getYear() + 1900);
									getConfig().set(player.getName() + ".BanEndDate.Month", BanEndDate.getMonth() + 1);
									getConfig().set(player.getName() + ".BanEndDate.Day", BanEndDate.getDate());
									getConfig().set(player.getName() + ".BanEndDate.Hours", BanEndDate.getHours());
									getConfig().set(player.getName() + ".BanEndDate.Minutes", BanEndDate.getMinutes());
									getConfig().set(player.getName() + ".BanEndDate.Seconds", BanEndDate.getSeconds());
									getConfig().set(player.getName() + ".IsTempBanned", true);
									// Builds a human-readable duration in which every part starts
									// with a space, so messages can append it straight after
									// "lasts for". For example, durations 0 1 2 0 0 30 give " 1
									// month 2 days 30 seconds". All zeros give an empty string.
									String BanTime = new String();
									// Only positive values are named in the text; zero or negative
									// amounts are left out of the text but are still applied to
									// the end date.
									if(Years > 0) {
										if(Years == 1) {
											BanTime += " 1 year";
										}else {
											BanTime += " " + Years + " years";
										}
									}
									if(Months > 0) {
										if(Months == 1) {
											BanTime += " 1 month";
										}else {
											BanTime += " " + Months + " months";
										}
									}
									if(Days > 0) {
										if(Days == 1) {
											BanTime += " 1 day";
										}else {
											BanTime += " " + Days + " days";
										}
									}
									if(Hours > 0) {
										if(Hours == 1) {
											BanTime += " 1 hour";
										}else {
											BanTime += " " + Hours + " hours";
										}
									}
									if(Minutes > 0) {
										if(Minutes == 1) {
											BanTime += " 1 minute";
										}else {
											BanTime += " " + Minutes + " minutes";
										}
									}
									if(Seconds > 0) {
										if(Seconds == 1) {
											BanTime += " 1 second";
										}else {
											BanTime += " " + Seconds + " seconds";
										}
									}
									// The duration text is saved so checkban and the login handler
									// can repeat it later without recomputing it from the end
									// date.
									getConfig().set(player.getName() + ".BanTime", BanTime);
									saveConfig();
									// The kick screen shows the reason and, on a new line after
									// the "\n", how long the ban lasts.
									player.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.RED + "\nYour ban lasts for" + BanTime + ".");
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You tempbanned " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\" and his ban lasts for" + BanTime + ".");
								}
							}else {
								// Handles an offline target. It writes the same keys as the online
								// branch, but only the sender is told, because no one is connected
								// to kick.
								if(BannedPlayers.contains(offplayer.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + offplayer.getName() + " is already banned.");
								}else {
									// The parse-before-write order is repeated here, so a bad
									// duration still leaves the offline player's record unchanged.
									Date BanEndDate = new Date();
									@SuppressWarnings("deprecation")
									int Years = Integer.valueOf(args[3]);
									@SuppressWarnings("deprecation")
									int Months = Integer.valueOf(args[4]);
									@SuppressWarnings("deprecation")
									int Days = Integer.valueOf(args[5]);
									@SuppressWarnings("deprecation")
									int Hours = Integer.valueOf(args[6]);
									@SuppressWarnings("deprecation")
									int Minutes = Integer.valueOf(args[7]);
									@SuppressWarnings("deprecation")
									int Seconds = Integer.valueOf(args[8]);
									BannedPlayers.add(offplayer.getName());
									getConfig().set("BannedPlayers", BannedPlayers);
									getConfig().set(offplayer.getName() + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									// Uses the same lenient carry-over arithmetic as the online
									// branch, so the stored fields always describe a valid
									// calendar instant.
									BanEndDate.setYear(BanEndDate.getYear() + Years);
									BanEndDate.setMonth(BanEndDate.getMonth() + Months);
									BanEndDate.setDate(BanEndDate.getDate() + Days);
									BanEndDate.setHours(BanEndDate.getHours() + Hours);
									BanEndDate.setMinutes(BanEndDate.getMinutes() + Minutes);
									BanEndDate.setSeconds(BanEndDate.getSeconds() + Seconds);
									getConfig().set(offplayer.getName() + ".BanEndDate.Year", BanEndDate.getYear() + 1900);
									getConfig().set(offplayer.getName() + ".BanEndDate.Month", BanEndDate.getMonth() + 1);
									getConfig().set(offplayer.getName() + ".BanEndDate.Day", BanEndDate.getDate());
									getConfig().set(offplayer.getName() + ".BanEndDate.Hours", BanEndDate.getHours());
									getConfig().set(offplayer.getName() + ".BanEndDate.Minutes", BanEndDate.getMinutes());
									getConfig().set(offplayer.getName() + ".BanEndDate.Seconds", BanEndDate.getSeconds());
									getConfig().set(offplayer.getName() + ".IsTempBanned", true);
									// Builds the same leading-space duration text, used in the
									// sender's confirmation and stored for later messages.
									String BanTime = new String();
									if(Years > 0) {
										if(Years == 1) {
											BanTime += " 1 year";
										}else {
											BanTime += " " + Years + " years";
										}
									}
									if(Months > 0) {
										if(Months == 1) {
											BanTime += " 1 month";
										}else {
											BanTime += " " + Months + " months";
										}
									}
									if(Days > 0) {
										if(Days == 1) {
											BanTime += " 1 day";
										}else {
											BanTime += " " + Days + " days";
										}
									}
									if(Hours > 0) {
										if(Hours == 1) {
											BanTime += " 1 hour";
										}else {
											BanTime += " " + Hours + " hours";
										}
									}
									if(Minutes > 0) {
										if(Minutes == 1) {
											BanTime += " 1 minute";
										}else {
											BanTime += " " + Minutes + " minutes";
										}
									}
									if(Seconds > 0) {
										if(Seconds == 1) {
											BanTime += " 1 second";
										}else {
											BanTime += " " + Seconds + " seconds";
										}
									}
									getConfig().set(offplayer.getName() + ".BanTime", BanTime);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You tempbanned " + offplayer.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\" and his ban lasts for" + BanTime + ".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to tempban a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("unban")) {
					// Unban accepts any name and always resolves it through the offline lookup,
					// whether or not the player is online.
					if(args.length < 2) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unban <player>: Unban a banned player.");
					}else {
						if(sender.hasPermission("powerfulbans.unban")) {
							OfflinePlayer player = getServer().getOfflinePlayer(args[1]);
							// Only the custom ban list is checked; a name banned only through
							// pbvanilla is reported as not banned here.
							if (!BannedPlayers.contains(player.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is not banned.");
							}else {
								BannedPlayers.remove(player.getName());
								getConfig().set("BannedPlayers", BannedPlayers);
								// Clears only the ban keys. The same name section also holds mute
								// and banned-command keys, which must survive an unban.
								getConfig().set(player.getName() + ".BanReason", null);
								getConfig().set(player.getName() + ".IsTempBanned", null);
								// Setting the BanEndDate path to null removes the whole
								// subsection, so all six date fields go at once.
								getConfig().set(player.getName() + ".BanEndDate", null);
								getConfig().set(player.getName() + ".BanTime", null);
								saveConfig();
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unbanned " + player.getName() + ".");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unban a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("kick")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb kick <player> <reason>: Kick a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.kick")) {
							// Kick needs the player to be online. It stores nothing, so the player
							// can rejoin at once.
							Player player = getServer().getPlayer(args[1]);
							if(player != null) {
								player.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You kicked " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
							}else {
								sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to kick a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("banip")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb banip <IP|player> <reason>: Ban an IP with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.banip")) {
							// A name that resolves to an online player takes precedence. The IP to
							// ban is then read from that player's live connection, not from the
							// argument.
							Player player = getServer().getPlayer(args[1]);
							if(player != null) {
								// getHostAddress returns the textual IP without a port; for IPv4
								// this is the dotted form that the login handler later compares
								// against.
								String IP = player.getAddress().getAddress().getHostAddress();
								if(BannedIPs.contains(IP)) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + IP + "\" is already banned.");
								}else {
									BannedIPs.add(IP);
									getConfig().set("BannedIPs", BannedIPs);
									getConfig().set(IP.replace(".", "-") + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									saveConfig();
									// Kicks every online player whose connection shares the banned
									// address, including the one named.
									for(Player player2 : getServer().getOnlinePlayers()) {
										String IP2 = player2.getAddress().getAddress().getHostAddress();
										if(IP2.equals(IP)) {
											player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
										}
									}
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned IP \"" + IP + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else if((args[1].startsWith("1") || args[1].startsWith("2") || args[1].startsWith("3") || args[1].startsWith("4") || args[1].startsWith("5") || args[1].startsWith("6") || args[1].startsWith("7") || args[1].startsWith("8") || args[1].startsWith("9"))){
								if(BannedIPs.contains(args[1])) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + args[1] + "\" is already banned.");
								}else {
									BannedIPs.add(args[1]);
									getConfig().set("BannedIPs", BannedIPs);
									getConfig().set(args[1].replace(".", "-") + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									saveConfig();
									for(Player player2 : getServer().getOnlinePlayers()) {
										String IP2 = player2.getAddress().getAddress().getHostAddress();
										if(IP2.equals(args[1])) {
											player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
										}
									}
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned IP \"" + args[1] + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else {
								// Reached only when the argument is neither an online player's
								// name nor something starting with a digit from 1 to 9.
								sender.sendMessage(getPrefix() + ChatColor.RED + "\"" + args[1] + "\" is not an IP.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to ban an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("tempbanip")) {
					if(args.length < 9) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb tempbanip <IP|player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempban an IP with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.tempbanip")) {
							Player player = getServer().getPlayer(args[1]);
							if(player != null) {
								// Works like banip, but writes an end date, a temp flag and the
								// duration text under the dashed key, so the login handler can
								// lift the ban when it expires.
								String IP = player.getAddress().getAddress().getHostAddress();
								if(BannedIPs.contains(IP)) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + IP + "\" is already banned.");
								}else {
									// Durations are parsed before anything is stored, just as in
									// the player tempban.
									Date BanEndDate = new Date();
									@SuppressWarnings("deprecation")
									int Years = Integer.valueOf(args[3]);
									@SuppressWarnings("deprecation")
									int Months = Integer.valueOf(args[4]);
									@SuppressWarnings("deprecation")
									int Days = Integer.valueOf(args[5]);
									@SuppressWarnings("deprecation")
									int Hours = Integer.valueOf(args[6]);
									@SuppressWarnings("deprecation")
									int Minutes = Integer.valueOf(args[7]);
									@SuppressWarnings("deprecation")
									int Seconds = Integer.valueOf(args[8]);
									BannedIPs.add(IP);
									getConfig().set("BannedIPs", BannedIPs);
									getConfig().set(IP.replace(".", "-") + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									BanEndDate.setYear(BanEndDate.getYear() + Years);
									BanEndDate.setMonth(BanEndDate.getMonth() + Months);
									BanEndDate.setDate(BanEndDate.getDate() + Days);
									BanEndDate.setHours(BanEndDate.getHours() + Hours);
									BanEndDate.setMinutes(BanEndDate.getMinutes() + Minutes);
									BanEndDate.setSeconds(BanEndDate.getSeconds() + Seconds);
									// Uses the same year +1900 and month +1 encoding as player
									// bans; the login handler decodes IP dates the same way.
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Year", BanEndDate.getYear() + 1900);
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Month", BanEndDate.getMonth() + 1);
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Day", BanEndDate.getDate());
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Hours", BanEndDate.getHours());
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Minutes", BanEndDate.getMinutes());
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Seconds", BanEndDate.getSeconds());
									getConfig().set(IP.replace(".", "-") + ".IsTempBanned", true);
									String BanTime = new String();
									if(Years > 0) {
										if(Years == 1) {
											BanTime += " 1 year";
										}else {
											BanTime += " " + Years + " years";
										}
									}
									if(Months > 0) {
										if(Months == 1) {
											BanTime += " 1 month";
										}else {
											BanTime += " " + Months + " months";
										}
									}
									if(Days > 0) {
										if(Days == 1) {
											BanTime += " 1 day";
										}else {
											BanTime += " " + Days + " days";
										}
									}
									if(Hours > 0) {
										if(Hours == 1) {
											BanTime += " 1 hour";
										}else {
											BanTime += " " + Hours + " hours";
										}
									}
									if(Minutes > 0) {
										if(Minutes == 1) {
											BanTime += " 1 minute";
										}else {
											BanTime += " " + Minutes + " minutes";
										}
									}
									if(Seconds > 0) {
										if(Seconds == 1) {
											BanTime += " 1 second";
										}else {
											BanTime += " " + Seconds + " seconds";
										}
									}
									getConfig().set(IP.replace(".", "-") + ".BanTime", BanTime);
									saveConfig();
									// The kick loop runs after saveConfig, and each kicked player
									// is shown the reason and the remaining duration.
									for(Player player2 : getServer().getOnlinePlayers()) {
										String IP2 = player2.getAddress().getAddress().getHostAddress();
										if(IP2.equals(IP)) {
											player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.RED + "\nYour ban lasts for" + BanTime + ".");
										}
									}
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You tempbanned IP \"" + IP + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\" and his ban lasts for" + BanTime + ".");
								}
							}else if((args[1].startsWith("1") || args[1].startsWith("2") || args[1].startsWith("3") || args[1].startsWith("4") || args[1].startsWith("5") || args[1].startsWith("6") || args[1].startsWith("7") || args[1].startsWith("8") || args[1].startsWith("9"))){
								if(BannedIPs.contains(args[1])) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + args[1] + "\" is already banned.");
								}else {
									// Copying the argument into IP keeps the dashed keys below
									// identical to those written with args[1], so the reason and
									// the dates share one section.
									String IP = args[1];
									Date BanEndDate = new Date();
									@SuppressWarnings("deprecation")
									int Years = Integer.valueOf(args[3]);
									@SuppressWarnings("deprecation")
									int Months = Integer.valueOf(args[4]);
									@SuppressWarnings("deprecation")
									int Days = Integer.valueOf(args[5]);
									@SuppressWarnings("deprecation")
									int Hours = Integer.valueOf(args[6]);
									@SuppressWarnings("deprecation")
									int Minutes = Integer.valueOf(args[7]);
									@SuppressWarnings("deprecation")
									int Seconds = Integer.valueOf(args[8]);
									// The dotted string is stored in the list exactly as typed, so
									// it must match getHostAddress output for the login check to
									// hit.
									BannedIPs.add(args[1]);
									getConfig().set("BannedIPs", BannedIPs);
									getConfig().set(args[1].replace(".", "-") + ".BanReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									BanEndDate.setYear(BanEndDate.getYear() + Years);
									BanEndDate.setMonth(BanEndDate.getMonth() + Months);
									BanEndDate.setDate(BanEndDate.getDate() + Days);
									BanEndDate.setHours(BanEndDate.getHours() + Hours);
									BanEndDate.setMinutes(BanEndDate.getMinutes() + Minutes);
									BanEndDate.setSeconds(BanEndDate.getSeconds() + Seconds);
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Year", BanEndDate.getYear() + 1900);
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Month", BanEndDate.getMonth() + 1);
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Day", BanEndDate.getDate());
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Hours", BanEndDate.getHours());
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Minutes", BanEndDate.getMinutes());
									getConfig().set(IP.replace(".", "-") + ".BanEndDate.Seconds", BanEndDate.getSeconds());
									getConfig().set(IP.replace(".", "-") + ".IsTempBanned", true);
									String BanTime = new String();
									if(Years > 0) {
										if(Years == 1) {
											BanTime += " 1 year";
										}else {
											BanTime += " " + Years + " years";
										}
									}
									if(Months > 0) {
										if(Months == 1) {
											BanTime += " 1 month";
										}else {
											BanTime += " " + Months + " months";
										}
									}
									if(Days > 0) {
										if(Days == 1) {
											BanTime += " 1 day";
										}else {
											BanTime += " " + Days + " days";
										}
									}
									if(Hours > 0) {
										if(Hours == 1) {
											BanTime += " 1 hour";
										}else {
											BanTime += " " + Hours + " hours";
										}
									}
									if(Minutes > 0) {
										if(Minutes == 1) {
											BanTime += " 1 minute";
										}else {
											BanTime += " " + Minutes + " minutes";
										}
									}
									if(Seconds > 0) {
										if(Seconds == 1) {
											BanTime += " 1 second";
										}else {
											BanTime += " " + Seconds + " seconds";
										}
									}
									getConfig().set(IP.replace(".", "-") + ".BanTime", BanTime);
									saveConfig();
									// Kicks any online player whose address is exactly the typed
									// string.
									for(Player player2 : getServer().getOnlinePlayers()) {
										String IP2 = player2.getAddress().getAddress().getHostAddress();
										if(IP2.equals(args[1])) {
											player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.RED + "\nYour ban lasts for" + BanTime + ".");
										}
									}
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You tempbanned IP \"" + IP + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\" and his ban lasts for" + BanTime + ".");
								}
							}else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "\"" + args[1] + "\" is not an IP.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to tempban an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("unbanip")) {
					if(args.length < 2) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unbanip <IP>: Unban a banned IP.");
					}else {
						if(sender.hasPermission("powerfulbans.unbanip")) {
							// Rejects arguments that do not start with a digit from 1 to 9 before
							// checking the list, mirroring banip.
							if ((args[1].startsWith("1") || args[1].startsWith("2") || args[1].startsWith("3") || args[1].startsWith("4") || args[1].startsWith("5") || args[1].startsWith("6") || args[1].startsWith("7") || args[1].startsWith("8") || args[1].startsWith("9")) == false) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "\"" + args[1] + "\" is not an IP.");
							} else {
								if(!BannedIPs.contains(args[1])) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + args[1] + "\" is not banned.");
								}else {
									BannedIPs.remove(args[1]);
									getConfig().set("BannedIPs", BannedIPs);
									// Removes the whole dashed section at once. IP sections hold
									// only ban data, so nothing else is lost.
									getConfig().set(args[1].replace(".", "-"), null);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unbanned IP \"" + args[1] + "\".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unban an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("kickip")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb kickip <IP|player> <reason>: Kick an IP with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.kickip")) {
							// Kickip changes nothing stored: it only disconnects every online
							// player on the target address.
							Player player = getServer().getPlayer(args[1]);
							if(player != null) {
								String IP = player.getAddress().getAddress().getHostAddress();
								for(Player player2 : getServer().getOnlinePlayers()) {
									String IP2 = player2.getAddress().getAddress().getHostAddress();
									if(IP2.equals(IP)) {
										player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									}
								}
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You kicked IP \"" + IP + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
							}else if((args[1].startsWith("1") || args[1].startsWith("2") || args[1].startsWith("3") || args[1].startsWith("4") || args[1].startsWith("5") || args[1].startsWith("6") || args[1].startsWith("7") || args[1].startsWith("8") || args[1].startsWith("9"))) {
								// Handles a literal IP: every online player whose address equals
								// the typed string is kicked. If none match, the sender is still
								// told the IP was kicked.
								for(Player player1 : getServer().getOnlinePlayers()) {
									String IP = player1.getAddress().getAddress().getHostAddress();
									if(IP.equals(args[1])) {
										player1.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									}
								}
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You kicked IP \"" + args[1] + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
							}else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "\"" + args[1] + "\" is not an IP.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to kick an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("mute")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb mute <player> <reason>: Mute a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.mute")) {
							// Mute resolves the name like ban does, but never disconnects anyone;
							// the chat handler enforces the mute.
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								// Refuses duplicates, so a permanent mute cannot be replaced by a
								// second mute.
								if(MutedPlayers.contains(player.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is already muted.");
								}else {
									MutedPlayers.add(player.getName());
									getConfig().set("MutedPlayers", MutedPlayers);
									getConfig().set(player.getName() + ".MuteReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									// A false temp flag makes the chat handler block messages
									// without checking any end date.
									getConfig().set(player.getName() + ".IsTempMuted", false);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You muted " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else {
								// Handles an offline target. The record is written under the
								// offline name so the mute takes effect when the player next
								// chats.
								if(MutedPlayers.contains(offplayer.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + offplayer.getName() + " is already muted.");
								}else {
									MutedPlayers.add(offplayer.getName());
									getConfig().set("MutedPlayers", MutedPlayers);
									getConfig().set(offplayer.getName() + ".MuteReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									getConfig().set(offplayer.getName() + ".IsTempMuted", false);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You muted " + offplayer.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to mute a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("tempmute")) {
					// Tempmute needs the same eight arguments as tempban, in the same order.
					if(args.length < 9) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb tempmute <player> <reason> <years> <months> <days> <hours> <minutes> <seconds>: Tempmute a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.tempmute")) {
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								if(MutedPlayers.contains(player.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is already muted.");
								}else {
									// The end date starts at now, and all durations are parsed
									// before anything is written.
									Date MuteEndDate = new Date();
									@SuppressWarnings("deprecation")
									int Years = Integer.valueOf(args[3]);
									@SuppressWarnings("deprecation")
									int Months = Integer.valueOf(args[4]);
									@SuppressWarnings("deprecation")
									int Days = Integer.valueOf(args[5]);
									@SuppressWarnings("deprecation")
									int Hours = Integer.valueOf(args[6]);
									@SuppressWarnings("deprecation")
									int Minutes = Integer.valueOf(args[7]);
									@SuppressWarnings("deprecation")
									int Seconds = Integer.valueOf(args[8]);
									MutedPlayers.add(player.getName());
									getConfig().set("MutedPlayers", MutedPlayers);
									getConfig().set(player.getName() + ".MuteReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									// Uses lenient Date carry-over as in tempban, and stores the
									// result under MuteEndDate with the year +1900 and month +1
									// encoding.
									MuteEndDate.setYear(MuteEndDate.getYear() + Years);
									MuteEndDate.setMonth(MuteEndDate.getMonth() + Months);
									MuteEndDate.setDate(MuteEndDate.getDate() + Days);
									MuteEndDate.setHours(MuteEndDate.getHours() + Hours);
									MuteEndDate.setMinutes(MuteEndDate.getMinutes() + Minutes);
									MuteEndDate.setSeconds(MuteEndDate.getSeconds() + Seconds);
									getConfig().set(player.getName() + ".MuteEndDate.Year", MuteEndDate.getYear() + 1900);
									getConfig().set(player.getName() + ".MuteEndDate.Month", MuteEndDate.getMonth() + 1);
									getConfig().set(player.getName() + ".MuteEndDate.Day", MuteEndDate.getDate());
									getConfig().set(player.getName() + ".MuteEndDate.Hours", MuteEndDate.getHours());
									getConfig().set(player.getName() + ".MuteEndDate.Minutes", MuteEndDate.getMinutes());
									getConfig().set(player.getName() + ".MuteEndDate.Seconds", MuteEndDate.getSeconds());
									getConfig().set(player.getName() + ".IsTempMuted", true);
									// Builds the mute duration text with a leading space before
									// every part. Durations 0 0 0 1 0 0, for example, give " 1
									// hour".
									String MuteTime = new String();
									if(Years > 0) {
										if(Years == 1) {
											MuteTime += " 1 year";
										}else {
											MuteTime += " " + Years + " years";
										}
									}
									if(Months > 0) {
										if(Months == 1) {
											MuteTime += " 1 month";
										}else {
											MuteTime += " " + Months + " months";
										}
									}
									if(Days > 0) {
										if(Days == 1) {
											MuteTime += " 1 day";
										}else {
											MuteTime += " " + Days + " days";
										}
									}
									if(Hours > 0) {
										if(Hours == 1) {
											MuteTime += " 1 hour";
										}else {
											MuteTime += " " + Hours + " hours";
										}
									}
									if(Minutes > 0) {
										if(Minutes == 1) {
											MuteTime += " 1 minute";
										}else {
											MuteTime += " " + Minutes + " minutes";
										}
									}
									if(Seconds > 0) {
										if(Seconds == 1) {
											MuteTime += " 1 second";
										}else {
											MuteTime += " " + Seconds + " seconds";
										}
									}
									// The duration text is stored for checkmute and for the
									// message the chat handler shows to a muted player.
									getConfig().set(player.getName() + ".MuteTime", MuteTime);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You tempmuted " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\" and his mute lasts for" + MuteTime + ".");
								}
							}else {
								if(MutedPlayers.contains(offplayer.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + offplayer.getName() + " is already muted.");
								}else {
									// Handles an offline target; it repeats the online steps under
									// the offline name.
									Date MuteEndDate = new Date();
									@SuppressWarnings("deprecation")
									int Years = Integer.valueOf(args[3]);
									@SuppressWarnings("deprecation")
									int Months = Integer.valueOf(args[4]);
									@SuppressWarnings("deprecation")
									int Days = Integer.valueOf(args[5]);
									@SuppressWarnings("deprecation")
									int Hours = Integer.valueOf(args[6]);
									@SuppressWarnings("deprecation")
									int Minutes = Integer.valueOf(args[7]);
									@SuppressWarnings("deprecation")
									int Seconds = Integer.valueOf(args[8]);
									MutedPlayers.add(offplayer.getName());
									getConfig().set("MutedPlayers", MutedPlayers);
									getConfig().set(offplayer.getName() + ".MuteReason", ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									// Uses the same date arithmetic and encoding as the online
									// branch, so the chat handler reads both the same way.
									MuteEndDate.setYear(MuteEndDate.getYear() + Years);
									MuteEndDate.setMonth(MuteEndDate.getMonth() + Months);
									MuteEndDate.setDate(MuteEndDate.getDate() + Days);
									MuteEndDate.setHours(MuteEndDate.getHours() + Hours);
									MuteEndDate.setMinutes(MuteEndDate.getMinutes() + Minutes);
									MuteEndDate.setSeconds(MuteEndDate.getSeconds() + Seconds);
									getConfig().set(offplayer.getName() + ".MuteEndDate.Year", MuteEndDate.getYear() + 1900);
									getConfig().set(offplayer.getName() + ".MuteEndDate.Month", MuteEndDate.getMonth() + 1);
									getConfig().set(offplayer.getName() + ".MuteEndDate.Day", MuteEndDate.getDate());
									getConfig().set(offplayer.getName() + ".MuteEndDate.Hours", MuteEndDate.getHours());
									getConfig().set(offplayer.getName() + ".MuteEndDate.Minutes", MuteEndDate.getMinutes());
									getConfig().set(offplayer.getName() + ".MuteEndDate.Seconds", MuteEndDate.getSeconds());
									getConfig().set(offplayer.getName() + ".IsTempMuted", true);
									String MuteTime = new String();
									if(Years > 0) {
										if(Years == 1) {
											MuteTime += " 1 year";
										}else {
											MuteTime += " " + Years + " years";
										}
									}
									if(Months > 0) {
										if(Months == 1) {
											MuteTime += " 1 month";
										}else {
											MuteTime += " " + Months + " months";
										}
									}
									if(Days > 0) {
										if(Days == 1) {
											MuteTime += " 1 day";
										}else {
											MuteTime += " " + Days + " days";
										}
									}
									if(Hours > 0) {
										if(Hours == 1) {
											MuteTime += " 1 hour";
										}else {
											MuteTime += " " + Hours + " hours";
										}
									}
									if(Minutes > 0) {
										if(Minutes == 1) {
											MuteTime += " 1 minute";
										}else {
											MuteTime += " " + Minutes + " minutes";
										}
									}
									if(Seconds > 0) {
										if(Seconds == 1) {
											MuteTime += " 1 second";
										}else {
											MuteTime += " " + Seconds + " seconds";
										}
									}
									getConfig().set(offplayer.getName() + ".MuteTime", MuteTime);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You tempmuted " + offplayer.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\" and his mute lasts for" + MuteTime + ".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to tempmute a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("unmute")) {
					if(args.length < 2) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unmute <player>: Unmute a muted player.");
					}else {
						if(sender.hasPermission("powerfulbans.unmute")) {
							// Unmute resolves the name through the offline lookup, like unban.
							OfflinePlayer player = getServer().getOfflinePlayer(args[1]);
							if (!MutedPlayers.contains(player.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is not muted.");
							}else {
								// A muted sender cannot lift their own mute, even with the unmute
								// permission. The name comparison is case-sensitive.
								if(player.getName().equals(sender.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "You cannot unmute yourself.");
								}else {
									MutedPlayers.remove(player.getName());
									getConfig().set("MutedPlayers", MutedPlayers);
									// Clears only the mute keys and the MuteEndDate subsection,
									// leaving ban and banned-command keys in the shared name
									// section.
									getConfig().set(player.getName() + ".MuteReason", null);
									getConfig().set(player.getName() + ".IsTempMuted", null);
									getConfig().set(player.getName() + ".MuteEndDate", null);
									getConfig().set(player.getName() + ".MuteTime", null);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unmuted " + player.getName() + ".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unmute a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("warn")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb warn <player> <reason>: Warn a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.warn")) {
							// Warn sends the coloured reason straight to the online player and
							// records nothing.
							Player player = getServer().getPlayer(args[1]);
							if(player != null) {
								player.sendMessage(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You warned " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
							}else {
								sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to warn a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("bancommand")) {
					if(args.length < 4) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb bancommand <command> <player> <reason>: Ban a command to a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.bancommand")) {
							// In bancommand the command comes first and the player name second, so
							// the target is args[2] and the reason is args[3].
							Player player = getServer().getPlayer(args[2]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[2]);
							if(player != null) {
								// Loads the target's current blocked commands fresh from the
								// config before changing them.
								BannedCommands = getConfig().getStringList(player.getName() + ".BannedCommands");
								// Adds a leading slash, so "tp" and "/tp" become the same entry.
								// This also changes args[1], which is later used in the reason
								// key.
								if(!args[1].startsWith("/")){
									args[1] = "/" + args[1];
								}
								// The list entry uses spaces, so "/gamemode_creative" blocks the
								// command line "/gamemode creative".
								if(BannedCommands.contains(args[1].replace("_", " "))) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The command \"" + args[1].replace("_", " ") + "\" is already banned to " + player.getName() + ".");
								}else {
									BannedCommands.add(args[1].replace("_", " "));
									getConfig().set(player.getName() + ".BannedCommands", BannedCommands);
									// The reason key keeps the underscores. For example, it is
									// "<name>./gamemode_creative.BanReason", and the preprocess
									// handler rebuilds it by turning the entry's spaces back into
									// underscores. The stored reason has no red prefix; that
									// handler adds the colour when it shows the reason.
									getConfig().set(player.getName() + "." + args[1] + ".BanReason", ChatColor.translateAlternateColorCodes('&', args[3].replace("_", " ")));
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned command \"" + args[1].replace("_", " ") + "\" to " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[3].replace("_", " ") + ChatColor.GREEN + "\"."));
								}
							}else {
								// Handles an offline target with the same slash, underscore and
								// key rules, using the offline name for the section.
								BannedCommands = getConfig().getStringList(offplayer.getName() + ".BannedCommands");
								if(!args[1].startsWith("/")){
									args[1] = "/" + args[1];
								}
								if(BannedCommands.contains(args[1].replace("_", " "))) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The command \"" + args[1].replace("_", " ") + "\" is already banned to " + offplayer.getName() + ".");
								}else {
									BannedCommands.add(args[1].replace("_", " "));
									getConfig().set(offplayer.getName() + ".BannedCommands", BannedCommands);
									getConfig().set(offplayer.getName() + "." + args[1] + ".BanReason", ChatColor.translateAlternateColorCodes('&', args[3].replace("_", " ")));
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned command \"" + args[1].replace("_", " ") + "\" to " + offplayer.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[3].replace("_", " ") + ChatColor.GREEN + "\"."));
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to ban a command to a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("unbancommand")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unbancommand <command> <player>: Unban a command to a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.unbancommand")) {
							Player player = getServer().getPlayer(args[2]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[2]);
							if(player != null) {
								// Unbancommand applies the same slash prefix and
								// underscore-to-space rule, so it removes exactly the entry
								// bancommand added.
								BannedCommands = getConfig().getStringList(player.getName() + ".BannedCommands");
								if(!args[1].startsWith("/")) {
									args[1] = "/" + args[1];
								}
								if(!BannedCommands.contains(args[1].replace("_", " "))) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The command \"" + args[1].replace("_", " ") + "\" is not banned to " + player.getName() + ".");
								}else {
									BannedCommands.remove(args[1].replace("_", " "));
									getConfig().set(player.getName() + ".BannedCommands", BannedCommands);
									// Setting "<name>./cmd" to null removes the command's whole
									// subsection, including its reason.
									getConfig().set(player.getName() + "." + args[1], null);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unbanned command \"" + args[1].replace("_", " ") + "\" to " + player.getName() + ".");
								}
							}else {
								BannedCommands = getConfig().getStringList(offplayer.getName() + ".BannedCommands");
								if(!args[1].startsWith("/")) {
									args[1] = "/" + args[1];
								}
								if(!BannedCommands.contains(args[1].replace("_", " "))) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The command \"" + args[1].replace("_", " ") + "\" is not banned to " + offplayer.getName() + ".");
								}else {
									BannedCommands.remove(args[1].replace("_", " "));
									getConfig().set(offplayer.getName() + ".BannedCommands", BannedCommands);
									getConfig().set(offplayer.getName() + "." + args[1], null);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unbanned command \"" + args[1].replace("_", " ") + "\" to " + offplayer.getName() + ".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unban a command to a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("checkban")) {
					// Checkban needs a target; one extra argument is enough, and anything after it
					// is ignored.
					if(args.length == 1) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb checkban <player|IP>: Check a ban of a player or of an IP.");
					}else {
						if(sender.hasPermission("powerfulbans.checkban")) {
							// The argument is matched literally against both lists, so a player
							// name must use the exact stored case and an IP must be given in
							// dotted form.
							if(!BannedPlayers.contains(args[1]) && !BannedIPs.contains(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not banned.");
							}else {
								sender.sendMessage(getPrefix() + ChatColor.GOLD + args[1] + "'s ban:");
								// Dots become dashes so that an IP finds its section; player names
								// pass through unchanged. A missing reason prints as "null".
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Ban reason: " + getConfig().getString(args[1].replace(".", "-") + ".BanReason"));
								// getBoolean returns false when the key is missing. Permanent
								// bans, and IP bans made with banip (which writes no flag),
								// therefore show as not temporary.
								if(getConfig().getBoolean(args[1].replace(".", "-") + ".IsTempBanned") == true) {
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Tempbanned: " + ChatColor.GREEN + "Yes");
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Ban time:" + getConfig().getString(args[1].replace(".", "-") + ".BanTime"));
								}else {
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Tempbanned: " + ChatColor.RED + "No");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to check a ban of a player or of an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("checkmute")) {
					if(args.length == 1) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb checkmute <player>: Check a mute of a player.");
					}else {
						if(sender.hasPermission("powerfulbans.checkmute")) {
							// Checkmute looks the name up literally and reads the reason and temp
							// flag from that player's section.
							if(!MutedPlayers.contains(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not muted.");
							}else {
								sender.sendMessage(getPrefix() + ChatColor.GOLD + args[1] + "'s mute:");
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Mute reason: " + getConfig().getString(args[1] + ".MuteReason"));
								if(getConfig().getBoolean(args[1] + ".IsTempMuted") == true) {
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Tempmuted: " + ChatColor.GREEN + "Yes");
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Mute time:" + getConfig().getString(args[1] + ".MuteTime"));
								}else {
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Tempmuted: " + ChatColor.RED + "No");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to check a mute of a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("banlist")) {
					// Prints the count and the list's toString, such as "[Steve, Alex]". banlist,
					// baniplist and mutelist list the in-memory fields.
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned players (" + BannedPlayers.size() + "): " + BannedPlayers);
				}else if(args[0].equalsIgnoreCase("baniplist")) {
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned IPs (" + BannedIPs.size() + "): " + BannedIPs);
				}else if(args[0].equalsIgnoreCase("mutelist")) {
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Muted players (" + MutedPlayers.size() + "): " + MutedPlayers);
				}else if(args[0].equalsIgnoreCase("bancommandlist")) {
					if(args.length < 2) {
						// With no name given, lists the commands blocked for the sender's own
						// name, with no permission check.
						BannedCommands = getConfig().getStringList(sender.getName() + ".BannedCommands");
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned commands to you (" + BannedCommands.size() + "): " + BannedCommands);
					}else {
						Player player = getServer().getPlayer(args[1]);
						OfflinePlayer offplayer = getServer().getOfflinePlayer(args[1]);
						// Listing another player's blocked commands needs the .others permission,
						// and the target may be offline.
						if(sender.hasPermission("powerfulbans.bancommandlist.others")) {
							if(player != null) {
								BannedCommands = getConfig().getStringList(player.getName() + ".BannedCommands");
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned commands to " + player.getName() + " (" + BannedCommands.size() + "): " + BannedCommands);
							}else {
								BannedCommands = getConfig().getStringList(offplayer.getName() + ".BannedCommands");
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned commands to " + offplayer.getName() + " (" + BannedCommands.size() + "): " + BannedCommands);
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to show the list of all total banned commands to another player.");
						}
					}
				}
			}else if(cmd.getName().equalsIgnoreCase("pbvanilla")) {
				// Prints the pbvanilla usage. These subcommands act only on the server's own ban
				// lists.
				if(args.length == 0) {
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pbvanilla ban <player> <reason>: Ban a player with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pbvanilla unban <player>: Unban a banned player.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pbvanilla banip <IP> <reason>: Ban an IP with a specified reason.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pbvanilla unbanip <IP>: Unban an IP.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pbvanilla banlist: Show the list of all total bans.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/pbvanilla baniplist: Show the list of all total IP bans.");
				}else if(args[0].equalsIgnoreCase("ban")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb ban <player> <reason>: Ban a player with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.ban")) {
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								// Checks the server's name ban list, not the custom list, so the
								// two ban systems are independent.
								if(isPlayerBanned(player.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is already banned.");
								}else {
									// The ban is added under the name from the offline lookup,
									// then the online player is kicked with the coloured reason.
									banPlayer(offplayer.getName(), ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")), sender.getName());
									player.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned " + player.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else {
								if(isPlayerBanned(offplayer.getName())) {
									sender.sendMessage(getPrefix() + ChatColor.RED + offplayer.getName() + " is already banned.");
								}else {
									// An offline target is added to the server's name ban list,
									// and no plugin config key is written.
									banPlayer(offplayer.getName(), ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")), sender.getName());
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned " + offplayer.getName() + " for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to ban a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("unban")) {
					if(args.length < 2) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unban <player>: Unban a banned player.");
					}else {
						if(sender.hasPermission("powerfulbans.unban")) {
							OfflinePlayer player = getServer().getOfflinePlayer(args[1]);
							// Only the server's name ban list is consulted, and the pardon goes to
							// that list.
							if(!isPlayerBanned(player.getName())) {
								sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is not banned.");
							}else {
								unbanPlayer(player.getName());
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unbanned " + player.getName() + ".");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unban a player.");
						}
					}
				}else if(args[0].equalsIgnoreCase("banip")) {
					if(args.length < 3) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb banip <IP|player> <reason>: Ban an IP with a specified reason.");
					}else {
						if(sender.hasPermission("powerfulbans.banip")) {
							// As with pb banip, an online player's live address is used first, and
							// a digit-start argument is the fallback.
							Player player = getServer().getPlayer(args[1]);
							if(player != null) {
								String IP = player.getAddress().getAddress().getHostAddress();
								if(isIPBanned(IP)) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + IP + "\" is already banned.");
								}else {
									// Adds a permanent entry to the server's IP ban list and then
									// kicks every connected player on that address.
									banIP(IP, ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")), sender.getName());
									for(Player player2 : getServer().getOnlinePlayers()) {
										String IP2 = player2.getAddress().getAddress().getHostAddress();
										if(IP2.equals(IP)) {
											player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
										}
									}
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned IP \"" + IP + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else if((args[1].startsWith("1") || args[1].startsWith("2") || args[1].startsWith("3") || args[1].startsWith("4") || args[1].startsWith("5") || args[1].startsWith("6") || args[1].startsWith("7") || args[1].startsWith("8") || args[1].startsWith("9"))){
								if(isIPBanned(args[1])) {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + args[1] + "\" is already banned.");
								}else {
									// Bans the typed address string as given, recording the sender
									// as the source of the entry.
									banIP(args[1], ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")), sender.getName());
									for(Player player2 : getServer().getOnlinePlayers()) {
										String IP2 = player2.getAddress().getAddress().getHostAddress();
										if(IP2.equals(args[1])) {
											player2.kickPlayer(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")));
										}
									}
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You banned IP \"" + args[1] + "\" for \"" + ChatColor.translateAlternateColorCodes('&', args[2].replace("_", " ")) + ChatColor.GREEN + "\".");
								}
							}else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "\"" + args[1] + "\" is not an IP.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to ban an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("unbanip")) {
					if(args.length < 2) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pb unbanip <IP>: Unban a banned IP.");
					}else {
						if(sender.hasPermission("powerfulbans.unbanip")) {
							// Unlike pb unbanip, this does no digit-start test; any string found
							// on the server's IP ban list is pardoned.
							if(!isIPBanned(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "The IP \"" + args[1] + "\" is not banned.");
							}else {
								unbanIP(args[1]);
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unbanned IP \"" + args[1] + "\".");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unban an IP.");
						}
					}
				}else if(args[0].equalsIgnoreCase("banlist")) {
					// Collects each entry's target, the banned name, into a plain list so it
					// prints as "[a, b]".
					List<String> Bans = new ArrayList<String>();
					for (BanEntry player : getBanList()) {
						Bans.add(player.getTarget());
					}
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned players (" + getBanList().size() + "): " + Bans);
				}else if(args[0].equalsIgnoreCase("baniplist")) {
					// Collects each IP ban entry's target, the address string, for printing.
					List<String> Bans = new ArrayList<String>();
					for (BanEntry IP : getBanIPList()) {
						Bans.add(IP.getTarget());
					}
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Banned IPs (" + getBanIPList().size() + "): " + Bans);
				}
			}else if(cmd.getName().equalsIgnoreCase("wl")) {
				// Prints the wl usage list when no subcommand is given.
				if(args.length == 0) {
					sender.sendMessage(getPrefix() + ChatColor.RED + "Commands:");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/wl add <player>: Add a player to the whitelist.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/wl remove <player>: Remove a player from the whitelist.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/wl list: Show the whitelist.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/wl on [custom message]: Turn on the whitelist.");
					sender.sendMessage(getPrefix() + ChatColor.RED + "/wl off: Turn off the whitelist.");
				}else if(args[0].equalsIgnoreCase("add")) {
					// The permission is checked before the argument count, so a sender without
					// permission gets the refusal even when the name is missing.
					if(sender.hasPermission("powerfulbans.whitelist.add")) {
						if(args.length == 1) {
							sender.sendMessage(getPrefix() + ChatColor.RED + "/wl add <player>: Add a player to the whitelist.");
						}else {
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offlineplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								// Adds only missing names, keeping the whitelist free of
								// duplicates, then writes it back and saves.
								if(!WhitelistedPlayers.contains(player.getName())) {
									WhitelistedPlayers.add(player.getName());
									getConfig().set("WhitelistedPlayers", WhitelistedPlayers);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + player.getName() + " has been added to the whitelist.");
								}else {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is already in the whitelist.");
								}
							}else {
								// An offline name is whitelisted under the spelling the offline
								// lookup returns.
								if(!WhitelistedPlayers.contains(offlineplayer.getName())) {
									WhitelistedPlayers.add(offlineplayer.getName());
									getConfig().set("WhitelistedPlayers", WhitelistedPlayers);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + offlineplayer.getName() + " has been added to the whitelist.");
								}else {
									sender.sendMessage(getPrefix() + ChatColor.RED + offlineplayer.getName() + " is already in the whitelist.");
								}
							}
						}
					}else {
						sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to add a player to the whitelist.");
					}
				}else if(args[0].equalsIgnoreCase("remove")) {
					if(sender.hasPermission("powerfulbans.whitelist.remove")) {
						if(args.length == 1) {
							sender.sendMessage(getPrefix() + ChatColor.RED + "/wl remove <player>: Remove a player from the whitelist.");
						}else {
							Player player = getServer().getPlayer(args[1]);
							OfflinePlayer offlineplayer = getServer().getOfflinePlayer(args[1]);
							if(player != null) {
								// Removes the name if present. The login check reads the config
								// list, so the set and saveConfig here take effect at the next
								// login.
								if(WhitelistedPlayers.contains(player.getName())) {
									WhitelistedPlayers.remove(player.getName());
									getConfig().set("WhitelistedPlayers", WhitelistedPlayers);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + player.getName() + " has been removed from the whitelist.");
								}else {
									sender.sendMessage(getPrefix() + ChatColor.RED + player.getName() + " is not in the whitelist.");
								}
							}else {
								// Applies the same removal to a name resolved through the offline
								// lookup.
								if(WhitelistedPlayers.contains(offlineplayer.getName())) {
									WhitelistedPlayers.remove(offlineplayer.getName());
									getConfig().set("WhitelistedPlayers", WhitelistedPlayers);
									saveConfig();
									sender.sendMessage(getPrefix() + ChatColor.GREEN + offlineplayer.getName() + " has been removed from the whitelist.");
								}else {
									sender.sendMessage(getPrefix() + ChatColor.RED + offlineplayer.getName() + " is not in the whitelist.");
								}
							}
						}
					}else {
						sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to remove a player from the whitelist.");
					}
				}else if(args[0].equalsIgnoreCase("list")) {
					// Shows the in-memory whitelist and its size; the on/off state is not shown.
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Whitelisted players (" + WhitelistedPlayers.size() + "): " + WhitelistedPlayers);
				}else if(args[0].equalsIgnoreCase("on")) {
					// "wl on" and "wl on <message>" need different permissions. With three or more
					// arguments nothing happens and no reply is sent.
					if(args.length == 1) {
						if(sender.hasPermission("powerfulbans.whitelist.on")) {
							// getBoolean returns false for a missing key, so a fresh config counts
							// as off.
							if(getConfig().getBoolean("Whitelist") == true) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "The whitelist is already on.");
							}else {
								getConfig().set("Whitelist", true);
								// Clears any earlier custom message, so the login handler falls
								// back to its default text.
								getConfig().set("WhitelistCustomMessage", null);
								saveConfig();
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "The whitelist has been turned on.");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to turn on the whitelist.");
						}
					}else if(args.length == 2) {
						if(sender.hasPermission("powerfulbans.whitelist.on.withcustommessage")) {
							if(getConfig().getBoolean("Whitelist") == true) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "The whitelist is already on.");
							}else {
								getConfig().set("Whitelist", true);
								// The single message argument follows the same underscore and &
								// rules as reasons. The confirmation reads the message back from
								// the config.
								getConfig().set("WhitelistCustomMessage", ChatColor.translateAlternateColorCodes('&', args[1].replace("_", " ")));
								saveConfig();
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "The whitelist has been turned on with this custom message: \"" + getConfig().getString("WhitelistCustomMessage") + ChatColor.GREEN + "\".");
							}
						}else {
							sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to turn on the whitelist with custom message.");
						}
					}
				}else if(args[0].equalsIgnoreCase("off")) {
					if(sender.hasPermission("powerfulbans.whitelist.off")) {
						// Turning the whitelist off keeps the stored custom message; only "wl on"
						// without a message clears it.
						if(getConfig().getBoolean("Whitelist") == false) {
							sender.sendMessage(getPrefix() + ChatColor.RED + "The whitelist is already off.");
						}else {
							getConfig().set("Whitelist", false);
							saveConfig();
							sender.sendMessage(getPrefix() + ChatColor.GREEN + "The whitelist has been turned off.");
						}
					}else {
						sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to turn off the whitelist.");
					}
				}
			}
			// Always returns true, so Bukkit never prints the usage line from the command
			// declaration, whatever branch ran.
			return true;
	}
	
	/**
	 * Runs checks in order: custom name bans, then custom IP bans, then the whitelist. A match
	 * calls disallow and broadcasts the attempt to everyone online, while an expired temp ban is
	 * removed and lets that loop end. Later checks can still overwrite the result; for example, a
	 * non-whitelisted player is still refused after an expired ban.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public synchronized void onPlayerLogin(PlayerLoginEvent login) {
		// Name matching is exact and case-sensitive against the stored list.
		for(final String player : BannedPlayers) {
			if(login.getPlayer().getName().equals(player)) {
				// When the server's own name ban list already holds this name, the handler returns
				// at once. This skips the custom ban handling and also the IP and whitelist checks
				// below.
				if (isPlayerBanned(player) == true) {
					return;
				}
				// Rebuilds the end date from the stored fields, undoing the +1900 year and +1
				// month encoding. Missing keys read as 0, but the date is only compared when the
				// temp flag is set.
				Date BanEndDate = new Date();
				BanEndDate.setYear(getConfig().getInt(player + ".BanEndDate.Year") - 1900);
				BanEndDate.setMonth(getConfig().getInt(player + ".BanEndDate.Month") - 1);
				BanEndDate.setDate(getConfig().getInt(player + ".BanEndDate.Day"));
				BanEndDate.setHours(getConfig().getInt(player + ".BanEndDate.Hours"));
				BanEndDate.setMinutes(getConfig().getInt(player + ".BanEndDate.Minutes"));
				BanEndDate.setSeconds(getConfig().getInt(player + ".BanEndDate.Seconds"));
				// A missing temp flag reads as false, so any entry without IsTempBanned acts as a
				// permanent ban.
				if(getConfig().getBoolean(player + ".IsTempBanned") == false) {
					login.disallow(PlayerLoginEvent.Result.KICK_OTHER, getConfig().getString(player + ".BanReason"));
					getServer().broadcastMessage(getPrefix() + ChatColor.GOLD + player + " tries to join but he is banned for \"" + getConfig().getString(player + ".BanReason") + ChatColor.GOLD + "\".");
				}else {
					// Once the current time passes the end date, all ban keys are cleared and the
					// name is dropped from the list and saved. The break is needed because the
					// list being iterated has just been modified.
					if(System.currentTimeMillis() > BanEndDate.getTime()) {
						getConfig().set(player + ".BanReason", null);
						getConfig().set(player + ".IsTempBanned", null);
						getConfig().set(player + ".BanEndDate", null);
						getConfig().set(player + ".BanTime", null);
						BannedPlayers.remove(player);
						getConfig().set("BannedPlayers", BannedPlayers);
						saveConfig();
						break;
					}
					// Before expiry the player is refused with the reason and the stored duration
					// text. The text is the original length, not the time left.
					login.disallow(PlayerLoginEvent.Result.KICK_OTHER, getConfig().getString(player + ".BanReason") + ChatColor.RED + "\nYour ban lasts for" + getConfig().getString(player + ".BanTime") + ".");
					getServer().broadcastMessage(getPrefix() + ChatColor.GOLD + player + " tries to join but he is banned for \"" + getConfig().getString(player + ".BanReason") + ChatColor.GOLD + "\" and his ban lasts for" + getConfig().getString(player + ".BanTime") + ".");
				}
			}
		}
		// IP bans are matched by comparing the connecting address's text form with each stored
		// string.
		for(final String IP : BannedIPs) {
			if(login.getAddress().getHostAddress().equals(IP)) {
				// An address already on the server's IP ban list ends the handler here, so the
				// whitelist check is skipped as well.
				if (isIPBanned(IP) == true) {
					return;
				}
				// IP end dates are read from the dashed section, using the same field encoding as
				// name bans.
				Date BanEndDate = new Date();
				BanEndDate.setYear(getConfig().getInt(IP.replace(".", "-") + ".BanEndDate.Year") - 1900);
				BanEndDate.setMonth(getConfig().getInt(IP.replace(".", "-") + ".BanEndDate.Month") - 1);
				BanEndDate.setDate(getConfig().getInt(IP.replace(".", "-") + ".BanEndDate.Day"));
				BanEndDate.setHours(getConfig().getInt(IP.replace(".", "-") + ".BanEndDate.Hours"));
				BanEndDate.setMinutes(getConfig().getInt(IP.replace(".", "-") + ".BanEndDate.Minutes"));
				BanEndDate.setSeconds(getConfig().getInt(IP.replace(".", "-") + ".BanEndDate.Seconds"));
				// IPs banned with banip have no temp flag, so they always take this permanent
				// path.
				if(getConfig().getBoolean(IP.replace(".", "-") + ".IsTempBanned") == false) {
					login.disallow(PlayerLoginEvent.Result.KICK_OTHER, getConfig().getString(IP.replace(".", "-") + ".BanReason"));
					getServer().broadcastMessage(getPrefix() + ChatColor.GOLD + login.getPlayer().getName() + " tries to join with IP \"" + IP + "\" but he is banned for \"" + getConfig().getString(IP.replace(".", "-") + ".BanReason") + ChatColor.GOLD + "\".");
				}else {
					if(System.currentTimeMillis() > BanEndDate.getTime()) {
						// An expired IP ban removes the whole dashed section and the list entry.
						// The break again avoids iterating a list that has just changed.
						getConfig().set(IP.replace(".", "-"), null);
						BannedIPs.remove(IP);
						getConfig().set("BannedIPs", BannedIPs);
						saveConfig();
						break;
					}
					login.disallow(PlayerLoginEvent.Result.KICK_OTHER, getConfig().getString(IP.replace(".", "-") + ".BanReason") + ChatColor.RED + "\nYour ban lasts for" + getConfig().getString(IP.replace(".", "-") + ".BanTime") + ".");
					getServer().broadcastMessage(getPrefix() + ChatColor.GOLD + login.getPlayer().getName() + " tries to join with IP \"" + IP + "\" but he is banned for \"" + getConfig().getString(IP.replace(".", "-") + ".BanReason") + ChatColor.GOLD + "\" and his ban lasts for" + getConfig().getString(IP.replace(".", "-") + ".BanTime") + ".");
				}
			}
		}
		// The whitelist applies only when the Whitelist key is true, and it reads the saved list
		// rather than the field.
		if(getConfig().getBoolean("Whitelist") == true) {
			if(!getConfig().getStringList("WhitelistedPlayers").contains(login.getPlayer().getName())) {
				// Sets the result and the kick message separately, so the message is chosen below
				// after the refusal is recorded.
				login.setResult(PlayerLoginEvent.Result.KICK_OTHER);
				getServer().broadcastMessage(getPrefix() + ChatColor.GOLD + login.getPlayer().getName() + " tries to join but he is not whitelisted.");
				// contains is false once "wl on" without a message has set the key to null, and
				// then the default text is shown.
				if(!getConfig().contains("WhitelistCustomMessage")) {
					login.setKickMessage(ChatColor.RED + "You are not whitelisted.");
				}else {
					login.setKickMessage(ChatColor.RED + getConfig().getString("WhitelistCustomMessage"));
				}
			}
		}
	}
	
	/**
	 * Blocks chat from muted players. A permanent mute cancels every message. A temporary mute
	 * cancels until its end date passes, then removes the mute record and lets that message
	 * through. In both blocking cases the speaker sees the reason and every other online player
	 * gets a notice.
	 */
	@EventHandler
	public synchronized void onAsyncPlayerChat(AsyncPlayerChatEvent chat) {
		for(String player : MutedPlayers) {
			if(chat.getPlayer().getName().equals(player)) {
				// Rebuilds the mute end date from the MuteEndDate fields, decoding the year and
				// month as the login handler does.
				Date MuteEndDate = new Date();
				MuteEndDate.setYear(getConfig().getInt(player + ".MuteEndDate.Year") - 1900);
				MuteEndDate.setMonth(getConfig().getInt(player + ".MuteEndDate.Month") - 1);
				MuteEndDate.setDate(getConfig().getInt(player + ".MuteEndDate.Day"));
				MuteEndDate.setHours(getConfig().getInt(player + ".MuteEndDate.Hours"));
				MuteEndDate.setMinutes(getConfig().getInt(player + ".MuteEndDate.Minutes"));
				MuteEndDate.setSeconds(getConfig().getInt(player + ".MuteEndDate.Seconds"));
				// A missing IsTempMuted flag reads as false, so an entry without a flag is treated
				// as a permanent mute.
				if(getConfig().getBoolean(player + ".IsTempMuted") == false) {
					chat.setCancelled(true);
					chat.getPlayer().sendMessage(ChatColor.RED + getConfig().getString(player + ".MuteReason"));
					// Every online player except the speaker is told about the blocked message;
					// the speaker gets only the reason.
					for(Player player2 : getServer().getOnlinePlayers()) {
						if(!player2.getName().equals(chat.getPlayer().getName())) {
							player2.sendMessage(getPrefix() + ChatColor.GOLD + player + " tries to talk but he is muted for \"" + getConfig().getString(player + ".MuteReason") + ChatColor.GOLD + "\".");
						}
					}
				}else {
					// On expiry the mute keys are cleared, the name leaves the list, and the
					// handler returns. Returning avoids further iteration over the changed list,
					// and because the event is not cancelled the message goes through.
					if(System.currentTimeMillis() > MuteEndDate.getTime()) {
						getConfig().set(player + ".MuteReason", null);
						getConfig().set(player + ".IsTempMuted", null);
						getConfig().set(player + ".MuteEndDate", null);
						getConfig().set(player + ".MuteTime", null);
						MutedPlayers.remove(player);
						getConfig().set("MutedPlayers", MutedPlayers);
						saveConfig();
						return;
					}
					// Before expiry the message is cancelled, and the speaker is shown the reason
					// and the original mute length.
					chat.setCancelled(true);
					chat.getPlayer().sendMessage(ChatColor.RED + getConfig().getString(player + ".MuteReason"));
					chat.getPlayer().sendMessage(ChatColor.RED + "Your mute lasts for" + getConfig().getString(player + ".MuteTime") + ".");
					for(Player player2 : getServer().getOnlinePlayers()) {
						if(!player2.getName().equals(chat.getPlayer().getName())) {
							player2.sendMessage(getPrefix() + ChatColor.GOLD + player + " tries to talk but he is muted for \"" + getConfig().getString(player + ".MuteReason") + ChatColor.GOLD + "\" and his mute lasts for" + getConfig().getString(player + ".MuteTime") + ".");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks each command a player types against that player's blocked list, loaded fresh from the
	 * config every time. A match cancels the command and shows the stored reason in red.
	 */
	@EventHandler
	public synchronized void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent cmd) {
		BannedCommands = getConfig().getStringList(cmd.getPlayer().getName() + ".BannedCommands");
		for(String BannedCommand : BannedCommands) {
			// Exact match ignoring case: a stored "/tp" blocks "/TP" as typed.
			if(cmd.getMessage().equalsIgnoreCase(BannedCommand)) {
				cmd.setCancelled(true);
				// Rebuilds the reason key by turning the entry's spaces back into underscores,
				// matching how bancommand stored it, so "/gamemode creative" reads
				// "<name>./gamemode_creative.BanReason".
				cmd.getPlayer().sendMessage(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getConfig().getString(cmd.getPlayer().getName() + "." + BannedCommand.replace(" ", "_") + ".BanReason")));
			}else if(cmd.getMessage().toLowerCase().startsWith(BannedCommand.toLowerCase() + " ")) {
				cmd.setCancelled(true);
				cmd.getPlayer().sendMessage(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getConfig().getString(cmd.getPlayer().getName() + "." + BannedCommand.replace(" ", "_") + ".BanReason")));
			}
		}
	}
}
