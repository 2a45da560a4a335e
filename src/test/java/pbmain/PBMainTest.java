/*
 * Runs the compiled plug-in on a StandInServer, feeds it console lines and checks the printed
 * output for expected fragments. start() builds the server and loads the plug-in into it, and
 * JUnit runs it before each test. Calling start() again in the middle of a test builds a new
 * server over the same folder, so only what the plug-in saved to config.yml carries over. run()
 * clears the captured output before each batch of lines, so has() only ever sees that batch's
 * results. config() reads the saved YAML directly to check what the plug-in persisted.
 */
package pbmain;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in on the stand-in server as its console does; colour codes are left out of what is compared. */
class PBMainTest {
	/**
	 * JUnit gives each test a fresh empty directory, so config.yml starts absent and no test sees
	 * another test's saved data.
	 */
	@TempDir
	File folder;
	private StandInServer server;
	/**
	 * Shared by every server that start() builds in a test. Text is written as UTF-8, so the §
	 * colour marks arrive intact for run() and config() to strip.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
		// Loads from the build output folder, so the classes and plugin.yml must be compiled
		// before the tests run.
		server.load(new File("target/classes"));
	}

	private String run(String... lines) {
		// Drops earlier output, including the "Enabled" line that load printed, so the returned
		// text holds only the results of these lines.
		output.reset();
		for (String line : lines) {
			server.run(line);
		}
		// Removes each § and the one character after it, so "§cSteve is already banned." compares
		// as "Steve is already banned.".
		return output.toString(UTF_8).replaceAll("\u00a7.", "");
	}

	private String config() throws Exception {
		// Reads the file as the plug-in last saved it; Files.readString throws NoSuchFileException
		// if the plug-in never saved.
		return Files.readString(folder.toPath().resolve("plugins/PowerfulBans/config.yml")).replaceAll("\u00a7.", "");
	}

	/**
	 * Checks each fragment on its own, so neither the fragments' order nor the order of the
	 * printed lines matters.
	 */
	private static void has(String text, String... parts) {
		for (String part : parts) {
			// The message is built only on failure and shows the whole text, so you can see what
			// was printed instead.
			assertTrue(text.contains(part), () -> "no \"" + part + "\" in:\n" + text);
		}
	}

	@Test
	void whatOneStartStoresIsThereAfterANewStart() throws Exception {
		// The first join puts Steve online so that the ban has someone to kick; the last join
		// checks that the ban refuses him.
		has(run("join Steve 127.0.0.2", "pb ban Steve griefing", "join Steve 127.0.0.2"),
				"kick Steve: griefing", "refused Steve: griefing", "Steve tries to join but he is banned for \"griefing\".");
		// stop disables the plug-in, so anything not in config.yml by now is lost at the next
		// start().
		run("pb banip 127.0.0.9 spam", "pb mute Alex shh", "pb bancommand /spawn Alex no", "wl add Alex", "stop");
		// The new server's own ban lists start empty, so everything found after this point was
		// reloaded by the plug-in from config.yml.
		start();
		has(run("pb banlist", "pb baniplist", "pb mutelist", "pb bancommandlist Alex", "wl list", "join Steve 127.0.0.2"),
				"Banned players (1): [Steve]", "Banned IPs (1): [127.0.0.9]", "Muted players (1): [Alex]",
				"Banned commands to Alex (1): [/spawn]", "Whitelisted players (1): [Alex]", "refused Steve: griefing");
	}

	@Test
	void eachCommandAloneListsItsCommands() {
		// Each bare command is expected to print its help list; one line of each list is checked.
		has(run("pb", "pbvanilla", "wl"), "/pb bancommandlist [player]: Show", "/pbvanilla baniplist: Show", "/wl off: Turn off");
	}

