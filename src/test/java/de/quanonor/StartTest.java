/*
 * Checks plug-in start-up: default files and metrics in a fresh folder, help and info replies,
 * German texts, reload of a changed config, and self-disabling when WorldEdit is absent.
 */
package de.quanonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

public class StartTest {

	@TempDir
	File folder;

	@Test
	public void startsFromACleanFolderAndAnswersTheHelp() throws Exception {
		Harness h = new Harness(folder);
		assertTrue(h.output().contains("[QuanoNor] Metrics enabled."), h.output());
		assertFalse(h.output().contains("Exception"), h.output());
		for (String file : new String[] { "config.yml", "languages/english.yml", "languages/german.yml" }) {
			assertTrue(new File(folder, "plugins/QuanoNor/" + file).exists(), file);
		}
		String admin = h.run("Steve joins op", "Steve /mj");
		assertTrue(admin.contains("[Steve] [MJ] /mj create <Name...> - "), admin);
		// Op help prints 24 lines and plain-player help 5, with create missing, so help is
		// filtered by permission.
		assertEquals(24, admin.split("\n").length);
		String player = h.run("Alex joins", "Alex /quanonor");
		assertEquals(5, player.split("\n").length);
		assertTrue(player.contains("[Alex] [MJ] /mj join <ID> - ") && !player.contains("create"), player);
	}

	@Test
	public void withoutWorldEditThePluginDisablesItself() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The server and plugin are started by hand from plugin.yml instead of through Main.start;
		// the plugin must then report the missing WorldEdit, skip metrics and end disabled.
		Server server = new Server(folder, new PrintStream(out, true, "UTF-8"));
		QuanoNor plugin = new QuanoNor();
		server.getPluginManager().enablePlugin(plugin, new PluginDescriptionFile((Map<?, ?>) new Yaml().load(getClass().getResourceAsStream("/plugin.yml"))), folder);
		assertTrue(out.toString("UTF-8").contains("No WorldEdit found!") && !out.toString("UTF-8").contains("Metrics") && !plugin.isEnabled(), out.toString("UTF-8"));
	}

	@Test
	public void infoNamesThePluginAndItsVersion() throws Exception {
		String info = new Harness(folder).run("Alex joins", "Alex /mj info");
		assertTrue(info.contains("[Alex] Plugin: QuanoNor") && info.contains("[Alex] Version: 1.0"), info);
	}

	@Test
	public void germanLanguageGivesTheGermanTexts() throws Exception {
		// Harness rewrites the language line of the bundled config.yml to de before start; metrics
		// then report the German locale once.
		Harness h = new Harness(folder, "language: de");
		assertTrue(h.output().contains("Metrics report for QuanoNor 1.0: Locale/german=1\n"), h.output());
		String help = h.run("Alex joins", "Alex /mj", "Alex /mj leave");
		assertTrue(help.contains("[Alex] [MJ] /mj join <ID> - Tritt einer Arena bei") && help.contains("[Alex] [MJ] Du bist in keiner Arena."), help);
	}

	@Test
	public void reloadReadsTheChangedConfig() throws Exception {
		Harness h = new Harness(folder);
		// The config is replaced by one holding only prefix false; after the reload the leave
		// reply must lack the [MJ] prefix.
		h.write("plugins/QuanoNor/config.yml", "prefix: false");
		String out = h.run("Steve joins op", "Steve /mj reload", "Steve /mj leave");
		assertTrue(out.contains("\n[Steve] You are not in an arena."), out);
	}
}
