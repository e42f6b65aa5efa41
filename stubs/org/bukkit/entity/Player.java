// Stand-in for Bukkit's Player: messages, permissions, place, inventories, game state and scoreboard of one player.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements CommandSender, InventoryHolder {

	private final Server server;
	private final boolean op;
	private Location location;
	private boolean teleported;
	private GameMode gameMode = GameMode.SURVIVAL;
	private float walkSpeed = 0.2F, exp;
	private int level, foodLevel = 20;
	private double health = 20;
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory openInventory;
	private Scoreboard scoreboard = new Scoreboard();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();

	public Player(Server server, String name, boolean op, Location location) {
		super(name, null);
		this.server = server;
		this.op = op;
		this.location = location;
	}

	public String getDisplayName() {
		return getName();
	}

	/**
	 * The message goes to the server's print output with colors stripped, not to any client.
	 */
	public void sendMessage(String message) {
		server.print("[" + getName() + "] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		// An op holds every permission here, even one whose default is false, which Bukkit denies
		// an op; anyone else holds only permissions declared with default true.
		return op || server.getPluginManager().isDefaultPermission(permission);
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location location) {
		// No teleport event is fired and the teleport always succeeds, unlike Bukkit, where a
		// PlayerTeleportEvent can cancel it.
		this.location = location.clone();
		teleported = true;
		return true;
	}

	/** Fires PlayerMoveEvent from here to there; a teleport by a handler wins over the move. Returns whether it was cancelled. */
	public boolean move(Location to) {
		Location from = getLocation();
		PlayerMoveEvent event = new PlayerMoveEvent(this, from, to.clone());
		location = to.clone();
		teleported = false;
		server.getPluginManager().callEvent(event);
		if (!teleported) {
			location = (event.isCancelled() ? from : event.getTo()).clone();
		}
		return event.isCancelled();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void updateInventory() {
	}

	/**
	 * This is null when nothing is open; Bukkit returns an InventoryView, which is never null.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		openInventory = inventory;
	}

	public void closeInventory() {
		if (openInventory != null) {
			openInventory = null;
			server.getPluginManager().callEvent(new InventoryCloseEvent(this));
		}
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public void setWalkSpeed(float walkSpeed) {
		// There is no range check here; Bukkit throws for a speed outside -1 to 1.
		this.walkSpeed = walkSpeed;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// There is no range check here; Bukkit throws below zero or above the maximum health.
		this.health = health;
	}

	public void setFireTicks(int ticks) {
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public void playEffect(Location location, Effect effect, int data) {
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public String status() {
		StringBuilder s = new StringBuilder(getName() + " at " + location + ", " + gameMode + ", walk speed " + walkSpeed + ", level " + level + ", exp " + exp
				+ ", food " + foodLevel + ", health " + health + ", effects " + effects.values());
		items(s, "slot", inventory.getContents());
		items(s, "armor", inventory.getArmorContents());
		if (openInventory != null) {
			s.append("\nopen inventory: ").append(openInventory.getTitle());
			items(s, "open slot", openInventory.getContents());
		}
		Objective sidebar = scoreboard.getObjective(DisplaySlot.SIDEBAR);
		if (sidebar != null) {
			s.append("\nsidebar: ").append(sidebar.getDisplayName()).append(' ').append(sidebar.getScores().values());
		}
		return ChatColor.stripColor(s.toString());
	}

	private static void items(StringBuilder s, String name, ItemStack[] items) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].getType() != Material.AIR) {
				s.append('\n').append(name).append(' ').append(i).append(": ").append(items[i]);
			}
		}
	}
}