	@Test
	void banCheckbanBanlistUnban() throws Exception {
		// A second ban keeps the first reason, and checkban reports a plain ban as not temporary.
		has(run("pb ban Steve griefing", "pb ban Steve again", "pb checkban Steve", "pb banlist"),
				"You banned Steve for \"griefing\".", "Steve is already banned.", "Ban reason: griefing", "Tempbanned: No",
				"Banned players (1): [Steve]");
		has(config(), "IsTempBanned: false");
		// Muting before the unban shows that unban removes only ban data: the mute reason still
		// reads back afterwards.
		has(run("pb mute Steve shh", "pb unban Steve", "pb unban Steve", "join Steve 127.0.0.2", "pb checkmute Steve"),
				"You unbanned Steve.", "Steve is not banned.", "Steve joined the game", "Mute reason: shh");
		// Unban deletes the BanReason key from config.yml rather than leaving it behind.
		assertFalse(config().contains("BanReason"));
	}

	@Test
	void tempbanRefusesWithTheBanTime() throws Exception {
		// The six numbers are years, months, days, hours, minutes and seconds, and zero parts are
		// left out of the text: 1 0 2 1 0 3 reads "1 year 2 days 1 hour 3 seconds". A "\n" in the
		// output stands for a real newline in the message.
		has(run("join Steve 127.0.0.2", "pb tempban Steve grief 1 0 2 1 0 3", "join Steve 127.0.0.2", "pb checkban Steve"),
				"kick Steve: grief\\nYour ban lasts for 1 year 2 days 1 hour 3 seconds.",
				"his ban lasts for 1 year 2 days 1 hour 3 seconds.", "refused Steve: grief\\nYour ban lasts for 1 year",
				"Tempbanned: Yes", "Ban time: 1 year 2 days 1 hour 3 seconds");
		// The stored end date's Year is this year plus one, from the "1 year" part.
		has(config(), "IsTempBanned: true", "Year: " + (java.time.Year.now().getValue() + 1));
		// A time part that is not a number means no ban is made at all.
		has(run("pb tempban Bob grief 0 0 x 0 0 0", "pb checkban Bob"), "Bob is not banned.");
	}

	@Test
	void kick() {
		// Underscores in a reason show as spaces. A kick takes Steve offline, so the second kick
		// finds him gone, and because a kick is not a ban he can join again.
		has(run("join Steve 127.0.0.2", "pb kick Steve go_away", "pb kick Steve go", "join Steve 127.0.0.2"),
				"kick Steve: go away", "You kicked Steve for \"go away\".", "Steve is not online.", "Steve joined the game");
	}

	@Test
	void banipBaniplistUnbanip() {
		// Banning by player name bans that player's address: Steve and Alex, who share it, are
		// both kicked, while Eve on another address is not. A word that is not an IP is rejected.
		String out = run("join Steve 127.0.0.3", "join Alex 127.0.0.3", "join Eve 127.0.0.4", "pb banip Steve spam",
				"pb banip 127.0.0.3 x", "pb banip nowhere x", "pb baniplist", "pb checkban 127.0.0.3", "join Bob 127.0.0.3");
		has(out, "kick Steve: spam", "kick Alex: spam", "You banned IP \"127.0.0.3\" for \"spam\".",
				"The IP \"127.0.0.3\" is already banned.", "\"nowhere\" is not an IP.", "Banned IPs (1): [127.0.0.3]",
				"Ban reason: spam", "Bob tries to join with IP \"127.0.0.3\" but he is banned", "refused Bob: spam");
		assertFalse(out.contains("kick Eve"));
		has(run("pb unbanip 127.0.0.3", "pb unbanip 127.0.0.3", "join Bob 127.0.0.3"), "You unbanned IP \"127.0.0.3\".",
				"The IP \"127.0.0.3\" is not banned.", "Bob joined the game");
	}

	@Test
	void tempbanip() {
		// Uses the same six-part order as tempban: 0 1 0 0 2 0 is 1 month 2 minutes.
		has(run("join Steve 127.0.0.3", "pb tempbanip Steve spam 0 1 0 0 2 0", "join Bob 127.0.0.3"),
				"kick Steve: spam\\nYour ban lasts for 1 month 2 minutes.",
				"You tempbanned IP \"127.0.0.3\" for \"spam\" and his ban lasts for 1 month 2 minutes.",
				"refused Bob: spam\\nYour ban lasts for 1 month 2 minutes.");
		// A bad time part leaves the address unbanned; checkban also accepts an IP.
		has(run("pb tempbanip 127.0.0.5 spam 0 x 0 0 0 0", "pb checkban 127.0.0.5"), "127.0.0.5 is not banned.");
	}

