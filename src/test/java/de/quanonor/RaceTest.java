/*
 * Checks the queue, countdown, race, rewards and in-arena restrictions by running Harness scripts
 * and matching the printed chat and player status lines. The Reward listener, registered on the
 * plugin's event bus in some tests, prints every RewardEvent and can cancel it through its veto
 * flag; count and has do the text checks. Wait steps let the given seconds pass, so where a wait
 * falls decides which countdown or timer messages appear.
 */
package de.quanonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RaceTest {

	@TempDir
	File folder;

	public static class Reward implements Listener {
		boolean veto;

		@EventHandler
		public void on(RewardEvent e) {
			Bukkit.getServer().print("RewardEvent " + e.getReward() + " " + e.getPlayer().getName());
			e.setCancelled(veto);
		}
	}

	/**
	 * Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
	 * occurrences even at the very end; quote makes brackets literal. For example, a[x]b[x] gives
	 * a, b and an empty piece, so 2.
	 */
	private static int count(String out, String part) {
		return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private static void has(String out, String... parts) {
		for (String part : parts) {
			assertTrue(out.contains(part), part + "\n" + out);
		}
	}

	@Test
	public void queue() throws Exception {
		// job 4
		Harness h = new Harness(folder);
		h.arena();
		// Stop on a waiting arena is refused; j and l are the short forms of join and leave. Bob's
		// leave cancels the three-second teleport countdown, so the single teleport message comes
		// from Steve's forced start, and the stop right after it keeps starts in 4 and begins from
		// ever showing. After the stop Alex moves freely to 3 64 3.
		String out = h.run("Cara joins", "Steve /mj stop 1", "Alex /mj j 1", "Alex /mj join 1", "Steve /mj start 1", "Alex /mj l", "Alex /mj join 1", "Bob /mj join 1", "Cara /mj join 1",
				"Bob /mj leave", "wait 3", "Bob /mj j 1", "Steve /mj start 1", "wait 1", "Cara /mj join 1", "Steve /mj stop 1", "wait 4.5", "Alex moves 3 64 3",
				"Alex status", "wait 10", "Steve /mj disable 1", "Cara /mj join 1");
		has(out, "[Steve] [MJ] This arena is not running.\n[Alex] [MJ] You joined arena 1. Waiting for players... (1/2)", "[Alex] [MJ] You are already in this arena.",
				"[Steve] [MJ] The arena must be full to start.", "[Alex] [MJ] You left arena Jump (ID 1).", "[Alex] [MJ] Bob joined the race.",
				"[Bob] [MJ] You joined arena 1. (2/2)", "[Alex] [MJ] The arena is full. You will be teleported in 3 seconds.", "[Cara] [MJ] This arena is already full.",
				"[Alex] [MJ] Bob left the race. (1/2)", "[Bob] [MJ] You left arena Jump (ID 1).", "[Steve] [MJ] Arena 1 has been started.\n[Alex] [MJ] You have been teleported",
				"[Alex] [MJ] The race starts in 5 seconds.", "[Cara] [MJ] The race in this arena is already running.", "[Steve] [MJ] Arena 1 has been stopped.",
				"Alex at world 3.0 64.0 3.0 0.0 0.0, ADVENTURE, walk speed 0.2", "[Cara] [MJ] This arena is disabled.");
		assertEquals(1, count(out, "[Alex] [MJ] You have been teleported"), out);
		assertFalse(out.contains("begins") || out.contains("starts in 4"), out);
	}

	@Test
	public void race() throws Exception {
		// job 5
		Harness h = new Harness(folder);
		h.arena();
		Reward reward = new Reward();
		h.server.getPluginManager().registerEvents(reward, QuanoNor.getInstance());
		Player a = h.player("Alex");
		a.getInventory().setItem(4, new ItemStack(Material.STONE));
		a.setFoodLevel(7);
		a.setHealth(9);
		a.setLevel(3);
		a.setExp(0.5F);
		// Alex's inventory slot, food, health, level and exp are set beforehand, and he stands at
		// 1 64 1 when joining, so the end of the race can be checked to restore exactly these
		// values. During the countdown his move to 3 64 3 is ignored: he stays at spawn with walk
		// speed 0.0.
		String out = h.run("Steve moves 5 64 5", "Steve /mj setcheckpoint 1", "Steve selects 15 60 15 18 70 18", "Steve /mj setfail 1", "Steve /mj reward 1 25",
				"Steve moves 0 64 0", "Alex moves 1 64 1", "Alex /mj join 1", "Bob /mj join 1", "wait 4", "Alex moves 3 64 3", "Alex status", "wait 5");
		has(out, "[Bob] [MJ] The arena is full. You will be teleported in 3 seconds.", "[Alex] [MJ] You have been teleported to the arena.",
				"Alex at world 2.0 64.0 2.0 0.0 0.0, ADVENTURE, walk speed 0.0, level 5, exp 1.0, food 20, health 20.0, effects [INVISIBILITY 1 1000000]\n"
						+ "slot 0: SKULL_ITEM x1 Alex - 0 Fails\nslot 1: SKULL_ITEM x1 Bob - 0 Fails\n",
				"[Bob] [MJ] The race starts in 2 seconds.", "[Alex] [MJ] The race starts in 1 second.\n[Bob] [MJ] The race starts in 1 second.\n[Alex] [MJ] The race begins!");
		// At 5 64 5 Alex reaches checkpoint 1, which Bob is told about; 30 64 30 leaves the arena
		// and 16 64 16 enters the fail region, two fails. Bob's fail at 16 64 16 sends him back to
		// spawn 2 64 2, as his status shows, and leaving at 40 64 3 is his second. Alex's X of 5
		// afterwards shows both his returns used the checkpoint.
		out = h.run("Alex status", "Alex moves 5 64 5", "Alex moves 30 64 30", "Alex moves 16 64 16", "Bob moves 3 64 3", "Bob moves 16 64 16", "Bob status", "Bob moves 40 64 3", "wait 5", "Bob status");
		has(out, "walk speed 0.2, level 0, exp 0.0", "[Bob] [MJ] Alex reached checkpoint 1.", "[Alex] [MJ] You left the arena and were teleported back.",
				"Bob at world 2.0 64.0 2.0 0.0 0.0, ADVENTURE, walk speed 0.2, level 0, exp 0.0, food 20, health 20.0, effects [INVISIBILITY 1 1000000]\n"
						+ "slot 0: SKULL_ITEM x1 Alex - 2 Fails\nslot 1: SKULL_ITEM x1 Bob - 1 Fail\nsidebar: QuanoNor | 00:00:00",
				"[Bob] [MJ] You left the arena and were teleported back.\nBob at world 2.0 64.0 2.0", "Bob - 2 Fails\nsidebar: QuanoNor | 00:00:05 [Alex=7, Bob=11]");
		assertEquals(5, a.getLocation().getX());
		out = h.run("Alex moves 10 64 10", "wait 1");
		has(out, "RewardEvent 25.0 Alex\n[Vault] Deposited 25.0 to Alex, balance 25.0", "[Alex] [MJ] Alex has won the race!", "[Bob] [MJ] Alex has won the race!");
		// Five seconds after the win both players are restored; the first join right afterwards is
		// refused with the disabled message and the one after another five seconds succeeds.
		out = h.run("wait 5", "Alex status", "Bob status", "Steve /mj join 1", "wait 5", "Steve /mj join 1");
		has(out, "Alex at world 1.0 64.0 1.0 0.0 0.0, SURVIVAL, walk speed 0.2, level 3, exp 0.5, food 7, health 9.0, effects []\nslot 4: STONE x1\nBob at world 0.0 64.0 0.0 0.0 0.0, SURVIVAL",
				"[Steve] [MJ] This arena is disabled.\n[Steve] [MJ] You joined arena 1.");
		assertFalse(out.contains("SKULL") || out.contains("sidebar"), out);
	}

	@Test
	public void leavingOrQuittingMidRaceLeavesTheOtherTheWinner() throws Exception {
		// job 5
		Harness h = new Harness(folder);
		h.arena();
		h.run("Steve /mj reward 1 25");
		h.race();
		String out = h.run("Bob /mj leave", "Bob status");
		has(out, "[Alex] [MJ] Bob left the race. (1/2)", "[Alex] [MJ] Alex has won the race!", "[Vault] Deposited 25.0 to Alex", "Bob at world 0.0 64.0 0.0 0.0 0.0, SURVIVAL");
		Reward reward = new Reward();
		reward.veto = true;
		// A vetoing listener is added beside the first, so the next reward is still announced by
		// the event with 25.0 yet Vault deposits nothing.
		h.server.getPluginManager().registerEvents(reward, QuanoNor.getInstance());
		h.run("wait 10");
		h.race();
		out = h.run("Alex quits", "Steve /mj list", "wait 5", "Bob status");
		has(out, "[Bob] [MJ] Bob has won the race!", "RewardEvent 25.0 Bob", "Bob at world 0.0 64.0 0.0 0.0 0.0, SURVIVAL", "| 1/2");
		assertFalse(out.contains("Deposited"), out);
	}

	@Test
	public void gameEndTime() throws Exception {
		// job 5; disabling the arena in the countdown or mid race leaves no countdown or timer behind for the next race
		Harness h = new Harness(folder, "gametimer-game-end-time: '00:01:00'");
		h.arena();
		// Disabling during the countdown and again 30 seconds into a race must leave no countdown
		// or game timer running, otherwise the next race's begin message or the 59-second timer
		// would be off. With a one-minute limit the race ends without a winner: a second later Bob
		// is back at spawn with effects cleared, and Alex is restored five seconds after.
		h.run("Alex /mj join 1", "Bob /mj join 1", "wait 5", "Steve /mj disable 1", "wait 5", "Steve /mj enable 1");
		has(h.race(), "[Alex] [MJ] The race begins!");
		h.run("wait 30", "Steve /mj disable 1", "Steve /mj enable 1");
		h.race();
		String out = h.run("wait 59", "Alex status", "wait 1", "Bob status", "wait 5", "Alex status");
		has(out, "QuanoNor | 00:00:59", "Bob at world 2.0 64.0 2.0 0.0 0.0, ADVENTURE, walk speed 0.2, level 0, exp 0.0, food 20, health 20.0, effects []",
				"Alex at world 0.0 64.0 0.0 0.0 0.0, SURVIVAL");
		assertFalse(out.contains("won"), out);
		// Writes a config holding only this key; after the reload a limit of 00:00:00 lets the
		// timer run on to one hour.
		h.write("plugins/QuanoNor/config.yml", "gametimer-game-end-time: '00:00:00'");
		h.run("wait 10", "Steve /mj reload");
		h.race();
		has(h.run("wait 3600", "Alex status"), "QuanoNor | 01:00:00");
	}

	@Test
	public void raceWithoutAnEnd() throws Exception {
		// job 5: an arena with a spawn and no end still counts down and races; a leave ends it
		Harness h = new Harness(folder);
		h.run("Steve joins op", "Alex joins", "Bob joins", "Steve selects 0 60 0 20 70 20", "Steve /mj create Jump", "Steve moves 2 64 2", "Steve /mj setspawn 1");
		String out = h.race() + h.run("wait 1", "Bob /mj leave", "wait 10", "Alex /mj join 1");
		has(out, "[Alex] [MJ] The race begins!", "[Alex] [MJ] Alex has won the race!", "[Alex] [MJ] You joined arena 1.");
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	public void inArenaRules() throws Exception {
		// job 6
		Harness h = new Harness(folder);
		h.arena();
		String[] acts = { "places 1 64 1 STONE", "breaks 1 63 1", "hungers", "is hurt", "drops", "picks up", "drags", "touches", "/list", "/say /mj", "says hi" };
		String[] alex = new String[acts.length], steve = new String[acts.length];
		for (int i = 0; i < acts.length; i++) {
			alex[i] = "Alex " + acts[i];
			steve[i] = "Steve " + acts[i];
		}
		h.run("Alex /mj join 1", "Bob /mj join 1");
		String out = h.run(steve);
		assertFalse(out.contains("(cancelled)") || out.contains("only use"), out);
		has(out, "[Alex] Steve: hi");
		out = h.run(alex);
		// Steve is in no arena, so none of the eleven acts is cancelled; Alex is queued, so each
		// act yields exactly one cancellation, chat included, which is re-sent to Bob alone.
		assertEquals(11, count(out, "(cancelled)"), out);
		has(out, "[Alex] [MJ] In an arena you may only use /mj commands.", "[Bob] Alex: hi");
		assertFalse(out.contains("[Steve] Alex: hi") || out.contains("Unknown"), out);
		out = h.run("Alex is kicked", "Bob quits", "Steve /mj list", "Alex joins", "Bob joins");
		has(out, "| 0/2");
		h.player("Alex").getInventory().setItem(4, new ItemStack(Material.STONE));
		h.race();
		h.stop();
		out = h.run("Alex status");
		has(out, "Alex at world 0.0 64.0 0.0 0.0 0.0, SURVIVAL, walk speed 0.2, level 0, exp 0.0, food 20, health 20.0, effects []\nslot 4: STONE x1");
	}

	@Test
	public void twoArenasAtOnce() throws Exception {
		// rules: a player's own arena alone acts on their moves
		Harness h = new Harness(folder);
		h.arena();
		// Alex sits in arena 1's unfilled queue while arena 2 counts down, and still moves and
		// keeps SURVIVAL. Once both races run, Alex at 3 64 3 and Cara at 33 64 33 are each
		// outside the other arena, yet no one may be sent back; Alex's chat reaches Bob but not
		// Cara.
		String out = h.run("Cara joins", "Dan joins", "Steve selects 30 60 30 40 70 40", "Steve /mj create Two", "Steve moves 32 64 32", "Steve /mj setspawn 2",
				"Steve moves 38 64 38", "Steve /mj setend 2", "Alex /mj join 1", "Alex /mj join 2", "Cara /mj join 2", "Dan /mj join 2", "wait 4", "Alex moves 1 64 1",
				"Alex status", "Bob /mj join 1", "wait 9", "Alex moves 3 64 3", "Cara moves 33 64 33", "Alex says hi", "Alex status", "Cara status", "Alex moves 10 64 10", "wait 6",
				"Cara moves 36 64 36", "wait 1", "Cara status");
		has(out, "[Alex] [MJ] You are already in another arena.", "[Cara] [MJ] The race starts in 4 seconds.", "Alex at world 1.0 64.0 1.0 0.0 0.0, SURVIVAL, walk speed 0.2",
				"[Alex] [MJ] The race begins!", "Alex at world 3.0 64.0 3.0 0.0 0.0, ADVENTURE, walk speed 0.2", "Cara at world 33.0 64.0 33.0 0.0 0.0, ADVENTURE",
				"Alex - 0 Fails\nslot 1: SKULL_ITEM x1 Bob - 0 Fails", "Cara - 0 Fails\nslot 1: SKULL_ITEM x1 Dan - 0 Fails", "[Bob] Alex: hi",
				"Bob - 0 Fails\nsidebar: QuanoNor | 00:00:00 [Alex=11, Bob=11]\nCara", "Dan - 0 Fails\nsidebar: QuanoNor | 00:00:11 [Cara=2, Dan=8]");
		assertFalse(out.contains("teleported back") || out.contains("[Cara] Alex: hi"), out);
	}
}
