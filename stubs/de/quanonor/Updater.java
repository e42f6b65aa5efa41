// Stand-in for the BukkitDev/CurseForge Updater class that plug-ins copied in: it reads the file list from the host in plugins/Updater/config.yml and fetches the newest file.
package de.quanonor;

import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Updater {
	public enum UpdateType { NO_VERSION_CHECK, NO_DOWNLOAD }

	public enum UpdateResult { SUCCESS, NO_UPDATE, DISABLED, FAIL_DOWNLOAD, FAIL_DBO, FAIL_NOVERSION, UPDATE_AVAILABLE }

	private static class Entry {
		String name, downloadUrl, gameVersion;
	}

	private UpdateResult result;
	private String latestName, latestGameVersion;

	/**
	 * The whole check and download run in the calling thread, which blocks until they finish or
	 * time out; the public Updater does this work on its own thread.
	 */
	public Updater(Plugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		Logger log = plugin.getLogger();
		File conf = new File(plugin.getDataFolder().getParentFile(), "Updater/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(conf);
		if (!conf.exists()) {
			config.set("host", "https://api.curseforge.com/servermods/files?projectIds=" + projectId);
			config.set("disable", false);
			conf.getParentFile().mkdirs();
			try {
				config.save(conf);
			} catch (IOException e) {
				log.warning("Could not write " + conf + ": " + e);
			}
		}
		if (config.getBoolean("disable")) {
			result = UpdateResult.DISABLED;
			return;
		}
		String host = config.getString("host");
		Entry latest;
		try (Reader in = new InputStreamReader(open(host), StandardCharsets.UTF_8)) {
			Entry[] files = new Gson().fromJson(in, Entry[].class);
			if (files == null || files.length == 0 || (latest = files[files.length - 1]) == null) throw new IOException("no files listed");
		} catch (Exception e) {
			log.warning("Could not read the file list from " + host + ": " + e);
			result = UpdateResult.FAIL_DBO;
			return;
		}
		latestName = latest.name;
		latestGameVersion = latest.gameVersion;
		if (type != UpdateType.NO_VERSION_CHECK) {
			int v = latestName == null ? -1 : latestName.lastIndexOf(" v");
			if (v < 0) {
				log.warning("No version (\" v\") in the name of the newest file: " + latestName);
				result = UpdateResult.FAIL_NOVERSION;
				return;
			}
			if (latestName.substring(v + 2).equals(plugin.getDescription().getVersion())) {
				result = UpdateResult.NO_UPDATE;
				return;
			}
		}
		result = UpdateResult.UPDATE_AVAILABLE;
		if (type == UpdateType.NO_DOWNLOAD) return;
		if (announce) log.info("Downloading " + latestName);
		File folder = plugin.getServer().getUpdateFolderFile(), part = new File(folder, file.getName() + ".part");
		try {
			folder.mkdirs();
			try (InputStream in = open(latest.downloadUrl)) {
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Files.move(part.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			result = UpdateResult.SUCCESS;
			if (announce) log.info("Finished updating.");
		} catch (Exception e) {
			part.delete();
			log.warning("Could not download " + latest.downloadUrl + ": " + e);
			result = UpdateResult.FAIL_DOWNLOAD;
		}
	}

	private static InputStream open(String url) throws IOException {
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		return c.getInputStream();
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestName() {
		return latestName;
	}

	public String getLatestGameVersion() {
		return latestGameVersion;
	}
}