	@Test
	void kickip() {
		// Only players on the named address are kicked, as the check on Eve below confirms.
		String out = run("join Steve 127.0.0.3", "join Alex 127.0.0.3", "join Eve 127.0.0.4", "pb kickip 127.0.0.3 bye");
		has(out, "kick Steve: bye", "kick Alex: bye", "You kicked IP \"127.0.0.3\" for \"bye\".");
		assertFalse(out.contains("kick Eve"));
	}

	@Test
	void muteChatCheckmuteMutelistUnmute() throws Exception {
		// Eve is made op so that she passes every permission check. Her self-unmute is therefore
		// refused for a reason other than permission.
		run("join Eve 127.0.0.4", "join Alex 127.0.0.5", "op Eve");
		String out = run("pb mute Eve spam", "pb mute Eve x", "chat Eve hello", "pb checkmute Eve", "pb mutelist",
				"as Eve /pb unmute Eve");
		has(out, "You muted Eve for \"spam\".", "Eve is already muted.", "to Eve: spam",
				"to Alex: [PowerfulBans] Eve tries to talk but he is muted for \"spam\".", "Mute reason: spam", "Tempmuted: No",
				"Muted players (1): [Eve]", "to Eve: [PowerfulBans] You cannot unmute yourself.");
		// The muted chat is cancelled, so it is never broadcast.
		assertFalse(out.contains("<Eve> hello"));
		has(run("pb unmute Eve", "pb unmute Eve", "chat Eve hello"), "You unmuted Eve.", "Eve is not muted.",
				"broadcast: <Eve> hello");
		assertFalse(config().contains("MuteReason"));
		// 0 0 1 0 0 0 is 1 day. Muting and unmuting Eve must leave her tempban untouched.
		has(run("pb tempban Eve t 0 0 1 0 0 0", "pb mute Eve x", "pb unmute Eve", "pb checkban Eve"), "Ban time: 1 day");
	}

	@Test
	void tempmuteTellsTheTimeLeft() {
		// Every chat Eve tries while muted tells her how long the mute still lasts.
		has(run("join Eve 127.0.0.4", "pb tempmute Eve spam 0 0 0 0 5 0", "chat Eve hello", "pb checkmute Eve"),
				"and his mute lasts for 5 minutes.", "to Eve: Your mute lasts for 5 minutes.", "Mute time: 5 minutes");
		has(run("pb tempmute Alex spam 0 x 0 0 0 0", "pb checkmute Alex"), "Alex is not muted.");
	}

	@Test
	void warn() {
		// Unlike ban, warn needs the player to be online.
		has(run("join Eve 127.0.0.4", "pb warn Eve no_spam", "pb warn Bob x"), "to Eve: no spam",
				"You warned Eve for \"no spam\".", "Bob is not online.");
	}

	@Test
	void bancommandListUnbancommand() {
		run("join Eve 127.0.0.4");
		// The command can be given without its slash and is stored with it. Matching ignores case
		// and any arguments, so "/SPAWN home" is blocked too, which gives the two notices. Listing
		// another player's banned commands needs a permission that Eve, who is not op, lacks.
		String out = run("pb bancommand spawn Eve no_teleporting", "pb bancommand spawn Eve again", "as Eve /spawn",
				"as Eve /SPAWN home", "as Eve /pb bancommandlist", "as Eve /pb bancommandlist Alex", "pb bancommandlist Eve");
		has(out, "You banned command \"/spawn\" to Eve for \"no teleporting\".", "The command \"/spawn\" is already banned to Eve.",
				"to Eve: no teleporting\nto Eve: no teleporting", "Banned commands to you (1): [/spawn]",
				"You do not have permission to show the list of all total banned commands to another player.",
				"Banned commands to Eve (1): [/spawn]");
		// /spawnpoint is not caught by the /spawn ban and reaches the server, which does not know
		// it. After the unban, /spawn also gets through to the server.
		has(run("as Eve /spawnpoint", "pb unbancommand spawn Eve", "pb unbancommand spawn Eve", "pb bancommandlist Eve",
				"as Eve /spawn"), "to Eve: Unknown command \"spawnpoint\".", "You unbanned command \"/spawn\" to Eve.",
				"The command \"/spawn\" is not banned to Eve.", "Banned commands to Eve (0): []", "to Eve: Unknown command \"spawn\".");
	}

