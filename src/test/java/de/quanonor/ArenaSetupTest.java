/*
 * Exercises the arena set-up commands, arena signs and a top wall through Harness, which runs the
 * server in the test's temporary folder, replays scripted player actions and returns what was
 * printed. A test usually builds arena 1 with Harness.arena, runs a command script, then checks
 * the collected chat, world blocks via Harness.block, or the YAML files read back via
 * Harness.file. Restart tests call stop and create a second Harness on the same folder, so the
 * second server only has what the first left in arenas.yml, signs.yml or walls.yml.
 */
package de.quanonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ArenaSetupTest {

	@TempDir
	File folder;

	@Test
	public void setUpCommandsAndTheirErrorsSurviveARestart() throws Exception {
		// job 1: the set-up commands, their error paths, and arenas.yml read back after a restart
		Harness h = new Harness(folder);
		h.arena();
		// Order matters throughout: Carl is op but has no selection, so create and setfail ask for
		// a WorldEdit selection; Alex lacks op and is refused. Steve's selection from arena()
		// still holds, so Two Words becomes arena 2. At 21 64 0 Steve is one block past the
		// arena's x range of 0 to 20, so spawn, end and checkpoint are refused; at 5 64 5
		// checkpoint 1 succeeds. The two setfail calls on 3 60 3 to 4 61 4 make regions 1 and 2,
		// so removing region 2 succeeds once and is then refused.
		String out = h.run("Carl joins op", "Carl /mj create X", "Carl /mj setfail 1", "Alex /mj create X", "Steve /mj create", "Steve /mj create Two Words", "Steve /mj list",
				"Steve /mj setspawn x", "Steve /mj setend 9", "Steve /mj setcheckpoint", "Steve moves 21 64 0", "Steve /mj setspawn 1", "Steve /mj setend 1",
				"Steve /mj setcheckpoint 1", "Steve moves 5 64 5", "Steve /mj setcheckpoint 1", "Steve /mj removecheckpoint 1 2", "Steve /mj removecheckpoint 1 x",
				"Steve selects 3 60 3 4 61 4", "Steve /mj setfail 1", "Steve /mj setfail 1", "Steve /mj removefail 1 2", "Steve /mj removefail 1 2",
				"Steve /mj reward 1 25", "Steve /mj reward 1", "Steve /mj disable 1", "Steve /mj disable 1", "Steve /mj list", "Steve /mj enable 1",
				"Steve /mj enable 1", "Steve /mj remove 2", "Steve /mj remove 2", "Alex /mj reload", "Steve /mj reload", "Steve /mj list");
		// Each entry is matched anywhere in the output, so order is checked only inside entries
		// that join two messages with a newline, such as the removal followed by the
		// does-not-exist reply.
		for (String s : new String[] { "[Carl] [MJ] Select the arena with WorldEdit first.", "[Alex] [MJ] You do not have permission to do that.",
				"Use: /mj create <Name...>", "Arena Two Words created with the ID 2.", "ID 1 | Jump | ONLINE | WAITING | 0/2\n[Steve] [MJ] ID 2 | Two Words",
				"The ID must be a number.", "This arena does not exist.", "Use: /mj setcheckpoint <Arena-ID>", "The spawn must be inside the arena.",
				"The end must be inside the arena.", "The checkpoint must be inside the arena.", "Checkpoint 1 of arena 1 has been set.",
				"This checkpoint does not exist.\n[Steve] [MJ] The ID must be a number.\n", "Fail region 2 of arena 1 has been set.", "Fail region 2 of arena 1 has been removed.",
				"This fail region does not exist.", "The reward of arena 1 is now 25.", "Use: /mj reward", "Arena 1 has been disabled.", "Arena 1 is already disabled.",
				"ID 1 | Jump | OFFLINE", "Arena 1 has been enabled.", "Arena 1 is already enabled.", "Arena 2 has been removed.\n[Steve] [MJ] This arena does not exist.\n",
				"[Alex] [MJ] You do not have permission to do that.\n[Steve] [MJ] Config", "[Carl] [MJ] Select the fail region with WorldEdit first." }) {
			assertTrue(out.contains(s), s + "\n" + out);
		}
		assertTrue(out.endsWith("reloaded.\n[Steve] [MJ] ID 1 | Jump | ONLINE | WAITING | 0/2\n"), out);
		assertEquals(Material.STONE_PLATE, h.block(5, 64, 5).getType());
		assertEquals(Material.GOLD_PLATE, h.block(10, 64, 10).getType());
		String cps = h.file("arenas.yml").getList("1.checkpoints").toString();
		// Only the second setcheckpoint succeeded and removecheckpoint 1 2 was refused, so the
		// list must hold exactly one entry beginning 1:world; a list of two would print a comma.
		assertTrue(cps.startsWith("[1:world") && !cps.contains(","), cps);
		assertFalse(h.file("arenas.yml").contains("2"));
		h.stop();
		// The constructor resets every manager's static instance before starting, so nothing
		// carries over in memory; arena 1, its reward of 25 and the removal of arena 2 must come
		// from the files the first server wrote.
		h = new Harness(folder);
		out = h.run("Steve joins op", "Alex joins", "Bob joins", "Steve /mj list") + h.race() + h.run("Alex status", "Alex moves 10 64 10", "wait 1");
		assertTrue(out.contains("[Steve] [MJ] ID 1 | Jump | ONLINE | WAITING | 0/2\n") && !out.contains("ID 2"), out);
		assertTrue(out.contains("Alex at world 2.0 64.0 2.0") && out.contains("[Vault] Deposited 25.0 to Alex") && out.contains("[Bob] [MJ] Alex has won the race!"), out);
	}

	@Test
	public void modifyMenu() throws Exception {
		// job 2: /mj modify, the players limit, enable/disable and the force stop of a running race
		Harness h = new Harness(folder);
		h.arena();
		String out = h.race() + h.run("Steve /mj modify 1", "Steve takes 5 left", "Steve status", "Steve /mj list", "wait 10", "Steve /mj list");
		assertTrue(out.contains("[Steve] [MJ] Arena 1 has been stopped.") && !out.contains("open inventory"), out);
		assertTrue(out.contains("ID 1 | Jump | ONLINE | END_OF_GAME | 2/2") && out.contains("ID 1 | Jump | ONLINE | WAITING | 0/2"), out);
		// With the arena waiting, Force stop in slot 5 answers that it is not running. The five
		// clicks on slot 1 must together raise the limit from 2 to 12, as the saved maxPlayers and
		// the later 0/12 show; each takes 3 left then toggles the arena, swapping the Disable item
		// for Enable and back.
		out = h.run("Steve /mj modify x", "Steve /mj modify 9", "Steve /mj modify", "Alex /mj modify 1", "Steve /mj modify 1", "Steve takes 5 left",
				"Steve takes 1 shift-left", "Steve takes 1 shift-left", "Steve takes 1 shift-right", "Steve takes 1 right", "Steve takes 1 left", "Steve status", "Steve takes 3 left",
				"Steve /mj list", "Steve status", "Steve takes 3 left", "Steve /mj list");
		for (String s : new String[] { "The ID must be a number.", "This arena does not exist.", "Use: /mj modify <Arena-ID>",
				"[Alex] [MJ] You do not have permission to do that.", "[Steve] [MJ] This arena is not running.",
				"open inventory: Modify arena 1\nopen slot 1: SKULL_ITEM x12 Max players\nopen slot 3: REDSTONE x1 Disable\nopen slot 5: COMMAND x1 Force stop",
				"[Steve] [MJ] Arena 1 has been disabled.", "ID 1 | Jump | OFFLINE | WAITING | 0/12", "open slot 3: SULPHUR x1 Enable",
				"[Steve] [MJ] Arena 1 has been enabled.", "ID 1 | Jump | ONLINE | WAITING | 0/12" }) {
			assertTrue(out.contains(s), s + "\n" + out);
		}
		assertEquals(12, h.file("arenas.yml").getInt("1.maxPlayers"));
	}

	@Test
	public void joinSignsAlsoOfTheSecondArena() throws Exception {
		// job 3, and the slip: arena 1 has no sign, so a click on arena 2's sign must still join arena 2; arena 1's reward keeps arena 2 in arenas.yml
		Harness h = new Harness(folder);
		h.arena();
		String out = h.run("Carl joins", "Steve /mj create Two", "Steve /mj reward 1 5", "Steve writes 1 64 1 [mj]|2", "Alex clicks 1 64 1", "wait 1", "look 1 64 1");
		assertTrue(out.contains("[Steve] [MJ] Sign for arena Two (ID 2) created: 0/2 - WAITING"), out);
		assertTrue(out.contains("[Alex] [MJ] You joined arena 2.") && out.contains("1 64 1: SIGN_POST | [MJ-2] | Two | 1 / 2 | WAITING"), out);
		assertEquals(1, h.file("signs.yml").getInt("2.z"));
		assertEquals("Two", h.file("arenas.yml").getString("2.name"));
		// This sign is written already in the coloured [MJ-2] form rather than with [mj]; breaking
		// it must neither print a removal nor drop arena 2 from signs.yml, and the assertFalse of
		// the two conditions fails if either happens.
		assertFalse(h.run("Steve writes 3 64 1 \u00a77[\u00a73MJ-2\u00a77]|copy", "Steve breaks 3 64 1").contains("removed") || !h.file("signs.yml").contains("2"));
		out = h.run("Alex clicks 1 64 1", "wait 1", "look 1 64 1", "Carl breaks 1 64 1", "look 1 64 1", "Steve writes 2 64 1 [mj]", "Steve writes 2 64 1 [mj]|x",
				"Steve writes 2 64 1 [mj]|7", "Carl writes 2 64 1 [mj]|2", "Steve breaks 1 64 1");
		for (String s : new String[] { "[Alex] [MJ] You left the queue of arena 2.", "1 64 1: SIGN_POST | [MJ-2] | Two | 0 / 2 | WAITING",
				"[Carl] [MJ] You do not have permission to do that.\n(cancelled)\n1 64 1: SIGN_POST", "Write the arena ID in the second line.",
				"[Steve] [MJ] The ID must be a number.", "There is no arena with this ID.", "[Carl] [MJ] You do not have permission to do that.\n[Steve]",
				"[Steve] [MJ] The sign of arena 2 has been removed." }) {
			assertTrue(out.contains(s), s + "\n" + out);
		}
		assertFalse(h.file("signs.yml").contains("2"));
	}

	@Test
	public void newSignReplacesTheOldOneAndDisabledArenaSignsReadOffline() throws Exception {
		// job 3: signs.yml is read anew for each sign, also when the old sign's world is gone; a disabled arena's sign shows OFFLINE
		Harness h = new Harness(folder);
		h.arena();
		// Seeds signs.yml with a sign for arena 1 in a world named gone that the server does not
		// have; writing new signs for arena 1 must still work, and the second new sign at 1 64 3
		// must turn the first at 1 64 1 to air.
		h.write("plugins/QuanoNor/signs.yml", "'1': {world: gone, x: 1, y: 64, z: 9}");
		String out = h.run("Steve writes 1 64 1 [mj]|1", "Steve writes 1 64 3 [mj]|1", "look 1 64 1", "Steve /mj disable 1", "Steve writes 1 64 5 [mj]|1", "look 1 64 5", "Steve /mj enable 1", "wait 1", "look 1 64 5");
		assertTrue(out.contains("1 64 1: AIR") && out.contains("1 64 5: SIGN_POST | [MJ-1] | Jump | - / - | OFFLINE"), out);
		assertTrue(out.contains("1 64 5: SIGN_POST | [MJ-1] | Jump | 0 / 2 | WAITING"), out);
	}

	@Test
	public void locationsSurviveTheCallersSplitsAndBoundsAreInclusive() throws Exception {
		// rules: a checkpoint and a fail region at negative decimals after a restart; edges inclusive
		Harness h = new Harness(folder);
		// The arena spans -30 to -21 on x and z. The first fail selection reaches x -20, one block
		// outside, and is refused; the second, -25 to -21 with y 60 to 61, touches the arena's
		// edge and becomes region 1, so the bounds are inclusive.
		String out = h.run("Steve joins op", "Steve selects -30 60 -30 -21 70 -21", "Steve /mj create Neg", "Steve moves -25.5 64 -24.5", "Steve /mj setspawn 1",
				"Steve moves -22 64 -22", "Steve /mj setend 1", "Steve moves -23.5 64.5 -23.7", "Steve /mj setcheckpoint 1", "Steve selects -30 60 -30 -20 60 -30",
				"Steve /mj setfail 1", "Steve selects -25 60 -30 -21 61 -21", "Steve /mj setfail 1");
		assertTrue(out.contains("The fail region must be inside the arena.\n[Steve] [MJ] Fail region 1 of arena 1 has been set."), out);
		h.stop();
		h = new Harness(folder);
		// After the restart, -23.9 64 -23.1 floors to the same block, -24 64 -24, as the
		// checkpoint at -23.5 64.5 -23.7. The corner -21 61 -21 lies in the fail region and gives
		// the first fail; -26 61 -26 is in the arena but outside the region, so nothing happens;
		// -20 64 -22 is outside the arena and gives the second. Each return lands on the
		// checkpoint with its decimals kept.
		out = h.run("Steve joins op", "Alex joins", "Bob joins") + h.race()
				+ h.run("Alex moves -23.9 64 -23.1", "Alex moves -21 61 -21", "Alex moves -26 61 -26", "Alex moves -20 64 -22", "Alex status");
		assertTrue(out.contains("[Alex] [MJ] Alex reached checkpoint 1."), out);
		assertTrue(out.contains("[Alex] [MJ] You left the arena and were teleported back."), out);
		assertTrue(out.contains("Alex at world -23.5 64.5 -23.7") && out.contains("slot 0: SKULL_ITEM x1 Alex - 2 Fails"), out);
	}

	@Test
	public void restartKeepsDecimalRewardAndRemovedLastCheckpoint() throws Exception {
		// job 1: what the restart loses
		Harness h = new Harness(folder);
		h.arena();
		h.run("Steve moves 5 64 5", "Steve /mj setcheckpoint 1", "Steve /mj removecheckpoint 1 1", "Steve /mj reward 1 2.5");
		h.stop();
		h = new Harness(folder);
		String out = h.run("Steve joins op", "Alex joins", "Bob joins") + h.race()
				+ h.run("Alex moves 5 64 5", "Alex moves 10 64 10", "wait 1");
		assertTrue(!out.contains("reached checkpoint") && out.contains("Deposited 2.5 to Alex"), out);
	}

	@Test
	public void failAfterTheFirstCheckpointWasRemoved() throws Exception {
		// job 1: removecheckpoint leaves a gap in the numbers
		Harness h = new Harness(folder);
		h.arena();
		// Checkpoint 2 at 6 64 6 survives the removal of checkpoint 1; stepping on it and then
		// into the fail region must send Alex back to 6 64 6 with one fail, the singular Fail
		// followed by a newline.
		String out = h.run("Steve moves 5 64 5", "Steve /mj setcheckpoint 1", "Steve moves 6 64 6", "Steve /mj setcheckpoint 1", "Steve /mj removecheckpoint 1 1",
				"Steve selects 3 60 3 4 61 4", "Steve /mj setfail 1") + h.race() + h.run("Alex moves 6 64 6", "Alex moves 3 61 3", "Alex status");
		assertTrue(out.contains("Alex at world 6.0 64.0 6.0") && out.contains("Alex - 1 Fail\n"), out);
	}

	@Test
	public void diagonalTopWallSurvivesTheSplit() throws Exception {
		// rule: the top wall's direction after split("_")
		Harness h = new Harness(folder);
		h.write("plugins/QuanoNor/walls.yml", "game-top3-location: world;5.5;64.0;5.5;225.0;0.0_NORTH_EAST");
		String out = h.run("Steve joins op", "Steve places 4 64 5 WALL_SIGN", "Steve /mj reload", "look 4 64 5");
		assertTrue(out.contains("4 64 5: WALL_SIGN | Rank #1 | NO_DATA"), out);
	}
}
