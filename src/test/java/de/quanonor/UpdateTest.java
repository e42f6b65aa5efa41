/*
 * Drives the plug-in's update check, its /mj update download and its metrics report through
 * Harness, and checks the text that comes out. withUpdate points the updater's host at a
 * files.json in the JUnit temporary folder, so lookups and downloads read local file: URIs. The
 * list offers 1.0 and 1.1, and the tests expect 1.1 to be picked.
 */
package de.quanonor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UpdateTest {

	@TempDir
	File folder;

	/** The file list names version 1.1 (the plug-in is 1.0) with a download from the test's own folder. */
	private Harness withUpdate(String download, String... config) throws Exception {
		new File(folder, "plugins/Updater").mkdirs();
		// A file: URI as host keeps the lookup off the network.
		Files.write(new File(folder, "plugins/Updater/config.yml").toPath(), ("host: " + new File(folder, "files.json").toURI()).getBytes());
		Files.write(new File(folder, "files.json").toPath(), ("[{\"name\": \"QuanoNor v1.0\", \"downloadUrl\": \"x\", \"gameVersion\": \"CB 1.8\"},"
				+ " {\"name\": \"QuanoNor v1.1\", \"downloadUrl\": \"" + download + "\", \"gameVersion\": \"CB 1.8.8\"}]").getBytes());
		return new Harness(folder, config);
	}

	@Test
	public void checkAtStartFindsTheNewVersion() throws Exception {
		String out = withUpdate("x").output();
		assertTrue(out.contains("[QuanoNor] Checking for updates..\n[QuanoNor] New version found: QuanoNor v1.1 for CB 1.8.8\n[QuanoNor] Type /mj update"), out);
		// A subfolder gets none of this config, and the check must report that no update is
		// available.
		out = new Harness(new File(folder, "same")).output();
		assertTrue(out.contains("[QuanoNor] Checking for updates..\n[QuanoNor] No updates available."), out);
		// With update-check false, no line of output may mention updates at all.
		out = new Harness(new File(folder, "off"), "update-check: false").output();
		assertFalse(out.contains("updates"), out);
	}

	@Test
	public void opsAreToldOfTheUpdateWhenTheyJoin() throws Exception {
		String out = withUpdate("x").run("Steve joins op", "Alex joins");
		assertTrue(out.contains("[Steve] [MJ] A new version QuanoNor v1.1 for CB 1.8.8 is available.\n[Steve] [MJ] Type /mj update to download it."), out);
		// Alex joined without op, so no message may reach him.
		assertFalse(out.contains("[Alex]"), out);
	}

	@Test
	public void updateCommandDownloadsTheFile() throws Exception {
		File jar = new File(folder, "new.jar");
		Files.write(jar.toPath(), new byte[] { 1, 2, 3 });
		Harness h = withUpdate(jar.toURI().toString());
		// Alex is refused, and Steve's second update must then report that none is left.
		String out = h.run("Steve joins op", "Alex joins", "Alex /mj update", "Steve /mj update", "Steve /mj update");
		assertTrue(out.contains("[Alex] [MJ] You do not have permission to do that."), out);
		assertTrue(out.contains("[Steve] [MJ] The update has been downloaded. Restart the server to use it.\n[Steve] [MJ] There is no update available."), out);
		// The file must land under plugins/update, named like the jar or folder that QuanoNor was
		// loaded from.
		String name = new File(QuanoNor.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getName();
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(folder, "plugins/update/" + name).toPath()));
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		// missing.jar is never written, so the download fails.
		String out = withUpdate(new File(folder, "missing.jar").toURI().toString()).run("Steve joins op", "Steve /mj update");
		assertTrue(out.contains("[Steve] [MJ] The update could not be downloaded."), out);
	}

	@Test
	public void metricsReportTheLocaleAndTheArenas() throws Exception {
		Harness h = new Harness(folder);
		assertTrue(h.output().contains("[QuanoNor] Metrics enabled.\n"), h.output());
		assertTrue(h.output().contains("Metrics report for QuanoNor 1.0: Locale/english=1\n"), h.output());
		h.arena();
		h.stop();
		// Reusing the folder lets the arena made before stop() show up in the next report.
		h = new Harness(folder);
		assertTrue(h.output().contains("Metrics report for QuanoNor 1.0: Locale/english=1, Arenas/Arenas=1\n"), h.output());
	}
}