	@Test
	void pbvanilla() {
		// pbvanilla ban and banip must refuse logins just as pb does, both by name and by IP.
		has(run("join Steve 127.0.0.2", "pbvanilla ban Steve grief", "pbvanilla ban Steve x", "pbvanilla banip 127.0.0.8 spam",
				"pbvanilla banlist", "pbvanilla baniplist", "join Steve 127.0.0.2", "join Bob 127.0.0.8"),
				"kick Steve: grief", "You banned Steve for \"grief\".", "Steve is already banned.", "Banned players (1): [Steve]",
				"Banned IPs (1): [127.0.0.8]", "refused Steve: grief", "refused Bob: spam");
		has(run("pbvanilla unban Steve", "pbvanilla unban Steve", "pbvanilla unbanip 127.0.0.8", "join Steve 127.0.0.2",
				"join Bob 127.0.0.8"), "You unbanned Steve.", "Steve is not banned.", "You unbanned IP \"127.0.0.8\".",
				"Steve joined the game", "Bob joined the game");
	}

	@Test
	void whitelist() {
		// With the whitelist on, only players who are not on it are refused, with the default text
		// "You are not whitelisted.".
		has(run("wl add Alex", "wl add Alex", "wl list", "wl on", "join Bob 127.0.0.2", "join Alex 127.0.0.3", "wl off", "wl off"),
				"Alex has been added to the whitelist.", "Alex is already in the whitelist.", "Whitelisted players (1): [Alex]",
				"The whitelist has been turned on.", "Bob tries to join but he is not whitelisted.",
				"refused Bob: You are not whitelisted.", "Alex joined the game", "The whitelist has been turned off.",
				"The whitelist is already off.");
		// A message after "on" replaces the refusal text, with underscores shown as spaces. It is
		// then given to everyone who is refused, including Alex once he has been removed.
		has(run("wl on Closed_today", "wl on", "join Bob 127.0.0.2", "wl remove Alex", "wl remove Alex", "join Alex 127.0.0.3"),
				"turned on with this custom message: \"Closed today\".", "The whitelist is already on.", "refused Bob: Closed today",
				"Alex has been removed from the whitelist.", "Alex is not in the whitelist.", "refused Alex: Closed today");
	}

	@Test
	void tooFewArgumentsGiveTheUsageLine() {
		// Leaving out the reason prints that subcommand's usage line.
		has(run("pb ban Steve"), "/pb ban <player> <reason>: Ban a player with a specified reason.");
	}

	@Test
	void aPlayerWithoutThePermissionIsRefused() {
		// Steve is not op, so every permission check fails for him and no ban is made.
		String out = run("join Steve 127.0.0.2", "as Steve /pb ban Alex grief", "pb banlist");
		has(out, "to Steve: [PowerfulBans] You do not have permission to ban a player.", "Banned players (0): []");
	}

	@Test
	void tempbansAndTempmutesRunOut() throws Exception {
		run("join Eve 127.0.0.4", "pb tempban Steve t 0 0 0 0 0 1", "pb tempbanip 127.0.0.9 t 0 0 0 0 0 1",
				"pb tempmute Eve t 0 0 0 0 0 1", "pb tempban Zed t 0 0 0 0 0 1", "pb banip 127.0.0.7 spam");
		// 2.1 seconds leaves more than a second of margin past the 1-second ends.
		Thread.sleep(2100);
		has(run("join Steve 127.0.0.2", "join Bob 127.0.0.9", "chat Eve hello", "join Zed 127.0.0.7", "pb banlist",
				"pb baniplist", "pb mutelist"), "Steve joined the game", "Bob joined the game", "broadcast: <Eve> hello",
				"refused Zed: spam", "Banned players (0): []", "Banned IPs (1): [127.0.0.7]", "Muted players (0): []");
		// Expired entries are removed from config.yml, not just ignored.
		assertFalse(config().contains("BanEndDate") || config().contains("MuteEndDate"));
	}
}
