/*
 * Holds one arena's stored settings and runs its matches. The constructor reads the player limit,
 * checkpoints, spawn, end point, fail regions and reward from arenas.yml under the arena's numeric
 * id, and each setter writes its change back through saveCfg. A match moves through GameState.
 * addPlayer queues players in WAITING until maxPlayers is reached. startGame then prepares them
 * and counts five seconds down into INGAME, and startArenaTask polls for a player reaching the end
 * location. stopGame, reached directly or through checkPlayers, ends the match and returns the
 * arena to WAITING after two delayed steps. Per-player fails and last checkpoints live in maps
 * that are cleared when a match ends.
 */
package de.quanonor;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Arena {

	public enum GameState {

		RESTARTING, WAITING, PREPARING, INGAME, END_OF_GAME

	}

	public enum GameType {

		ONE_VS_ONE, TEAM_MODE, FFA_MODE

	}

	/**
	 * Corner locations passed in by the creator; the bounds actually checked come from selection,
	 * which is built from the config instead.
	 */
	private Location	min;

	private Location	max;

	private Location	spawn;

	private Location	end;

	private int			id;

	private int			maxPlayers;

	private double		reward;

	private boolean		enabled;

	private String		name;

	private GameState	state;

	private GameType	type;

	private GameTimer	timer;

	/**
	 * Arena bounds built by loadSelection from the config's world, min and max entries; spawn,
	 * end, checkpoint and fail-region placement are all checked against it.
	 */
	private CuboidSelection selection;

	/**
	 * Kept in join order, so when checkPlayers finds a single survivor it is players.get(0).
	 */
	public ArrayList<Player> players = new ArrayList<Player>();

	/**
	 * Fail count per player for the running match; a player with no entry has zero fails.
	 */
	private HashMap<Player, Integer> playerFails = new HashMap<Player, Integer>();

	/**
	 * Maps a player to the key in checkpoints of the checkpoint they last reached, not to a
	 * location.
	 */
	private HashMap<Player, Integer> lastCheckpoint = new HashMap<Player, Integer>();

	/**
	 * Checkpoint key to serialized location, persisted as a list of "key:location" strings.
	 */
	private HashMap<Integer, String> checkpoints = new HashMap<Integer, String>();

	/**
	 * Fail-region key to "min_max" serialized corners, persisted as "key:min_max" strings.
	 */
	private HashMap<Integer, String> failSelectionList = new HashMap<Integer, String>();

	File file;

	/**
	 * Cached config; most writers reload it from file before setting their key so that the save
	 * keeps whatever else is currently on disk.
	 */
	FileConfiguration cfg;

	public Arena(Location min, Location max, int id, String name) {
		QuanoNor plugin = QuanoNor.getInstance();
		file = new File(plugin.getDataFolder(), "arenas.yml");
		cfg = YamlConfiguration.loadConfiguration(file);

		this.min = min;
		this.max = max;
		this.id = id;
		this.name = name;
		this.state = GameState.WAITING;
		// getInt yields 0 for a missing key, so a new arena starts with the minimum of two
		// players, and that value is saved at once.
		if (cfg.getInt(this.id + ".maxPlayers") < 2) {
			this.maxPlayers = 2;
			cfg.set(this.id + ".maxPlayers", 2);
			saveCfg();
		} else {
			this.maxPlayers = cfg.getInt(this.id + ".maxPlayers");
		}
		this.enabled = false;
		if (cfg.contains(this.id + ".checkpoints")) {
			if (cfg.getList(this.id + ".checkpoints") != null) {
				HashMap<Integer, String> parsed = new HashMap<Integer, String>();
				// Each entry splits at ":" into the integer key and the stored location string,
				// e.g. "3:<location>" becomes key 3.
				ArrayList<String> list = (ArrayList<String>) cfg.getList(this.id + ".checkpoints");
				for (String s : list) {
					String[] cp = s.split(":");
					parsed.put(Integer.valueOf(cp[0]), cp[1]);
				}
				this.checkpoints = parsed;
			}
		}
		if (cfg.contains(this.id + ".end" + ".world")) {
			String world = cfg.getString(this.id + ".end" + ".world");
			double x = cfg.getDouble(this.id + ".end" + ".x");
			double y = cfg.getDouble(this.id + ".end" + ".y");
			double z = cfg.getDouble(this.id + ".end" + ".z");
			this.end = new Location(Bukkit.getWorld(world), x, y, z);
		}
		if (cfg.contains(this.id + ".spawn" + ".world")) {
			String world = cfg.getString(this.id + ".world");
			double x = cfg.getDouble(this.id + ".spawn" + ".x");
			double y = cfg.getDouble(this.id + ".spawn" + ".y");
			double z = cfg.getDouble(this.id + ".spawn" + ".z");
			double yaw = cfg.getDouble(this.id + ".spawn" + ".yaw");
			double pitch = cfg.getDouble(this.id + ".spawn" + ".pitch");
			this.spawn = new Location(Bukkit.getWorld(world), x, y, z, (float) yaw, (float) pitch);
		}
		// Same "key:value" layout as checkpoints, with the value holding both region corners
		// joined by "_".
		if (cfg.getList(this.id + ".failregions") != null) {
			HashMap<Integer, String> parsed = new HashMap<Integer, String>();
			ArrayList<String> list = (ArrayList<String>) cfg.getList(this.id + ".failregions");
			for (String s : list) {
				String[] cp = s.split(":");
				parsed.put(Integer.valueOf(cp[0]), cp[1]);
			}
			this.failSelectionList = parsed;
		}

		// Without a stored reward the field stays 0.0, which hasReward treats as no reward.
		if (cfg.contains(this.id + ".reward")) {
			this.reward = cfg.getDouble(this.id + ".reward");
		}

		loadSelection();
	}

	public void loadSelection() {

		// Builds the arena bounds from the world name and the min and max sections, then marks the
		// arena enabled; the constructor relies on this to flip enabled back to true.
		selection = new CuboidSelection(Bukkit.getWorld(cfg.getString(id + ".world")),
				LocationSerializer.getInstance().loadLocation(cfg.getConfigurationSection(id + ".min"), id),
				LocationSerializer.getInstance().loadLocation(cfg.getConfigurationSection(id + ".max"), id));
		enabled = true;
	}

	public Location getMin() {
		return this.min;
	}

	public Location getMax() {
		return this.max;
	}

	public GameState getState() {
		return this.state;
	}

	public void setState(GameState state) {
		this.state = state;
	}

	public GameType getType() {
		return type;
	}

	public void setType(GameType type) {
		this.type = type;
	}

	public int getID() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public CuboidSelection getSelection() {
		return this.selection;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean flag) {

		// Stores the flag first and returns when it is true; only passing false runs the cleanup
		// below, cancelling both scheduled tasks and the timer, resetting state and sending every
		// player out.
		if (this.enabled = flag) {

			return;
		}
		Bukkit.getScheduler().cancelTask(scheduler_pre);
		Bukkit.getScheduler().cancelTask(scheduler_arena);
		if (timer != null) {
			timer.stopTimer();
		}
		playerFails.clear();
		state = GameState.WAITING;
		lastCheckpoint.clear();
		if (players.size() == 0) {
			return;
		}
		// Iterates a copy because players.remove inside the loop would otherwise break iteration
		// over the live list.
		for (Player p : new ArrayList<Player>(players)) {
			if (this.state != GameState.RESTARTING) {
				InventoryManager.getInstance().loadInventory(p);
			}
			// 0.2 is the normal walk speed; startGame sets it to 0 during the countdown.
			p.setWalkSpeed(.2F);
			if (p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
				p.removePotionEffect(PotionEffectType.INVISIBILITY);
			}
			players.remove(p);
		}

	}

	public void setSpawnLocation(Location loc, Player p) {
		QuanoNor plugin = QuanoNor.getInstance();
		// Reloads the file so the spawn keys are written onto the current on-disk config.
		file = new File(plugin.getDataFolder(), "arenas.yml");
		cfg = YamlConfiguration.loadConfiguration(file);

		MessageManager mm = new MessageManager();
		// The spawn must be in the world named by the arena's ".world" key and inside the
		// selection; either failure only messages the player.
		if (loc.getWorld() != Bukkit.getWorld(cfg.getString(this.id + ".world"))) {
			p.sendMessage(mm.getMessage("error-command-setspawn-not-equals-world"));
			return;
		}

		double x = loc.getX();
		double y = loc.getY();
		double z = loc.getZ();
		double yaw = loc.getYaw();
		double pitch = loc.getPitch();

		if (getSelection().contains(loc)) {
			// Unlike the end location, the spawn keeps exact coordinates plus yaw and pitch, so
			// players face the saved direction after teleport.
			cfg.set(this.id + ".spawn" + ".world", loc.getWorld().getName());
			cfg.set(this.id + ".spawn" + ".x", x);
			cfg.set(this.id + ".spawn" + ".y", y);
			cfg.set(this.id + ".spawn" + ".z", z);
			cfg.set(this.id + ".spawn" + ".yaw", yaw);
			cfg.set(this.id + ".spawn" + ".pitch", pitch);
			saveCfg();
			this.spawn = loc;
			p.sendMessage(mm.getMessage("command-setspawn-success").replace("%id%", String.valueOf(getID())));
			return;
		} else {
			p.sendMessage(mm.getMessage("error-command-setspawn-not-in-selection"));
		}
	}

	public Location getSpawnLocation() {
		return spawn;
	}

	/**
	 * Result order follows HashMap iteration over the keys, not checkpoint numbering; an empty map
	 * returns an empty list.
	 */
	public ArrayList<Location> getCheckpointList() {
		ArrayList<Location> list = new ArrayList<Location>();
		if (this.checkpoints.isEmpty()) {
			return list;
		}
		for (int keyValue : this.checkpoints.keySet()) {
			String s = this.checkpoints.get(keyValue);
			Location loc = LocationSerializer.getInstance().getLocation(s);
			list.add(loc);
		}
		return list;
	}

	/**
	 * Uses Location.equals, so the match must be exact rather than the block-level comparison used
	 * by isCheckpoint.
	 */
	public boolean checkpointIsOnList(Location loc) {
		if (getCheckpointList().contains(loc)) {
			return true;
		}
		return false;
	}

	public void addCheckpointToList(Location loc, Player p) {
		MessageManager mm = new MessageManager();
		if (!getSelection().contains(loc)) {
			p.sendMessage(mm.getMessage("error-command-setcheckpoint-not-in-selection"));
			return;
		}
		if (loc.getWorld() != getMin().getWorld()) {
			p.sendMessage(mm.getMessage("error-command-setcheckpoint-not-equals-world"));
			return;
		}
		int checkpoint = 0;
		// Takes the smallest free key starting at 1; the bound size+1 always holds a free key.
		// With keys {1,3} (size 2) it tries 1, then 2, and picks 2; with {1,2} it reaches 3.
		for (int i = 1; i < this.checkpoints.size() + 2; i++) {
			if (!this.checkpoints.containsKey(i)) {
				this.checkpoints.put(i, LocationSerializer.getInstance().serializeExactLocation(loc));
				checkpoint = i;
				break;
			}
		}
		ArrayList<String> cList = new ArrayList<String>();
		for (int keyValue : this.checkpoints.keySet()) {
			String s = keyValue + ":" + this.checkpoints.get(keyValue);
			cList.add(s);
		}
		// The whole list is rewritten from the in-memory map, so the map is the source of truth
		// for the saved checkpoints.
		cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set(this.id + ".checkpoints", cList);
		saveCfg();
		// Places a stone pressure plate at the checkpoint as its visible marker.
		loc.getWorld().getBlockAt(loc).setType(Material.STONE_PLATE);
		p.sendMessage(
				mm.getMessage("command-setcheckpoint-success").replace("%id%", String.valueOf(this.id)).replace("%checkpoint%",
						String.valueOf(checkpoint)));
	}

	public void removeCheckpointFromList(Location loc) {
		if (checkpointIsOnList(loc)) {
			for (int i : this.checkpoints.keySet()) {
				// Returns right after the first removal; continuing to iterate the key set after
				// modifying the map would throw a ConcurrentModificationException.
				if (LocationSerializer.getInstance().getLocation(this.checkpoints.get(i)).equals(loc)) {
					this.checkpoints.remove(i);
					ArrayList<String> cList = new ArrayList<String>();
					for (int keyValue : this.checkpoints.keySet()) {
						String s = keyValue + ":" + this.checkpoints.get(keyValue);
						cList.add(s);
					}
					cfg = YamlConfiguration.loadConfiguration(file);
					cfg.set(this.id + ".checkpoints", cList);
					saveCfg();
					return;
				}
			}
		}
	}

	/**
	 * Resolves the stored key back to its location; returns null when the player has reached no
	 * checkpoint this match.
	 */
	public Location getLastCheckpoint(Player p) {
		if (this.lastCheckpoint.containsKey(p)) {
			String s = this.checkpoints.get(this.lastCheckpoint.get(p));
			return LocationSerializer.getInstance().getDoubleLocation(s);
		}
		return null;
	}

	public void setLastCheckpoint(Player p, Location loc) {
		for (int keyValue : this.checkpoints.keySet()) {
			String s = this.checkpoints.get(keyValue);
			Location l = LocationSerializer.getInstance().getDoubleLocation(s);
			// Compares block coordinates only, so anywhere inside the checkpoint block counts; if
			// several checkpoints share a block, the last one iterated wins.
			if ((loc.getBlockX() == l.getBlockX()) && (loc.getBlockY() == l.getBlockY()) && (loc.getBlockZ() == l.getBlockZ())) {
				this.lastCheckpoint.put(p, keyValue);
			}
		}
	}

	/**
	 * Returns the zero-based position of the matching checkpoint in the map's iteration, or -1 for
	 * a null location or no match.
	 */
	public int getCheckpoint(Location loc) {
		if (loc == null) {
			return -1;
		}
		int i = 0;
		for (int keyValue : this.checkpoints.keySet()) {
			String s = this.checkpoints.get(keyValue);
			Location l = LocationSerializer.getInstance().getDoubleLocation(s);
			if ((loc.getBlockX() == l.getBlockX()) && (loc.getBlockY() == l.getBlockY()) && (loc.getBlockZ() == l.getBlockZ())) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public boolean isCheckpoint(Location loc) {
		for (int i : this.checkpoints.keySet()) {
			String s = this.checkpoints.get(i);
			Location l = LocationSerializer.getInstance().getDoubleLocation(s);
			if ((loc.getBlockX() == l.getBlockX()) && (loc.getBlockY() == l.getBlockY()) && (loc.getBlockZ() == l.getBlockZ())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes by checkpoint key rather than location and re-saves the remaining list; an unknown
	 * key only sends the error message.
	 */
	public void removeCheckpoint(int id, Player p) {
		MessageManager mm = QuanoNor.getInstance().messageManager;
		if (this.checkpoints.containsKey(id)) {
			if (!this.checkpoints.isEmpty()) {
				this.checkpoints.remove(id);
				ArrayList<String> cList = new ArrayList<String>();
				for (int keyValue : this.checkpoints.keySet()) {
					String s = keyValue + ":" + this.checkpoints.get(keyValue);
					cList.add(s);
				}
				cfg = YamlConfiguration.loadConfiguration(file);
				cfg.set(this.id + ".checkpoints", cList);
				saveCfg();
				p.sendMessage(mm.getMessage("command-removecheckpoint-success"));
				return;
			}
		}
		p.sendMessage(mm.getMessage("error-command-removecheckpoint-checkpoint-not-exist"));
	}

	public HashMap<Player, Integer> getLastCheckpointList() {
		return this.lastCheckpoint;
	}

	public int getPlayerFails(Player p) {
		if (this.playerFails.containsKey(p)) {
			System.out.println(p.getName() + ": " + this.playerFails.get(p));
			return this.playerFails.get(p);
		}
		return 0;
	}

	/**
	 * Increments the count, then refreshes the failing player's head item in every participant's
	 * inventory so its label shows the new total.
	 */
	public void addPlayerFail(Player p) {
		int old;
		if (this.playerFails.containsKey(p)) {
			old = this.playerFails.get(p);
		} else {
			old = 0;
		}
		old++;
		this.playerFails.put(p, old);
	
		for (Player player : players) {
			// Scans slots 0 to 9, the same slots startGame fills with heads, and stops at the
			// first skull owned by the failing player.
			for(int i=0; i<10; i++){
				if(player.getInventory().getItem(i) != null){
					if(player.getInventory().getItem(i).getType() == Material.SKULL_ITEM){
						ItemStack item = player.getInventory().getItem(i);
						SkullMeta skull = (SkullMeta) item.getItemMeta();
						if(skull.getOwner().equals(p.getName())){
							player.getInventory().remove(item);
							// Picks the singular label for exactly one fail, e.g. "2 Fails" but "1
							// Fail".
							if(playerFails.get(p) != 1){
								player.getInventory().setItem(i, Util.getInstance().createHead(p.getName(), 1, "§a" + p.getName() + " §7- §3" + playerFails.get(p) + " Fails", null));
							} else {
								player.getInventory().setItem(i, Util.getInstance().createHead(p.getName(), 1, "§a" + p.getName() + " §7- §3" + playerFails.get(p) + " Fail", null));
							}
							player.updateInventory();
							break;
						}
					}
				}
				
			}
		}
	}

	public void setEndLocation(Location loc, Player p) {
		MessageManager mm = new MessageManager();
		if (!getSelection().contains(loc)) {
			p.sendMessage(mm.getMessage("error-command-setend-not-in-selection"));
			return;
		}
		// Besides the selection check, the location must be in the arena's configured world.
		if (loc.getWorld() != Bukkit.getWorld(cfg.getString(this.id + ".world"))) {
			p.sendMessage(mm.getMessage("error-command-setend-not-equals-world"));
			return;
		}
		if (this.selection.contains(loc)) {
			cfg = YamlConfiguration.loadConfiguration(file);
			cfg.set(this.id + ".end" + ".world", loc.getWorld().getName());
			// Stores block coordinates as doubles, so the end point sits at the block corner;
			// startArenaTask measures the finish distance from it.
			cfg.set(this.id + ".end" + ".x", Double.valueOf(loc.getBlockX()));
			cfg.set(this.id + ".end" + ".y", Double.valueOf(loc.getBlockY()));
			cfg.set(this.id + ".end" + ".z", Double.valueOf(loc.getBlockZ()));
			saveCfg();
			// Places a gold pressure plate as the finish marker.
			loc.getWorld().getBlockAt(loc).setType(Material.GOLD_PLATE);
			this.end = loc;
		}
		p.sendMessage(mm.getMessage("command-setend-success").replace("%id%", String.valueOf(getID())));
	}

	public Location getEndLocation() {
		return this.end;
	}

	public void addFailRegion(Selection sel, Player p) {
		MessageManager mm = MessageManager.getInstance();
		// Both corners of the new region must lie inside the arena selection and in the arena's
		// world.
		if ((getSelection().contains(sel.getMinimumPoint())) && (getSelection().contains(sel.getMaximumPoint()))) {
			if (sel.getMaximumPoint().getWorld() != Bukkit.getWorld(cfg.getString(this.id + ".world"))) {
				p.sendMessage(mm.getMessage("error-command-setfail-not-equals-world"));
				return;
			}

			String s = LocationSerializer.getInstance().serializeLocation(sel.getMinimumPoint()) + "_"
					+ LocationSerializer.getInstance().serializeLocation(sel.getMaximumPoint());
			int failRegion = 0;
			// Same smallest-free-key choice as checkpoints: with regions {2}, key 1 is taken.
			for (int i = 1; i < this.failSelectionList.size() + 2; i++) {
				if (!this.failSelectionList.containsKey(i)) {
					this.failSelectionList.put(i, s);
					failRegion = i;
					break;
				}
			}
			ArrayList<String> cList = new ArrayList<String>();
			for (int keyValue : this.failSelectionList.keySet()) {
				String entry = keyValue + ":" + this.failSelectionList.get(keyValue);
				cList.add(entry);
			}
			cfg = YamlConfiguration.loadConfiguration(file);
			cfg.set(this.id + ".failregions", cList);
			saveCfg();
			p.sendMessage(
					mm.getMessage("command-setfail-success").replace("%failregion%", String.valueOf(failRegion)).replace("%id%",
							String.valueOf(this.id)));
			return;
		}
		p.sendMessage(mm.getMessage("error-command-setfail-not-in-selection"));
	}

	public void removeFailRegion(int index, Player p) {
		MessageManager mm = QuanoNor.getInstance().messageManager;
		if (!this.failSelectionList.containsKey(index)) {
			p.sendMessage(mm.getMessage("error-command-removefail-fail-not-exist"));
			return;
		}
		this.failSelectionList.remove(index);
		ArrayList<String> cList = new ArrayList<String>();
		for (int keyValue : this.failSelectionList.keySet()) {
			cList.add(keyValue + ":" + this.failSelectionList.get(keyValue));
		}
		cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set(this.id + ".failregions", cList);
		saveCfg();
		p.sendMessage(MessageManager.getInstance().getMessage("command-removefail-success").replace("%fail%", String.valueOf(index)).replace("%id%", String.valueOf(this.id)));
	}

	/**
	 * Rebuilds the selections from the stored strings on every call, splitting each value at "_"
	 * into its min and max corners.
	 */
	public HashMap<Integer, Selection> getFailRegionList() {
		HashMap<Integer, Selection> list = new HashMap<Integer, Selection>();
		if (this.failSelectionList.isEmpty()) {
			return list;
		}
		for (int keyValue : this.failSelectionList.keySet()) {
			String s = this.failSelectionList.get(keyValue);
			String[] sp = s.split("_");
			CuboidSelection sel = new CuboidSelection(Bukkit.getWorld(cfg.getString(this.id + ".world")),
					LocationSerializer.getInstance().getLocation(sp[0]),
					LocationSerializer.getInstance().getLocation(sp[1]));
			list.put(keyValue, sel);
		}
		return list;
	}

	/**
	 * Bounds are inclusive on all three axes and compared at block level; a location inside any
	 * one region returns true.
	 */
	public boolean isInFailRegion(Location loc) {
		for (Selection sel : getFailRegionList().values()) {
			if ((loc.getBlockX() < sel.getMinimumPoint().getBlockX()) || (loc.getBlockX() > sel.getMaximumPoint().getBlockX())) {
				continue;
			}
			if ((loc.getBlockY() < sel.getMinimumPoint().getBlockY()) || (loc.getBlockY() > sel.getMaximumPoint().getBlockY())) {
				continue;
			}
			if ((loc.getBlockZ() < sel.getMinimumPoint().getBlockZ()) || (loc.getBlockZ() > sel.getMaximumPoint().getBlockZ())) {
				continue;
			}
			return true;
		}

		return false;
	}

	/**
	 * Updates memory and file together; 0 effectively removes the reward, since hasReward tests
	 * for non-zero.
	 */
	public void setReward(double amount) {
		this.reward = amount;
		cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set(this.id + ".reward", amount);
		saveCfg();
	}

	public boolean hasReward() {
		if (this.reward != 0.0) {
			return true;
		}
		return false;
	}

	/**
	 * Pays only when an economy is loaded and the reward is non-zero; the RewardEvent is fired
	 * first so a listener can cancel the payout.
	 */
	public void giveReward(Player p) {
		if (!hasReward()) {
			return;
		}
		if (QuanoNor.getInstance().economy == null) {
			return;
		}
		if (this.reward == 0.0) {
			return;
		}

		RewardEvent event = new RewardEvent(this.reward, p);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			QuanoNor.getInstance().economy.depositPlayer(p, this.reward);
		}
	}

	public ArrayList<Player> getPlayers() {
		return this.players;
	}

	public boolean containsPlayer(Player p) {
		if (!this.players.contains(p)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order: already in another arena, already here, disabled or restarting, not
	 * waiting, full. Only an enabled arena in WAITING with room accepts the player.
	 */
	public void addPlayer(Player p) {
		MessageManager mm = QuanoNor.getInstance().messageManager;

		if ((ArenaManager.getInstance().playerIsInArena(p)) && (!this.players.contains(p))) {
			p.sendMessage(mm.getMessage("arena-player-join-already-ingame"));
			return;
		}

		if (this.players.contains(p)) {
			p.sendMessage(mm.getMessage("arena-contains-player"));
			return;
		}
		if ((!this.enabled) || (this.state == GameState.RESTARTING)) {
			p.sendMessage(mm.getMessage("arena-disabled"));
			return;
		}
		if ((this.state != GameState.WAITING) && (this.state != GameState.RESTARTING)) {
			p.sendMessage(mm.getMessage("arena-already-running"));
			return;
		}
		// Uses equality, so the count is expected never to exceed maxPlayers; every join passes
		// this check first.
		if (this.players.size() == this.maxPlayers) {
			p.sendMessage(mm.getMessage("arena-already-full"));
			return;
		}
		
		
		// Broadcast before adding, so the new player does not receive it and %players% shows the
		// count from before the join.
		sendMessage(mm.getMessage("arena-join-player").replace("%player%", p.getName()).replace("%players%", String.valueOf(this.players.size())).replace("%maxplayers%", String.valueOf(this.maxPlayers)));
		this.players.add(p);
		
		if (this.players.size() == this.maxPlayers) {
		
			p.sendMessage(mm.getMessage("command-join-success").replace("%id%", String.valueOf(getID())).replace("%players%", String.valueOf(this.players.size())).replace("%maxplayers%", String.valueOf(this.maxPlayers)));
		

			sendMessage(mm.getMessage("arena-teleport-to-arena-3sec"));
			// 20 ticks per second gives the three-second delay; the task rechecks that the arena
			// is still full, so a leave in the meantime cancels the start.
			Bukkit.getScheduler().runTaskLater(QuanoNor.getInstance(), new Runnable() {

				public void run() {
					if (Arena.this.players.size() == Arena.this.maxPlayers) {
						Arena.this.startGame();
					}
				}

			}, 20 * 3);
		} else {
			p.sendMessage(mm.getMessage("command-join-queue-success").replace("%id%", String.valueOf(getID())).replace("%players%", String.valueOf(this.players.size())).replace("%maxplayers%", String.valueOf(this.maxPlayers)));
			
		}

	}

	public void removePlayer(Player p) {
		MessageManager mm = QuanoNor.getInstance().messageManager;
		if (!this.players.contains(p)) {
			p.sendMessage(mm.getMessage("arena-not-contains-player"));
			return;
		}
		// Leaving during PREPARING or INGAME counts as a defeat and a played game, and records the
		// fails so far, when a database is configured.
		if (((this.state == GameState.INGAME) || (this.state == GameState.PREPARING))) {
			if (QuanoNor.getInstance().mysql != null) {
				MySQL mysql = QuanoNor.getInstance().getMySQL();
				mysql.addDefeat(p.getUniqueId().toString());
				if (this.playerFails.containsKey(p)) {
					mysql.addFails(p.getUniqueId().toString(), this.playerFails.get(p));
				}
				
				mysql.addPlayedGames(p.getUniqueId().toString());

			}
		}
		// During RESTARTING stopGame's delayed task has already restored inventories, so they are
		// not loaded again here.
		if (this.state != GameState.RESTARTING) {
			InventoryManager.getInstance().loadInventory(p);
		}
		p.setWalkSpeed(.2F);
		if (p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
			p.removePotionEffect(PotionEffectType.INVISIBILITY);
		}
		this.players.remove(p);
		sendMessage(mm.getMessage("arena-player-leave").replace("%player%", p.getName()).replace("%players%",
				String.valueOf(this.players.size())).replace("%maxplayers%", String.valueOf(this.maxPlayers)));
		// With the arena enabled, a leave can end the match through checkPlayers when fewer than
		// two remain.
		if (this.enabled) {
			checkPlayers();
		}
	}

	public int getMaxPlayers() {
		return this.maxPlayers;
	}

	/**
	 * Ignored unless the arena is WAITING, the count is at least the current player number and
	 * above 1; e.g. with 3 queued, a request for 2 does nothing.
	 */
	public void setMaxPlayers(int count) {
		if (this.state != GameState.WAITING) {
			return;
		}
		if (this.players.size() > count) {
			return;
		}
		if (count > 1) {
			this.maxPlayers = count;
			cfg = YamlConfiguration.loadConfiguration(file);
			cfg.set(this.id + ".maxPlayers", count);
			saveCfg();
		}
	}

	/**
	 * Only acts during PREPARING or INGAME: a single survivor gets the reward and winner message
	 * before stopGame, and an empty arena is simply stopped.
	 */
	public void checkPlayers() {
		if ((this.players.size() == 1)
				&& ((this.state == GameState.PREPARING) || (this.state == GameState.INGAME))) {
			Player p = this.players.get(0);
			giveReward(p);
			MessageManager mm = MessageManager.getInstance();
			p.sendMessage(mm.getMessage("arena-winner").replace("%player%", p.getName()));
			stopGame();
			return;
		} else if ((this.players.size() < 2)
				&& ((this.state == GameState.PREPARING) || (this.state == GameState.INGAME))) {
			stopGame();
			return;
		}
	}

	/**
	 * Countdown seconds for the preparing phase, reset to 5 by each startGame.
	 */
	private int	time	= 5;

	/**
	 * Bukkit task ids kept so the repeating tasks can be cancelled later.
	 */
	private int	scheduler_pre;

	private int	scheduler_team;

	public ArrayList<String>	red;

	/**
	 * Requires WAITING and a spawn; with no spawn every queued player is dropped and the arena
	 * disabled. With fewer than two players the state goes back to WAITING.
	 */
	public void startGame() {
		QuanoNor plugin = QuanoNor.getInstance();
		MessageManager mm = plugin.messageManager;
		if (this.state != GameState.WAITING) {
			return;
		}
		if (this.spawn == null) {
			System.out.println(plugin.messageManager.getMessage("error-spawn-not-exist"));
			sendMessage(plugin.messageManager.getMessage("error-spawn-not-exist"));
			this.players.clear();
			setEnabled(false);
			return;
		}
		this.state = GameState.PREPARING;
		if (this.players.size() < 2) {
			this.state = GameState.WAITING;
			return;
		}

		// Passing true only stores the flag, so nothing is reset here.
		setEnabled(true);
		this.time = 5;
		startArenaTask();
		// Clears weather and sets the world time to 1200 ticks so every match runs in daylight.
		Bukkit.getWorld(cfg.getString(this.id + ".world")).setStorm(false);
		Bukkit.getWorld(cfg.getString(this.id + ".world")).setThundering(false);
		Bukkit.getWorld(cfg.getString(this.id + ".world")).setTime(1200);
		this.timer = new GameTimer(this);
		for (Player player : this.players) {
			// The inventory must be saved before it is cleared below, or loadInventory would later
			// have nothing to restore.
			InventoryManager.getInstance().saveInventory(player);
			player.setWalkSpeed(0F);
			player.setGameMode(GameMode.ADVENTURE);
			player.teleport(this.spawn);
			player.getInventory().clear();
			for (ItemStack item : player.getInventory().getArmorContents()) {
				item.setType(Material.AIR);
			}
			player.setFoodLevel(20);
			player.setHealth(20);
			// Invisibility for 1000000 ticks, effectively the whole match, with amplifier 1 and
			// ambient particles.
			player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1000000, 1, true));
			player.sendMessage(mm.getMessage("arena-teleport"));
			if (QuanoNor.getInstance().mysql != null) {
				MySQL mysql = QuanoNor.getInstance().getMySQL();
				// A stored record of 0 means the player has none on this arena, so no message is
				// sent.
				if (mysql.getRecord(player.getUniqueId().toString(), this.id) != 0) {
					player.sendMessage(mm.getMessage("arena-current-record").replace("%time%",
							Util.getInstance().serializeRecord(mysql.getRecord(player.getUniqueId().toString(), this.id))));
				}
			}
			
			// one head per participant in the first hotbar slots
			int i = 0;
			for(Player participant : this.players){
				if(i > 9){
					break;
				}
				player.getInventory().setItem(i, Util.getInstance().createHead(participant.getName(), 1, "§a" + participant.getName() + " §7- §30 Fails", null));
				i++;
			}
		}
		ScoreboardManager.getInstance().setup(this);
		// Runs once per second from the first tick. Each run shows the remaining seconds as level
		// and XP bar; the run that sees time 0 cancels itself, lets checkPlayers end a match that
		// lost players, and switches to INGAME.
		this.scheduler_pre = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

			public void run() {
				if (Arena.this.time == 0) {
					Bukkit.getScheduler().cancelTask(Arena.this.scheduler_pre);
					Arena.this.checkPlayers();
					Arena.this.state = GameState.INGAME;
					for (Player p : Arena.this.getPlayers()) {
						p.setLevel(0);
						p.setExp(0F);
						p.setWalkSpeed(0.2F);
						p.sendMessage(mm.getMessage("arena-begin"));
						p.playSound(p.getLocation(), Sound.LEVEL_UP, 3, 2.5F);
					}
				} else {
					for (Player p : Arena.this.getPlayers()) {
						p.setLevel(Arena.this.time);
						// Shows the fraction left on the XP bar, e.g. time 3 gives 3 / 5.0 = 0.6.
						p.setExp((float) (Arena.this.time / 5.0));
						if (Arena.this.time != 1) {
							p.sendMessage(mm.getMessage("arena-start-in-seconds").replace("%time%", String.valueOf(Arena.this.time)));
							p.playSound(p.getLocation(), Sound.CLICK, 5, 4.5F);
						} else {
							p.sendMessage(mm.getMessage("arena-start-in-second").replace("%time%", String.valueOf(Arena.this.time)));
							p.playSound(p.getLocation(), Sound.CLICK, 5, 4.5F);
						}
					}
				}
				Arena.this.time--;
			}

		}, 0L, 20L);
	}

	/**
	 * Only enabled arenas outside WAITING and RESTARTING are stopped; a second call during
	 * END_OF_GAME repeats the cancels but schedules another reset.
	 */
	public void stopGame() {
		if (!getEnabled()) {
			return;
		}
		if (!(this.state == GameState.WAITING || this.state == GameState.RESTARTING)) {
			this.state = GameState.END_OF_GAME;
			this.timer.stopTimer();
			Bukkit.getScheduler().cancelTask(this.scheduler_pre);
			Bukkit.getScheduler().cancelTask(this.scheduler_arena);
			for (Player player : this.players) {
				player.setWalkSpeed(0.2F);
				player.removePotionEffect(PotionEffectType.INVISIBILITY);
			}
			ScoreboardManager.getInstance().remove(this);
			// After 100 ticks (five seconds) inventories are restored and the arena is emptied and
			// marked RESTARTING; a further five seconds later it reopens as WAITING.
			Bukkit.getServer().getScheduler()
					.scheduleSyncDelayedTask(QuanoNor.getInstance(), new Runnable() {

						public void run() {
							for (Player player : Arena.this.getPlayers()) {
								InventoryManager.getInstance().loadInventory(player);
							}
							Arena.this.state = GameState.RESTARTING;
							Arena.this.players.clear();
							Arena.this.lastCheckpoint.clear();
							Arena.this.playerFails.clear();

							Bukkit.getScheduler().scheduleSyncDelayedTask(QuanoNor.getInstance(),
									new Runnable() {

										public void run() {
											Arena.this.state = GameState.WAITING;
										}

									}, 5L * 20L);
						}

					}, 5 * 20L);
		}
	}

	public ArrayList<String>	blue	= new ArrayList<String>();

	private int scheduler_arena;

	/**
	 * Hands every player the red and blue clay selectors and a slime ball in slots 0, 1 and 8,
	 * then starts a per-second task. With three or fewer players or an odd count, that task
	 * cancels itself and calls this method again.
	 */
	public void startTeamTask(final int teamTime) {
		final QuanoNor plugin = QuanoNor.getInstance();
		final MessageManager mm = plugin.messageManager;

		Util util = new Util();

		final ItemStack redTeam = util.create(Material.STAINED_CLAY,
				(short) 14, 0, mm.getInventoryMessage(""),
				mm.getInventoryLoreMessage(""));

		final ItemStack blueTeam = util.create(Material.STAINED_CLAY,
				(short) 11, 0, mm.getInventoryMessage(""),
				mm.getInventoryLoreMessage(""));

		final ItemStack leaveArena = util.create(Material.SLIME_BALL,
				(short) 0, 1, mm.getInventoryMessage(""),
				mm.getInventoryLoreMessage(""));
		for (Player player : this.players) {
			player.getInventory().setItem(0, redTeam);
			player.getInventory().setItem(1, blueTeam);
			player.getInventory().setItem(8, leaveArena);
		}

		this.scheduler_team = Bukkit.getScheduler().scheduleSyncRepeatingTask(
				plugin, new Runnable() {

					public void run() {
						if (Arena.this.players.size() <= 3
								|| Arena.this.players.size() % 2 != 0) {
							Bukkit.getScheduler().cancelTask(
									Arena.this.scheduler_team);
							Arena.this.startTeamTask(teamTime);
						}

						// Each run schedules a delayed task that, teamTime seconds later, cancels
						// the team task and clears every player's inventory.
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin,
								new Runnable() {
									public void run() {
										Bukkit.getScheduler().cancelTask(
												Arena.this.scheduler_team);
										for (Player player : Arena.this.players) {
											player.getInventory().clear();
										}
									}
								}, teamTime * 20L);

					}

				}, 0L, 20L);
	}

	public void startArenaTask() {
		final MessageManager mm = QuanoNor.getInstance().messageManager;

		// Polls every 10 ticks but only acts while INGAME, so the countdown phase is ignored.
		this.scheduler_arena = Bukkit.getScheduler().scheduleSyncRepeatingTask(
				QuanoNor.getInstance(), new Runnable() {

					public void run() {
						if (Arena.this.state == GameState.INGAME) {
							for (Player player : Arena.this.getPlayers()) {
								// a player within one block of the end location has finished
								if (Arena.this.getEndLocation() != null && (int) player.getLocation().distance(Arena.this.getEndLocation()) == 0) {
									Arena.this.giveReward(player);
									if (QuanoNor.getInstance().mysql != null) {
										MySQL mysql = QuanoNor.getInstance().getMySQL();
										mysql.addWin(player.getUniqueId().toString());
										// Lower times are better; the time counts as a new record
										// when it beats the stored one or when no record exists
										// (0).
										if ((mysql.getRecord(player.getUniqueId().toString(), Arena.this.getID()) > Arena.this.timer.getCurrentSeconds())
												|| (mysql.getRecord(player.getUniqueId().toString(), Arena.this.getID()) == 0)) {
											mysql.addRecord(player.getUniqueId().toString(), Arena.this.getID(),
													Arena.this.timer.getCurrentSeconds());
											player.sendMessage(mm.getMessage("arena-new-record").replace("%time%", Util.getInstance().serializeRecord(Arena.this.timer.getCurrentSeconds())));
										}
									}
									// Every participant, the winner included, gets a played game
									// and their fails recorded; only the others get a defeat.
									for (Player participant : Arena.this.players) {
										participant.sendMessage(mm.getMessage("arena-winner").replace("%player%", player.getName()));
										if (QuanoNor.getInstance().mysql != null) {
											MySQL mysql = QuanoNor.getInstance().getMySQL();
											mysql.addPlayedGames(participant.getUniqueId().toString());
											
											if (!participant.getName().equals(player.getName())) {
												
												mysql.addDefeat(participant.getUniqueId().toString());
											} 
											if (Arena.this.playerFails.containsKey(participant)) {
												mysql.addFails(participant.getUniqueId().toString(), Arena.this.playerFails.get(participant));
											}

											TopWallManager.getInstance().update();
										}
									}
									// Stops the match and this task, and leaves the loop after the
									// first finisher so only one winner is paid.
									Arena.this.stopGame();
									Bukkit.getScheduler().cancelTask(Arena.this.scheduler_arena);
									break;
								}
							}
						}
					}

				}, 0L, 10L);
	}

	/**
	 * A null message is sent as an empty string so each player still receives one line.
	 */
	public void sendMessage(String message) {
		if(message == null){
			message = "";
		}
		for (Player player : this.players) {
			player.sendMessage(message);
		}
	}
	
	/**
	 * Writes the cached config to arenas.yml; an IOException is printed rather than thrown, so
	 * callers continue with the in-memory values.
	 */
	private void saveCfg(){
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
