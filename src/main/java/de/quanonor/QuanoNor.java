/*
 * Plugin entry point that stores itself in the static instance, which other classes use to reach
 * the config, managers, database and economy. onEnable requires WorldEdit and disables itself
 * without it. It then loads the config and messages, registers listeners, loads arenas, connects
 * to MySQL when enabled, sets up the command, Vault economy and metrics, and schedules a repeating
 * update check and a delayed load of arena selections. onDisable puts players still in arenas back
 * into a normal state, refreshes the signs and closes the database. loadConfig must run before
 * connectToMySQL, because the MySQL constructor reads its settings from config.
 */
package de.quanonor;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import de.quanonor.commands.CommandQuanoNor;
import de.quanonor.listener.BlockListener;
import de.quanonor.listener.FoodChangeListener;
import de.quanonor.listener.PlayerChatListener;
import de.quanonor.listener.PlayerCommandListener;
import de.quanonor.listener.PlayerDamageListener;
import de.quanonor.listener.PlayerInteractListener;
import de.quanonor.listener.PlayerInventoryListener;
import de.quanonor.listener.PlayerJoinListener;
import de.quanonor.listener.PlayerMoveListener;
import de.quanonor.listener.PlayerQuitListener;
import de.quanonor.listener.SignListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

public class QuanoNor extends JavaPlugin{

	/**
	 * Returns the instance set at the start of onEnable. It is null before onEnable runs.
	 */
	public static QuanoNor getInstance(){
		return instance;
	}

	/** INSTANCE OF THE PLUGIN CLASS **/
	public static QuanoNor instance;

	/** OTHER CLASSES **/
	public Economy economy = null;
	public WorldEditPlugin wep = null;
	public WorldEdit we = null;
	public SignManager signManager = null;
	public MySQL mysql;
	
	/** OTHER STUFFS **/
	public Arena.GameState state;
	public HashMap<Integer, String> players = new HashMap<Integer, String>();
	
	/** CONFIG **/
	public FileConfiguration config;
	public MessageManager messageManager = MessageManager.getInstance();
	public ArenaManager arenaManager = ArenaManager.getInstance();
	public String config_language = "en";
	public String config_timer = "02:59:59";
	public boolean config_prefix = true, config_updateCheck = true;
	public boolean config_mysql = false, config_chat = true;
	public boolean update_available = false;
	public boolean update_done = false;
	public String update_name = null, update_serverVersion = null;
	public int projectID = 94667;

	public void onEnable(){
		
		/** ENABLING THE PLUGIN **/
		instance = this;
		
		/** HOOK WORLDEDIT **/
		wep = (WorldEditPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");

		// Returning here skips all later setup, so without WorldEdit no listeners, command or
		// database are set up.
		if(wep == null){
			getLogger().log(Level.WARNING, "No WorldEdit found!");
			Bukkit.getServer().getPluginManager().disablePlugin(this);
			return;
		} else {
			we = wep.getWorldEdit();
		}

		/** LOAD THE FILES **/
		loadConfig();
		messageManager.loadMessages();
		
		/** REGISTER THE LISTENER **/
		registerListener();
		
		/** START THE MANAGER **/
		ArenaManager.getInstance().loadArenas();
		signManager = new SignManager();
		
		/** CONNECT MYSQL **/
		connectToMySQL();
		
		/** START UPDATE **/
		TopWallManager.getInstance().update();

		/** START COMMAND **/
		getCommand("quanonor").setExecutor(new CommandQuanoNor());

		// A failed economy setup leaves economy null; only rewards are affected and enabling
		// continues.
		if(!setupEconomy()){
			getLogger().log(Level.INFO, "No Vault found! Rewards are disabled.");
		}

		/** METRICS **/
		try {
            Metrics metrics = new Metrics(this);
            
        	Metrics.Graph usedLangGraph = metrics.createGraph("Locale");
            // The plotter always reports 1 under the current language name, so each server counts
            // once toward its language.
            usedLangGraph.addPlotter(new Metrics.Plotter(MessageManager.getInstance().language_full) {
                @Override
                public int getValue() {
                    return 1;
                }
            });
            
            // The arena graph is registered only when arenas exist at enable time. Its plotter
            // reads the live arena count each time it is asked.
            if(ArenaManager.getInstance().arenas.size() != 0){
            	Metrics.Graph createdArenasGraph = metrics.createGraph("Arenas");
                createdArenasGraph.addPlotter(new Metrics.Plotter("Arenas") {
                    @Override
                    public int getValue() {
                        return ArenaManager.getInstance().arenas.size();
                    }

                });    
            }

            metrics.start();
            getLogger().log(Level.INFO, "Metrics enabled.");
        } catch (IOException ex) {
            getLogger().log(Level.WARNING, "Could not submit the stats");
        }
		
		/** UPDATE CHECKER ASYNC **/
		getServer().getScheduler().runTaskTimerAsynchronously(this, new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread with no delay and repeats every 144000 ticks, which is
				// two hours at 20 ticks per second.
				checkVersion();
			}
			
		}, 0, 144000);

		
		/** LOAD LAST SAVED SELECTION **/
		getServer().getScheduler().runTaskLater(this, new Runnable() {

			@Override
			public void run() {
				// Runs once, 100 ticks after enable, and calls loadSelection on each arena that
				// loadArenas registered.
				Iterator<Integer> key = ArenaManager.getInstance().arenas.keySet().iterator();

				while(key.hasNext()){
					int i = key.next();
					Arena arena = ArenaManager.getInstance().arenas.get(i);
					arena.loadSelection();
				}
			}
		}, 100L);
	}
	
	public void onDisable(){
		Iterator<Integer> key = ArenaManager.getInstance().arenas.keySet().iterator();

		while(key.hasNext()){
			int i = key.next();
			Arena arena = ArenaManager.getInstance().arenas.get(i);
			// The list is copied because the loop removes each player from arena.players, which
			// would otherwise change the collection being iterated.
			ArrayList<Player> players = new ArrayList<Player>(arena.getPlayers());
			
			for(Player p : players){
				// Saved inventories are restored only for arenas that are not in the RESTARTING
				// state.
				if(arena.getState() != Arena.GameState.RESTARTING){
					InventoryManager.getInstance().loadInventory(p);
				}
				
				// 0.2 is Bukkit's default walk speed, so any speed change made during the game is
				// undone.
				p.setWalkSpeed(0.2f);
				if(p.hasPotionEffect(PotionEffectType.INVISIBILITY))
					p.removePotionEffect(PotionEffectType.INVISIBILITY);

				arena.players.remove(p);
			}
		}

		/** UPDATE THE SIGNS **/
		if(signManager != null)
			signManager.update();
		
		/** CLOSING MYSQL **/
		try {
			// mysql is null when MySQL is disabled or the connection failed. The
			// NullPointerException is caught so that disabling still finishes.
			mysql.closeConnection();
		} catch (NullPointerException e) {
		}
	}

	public void registerListener(){
		PluginManager pm = Bukkit.getServer().getPluginManager();

		pm.registerEvents(new BlockListener(), this);
		pm.registerEvents(new FoodChangeListener(), this);
		pm.registerEvents(new PlayerChatListener(), this);
		pm.registerEvents(new PlayerDamageListener(), this);
		pm.registerEvents(new PlayerInteractListener(), this);
		pm.registerEvents(new PlayerInventoryListener(), this);
		pm.registerEvents(new PlayerQuitListener(), this);
		pm.registerEvents(new SignListener(), this);
		pm.registerEvents(new PlayerMoveListener(), this);
		pm.registerEvents(new PlayerCommandListener(), this);
		pm.registerEvents(new PlayerJoinListener(), this);
	}

	public File getPluginFile(){
		return getFile();
	}

	public void loadConfig(){
		// When the file exists it is reloaded from disk; otherwise saveDefaultConfig writes the
		// bundled default first. copyDefaults(true) lets missing keys fall back to the default
		// values.
		if(new File(getDataFolder(), "config.yml").exists()){
			reloadConfig();
			config = getConfig();
			config.options().copyDefaults(true);
		} else {
			saveDefaultConfig();
			config = getConfig();
			config.options().copyDefaults(true);
		}

		config_language = config.getString("language").toLowerCase();
		config_timer = config.getString("gametimer-game-end-time");
		config_prefix = config.getBoolean("prefix");
		config_updateCheck = config.getBoolean("update-check");
		config_mysql = config.getBoolean("mysql");
		config_chat = config.getBoolean("chat");
	}

	/**
	 * Returns true only when Vault is installed, an Economy provider is registered, and that
	 * provider is non-null.
	 */
	private boolean setupEconomy(){
		if(getServer().getPluginManager().getPlugin("Vault") == null){
			return false;
		} else {
			RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
			if(rsp == null){
				return false;
			} else {
				economy = rsp.getProvider();
				getLogger().log(Level.INFO, "Vault is activated. Rewards can be added.");
				return economy != null;
			}
		}
	}

	/**UPDATE CHECKER**/
	public void checkVersion(){
		// This method runs on the asynchronous timer thread and writes the update fields from
		// there.
		if(!config_updateCheck)
			return;
		getLogger().log(Level.INFO, "Checking for updates..");
		Updater updater = new Updater(this, projectID, getFile(), Updater.UpdateType.NO_DOWNLOAD, false);

		// Once update_done is true, later checks report that no updates are available, even when
		// the check finds one.
		if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE && !update_done){
			update_available = true;
			update_name = updater.getLatestName();
			update_serverVersion = updater.getLatestGameVersion();

			getLogger().log(Level.INFO, "New version found: " + update_name + " for " + update_serverVersion);
			getLogger().log(Level.INFO, "Type /mj update");
		} else {
			getLogger().log(Level.INFO, "No updates available.");
		}
	}

	/**MYSQL**/
	public MySQL getMySQL(){
		return mysql;
	}

	public void connectToMySQL(){
		// The database stays untouched unless the mysql flag in the config is set. If the
		// constructor throws, mysql keeps its earlier value, which is null on the first call.
		if(config_mysql){
			try {
				mysql = new MySQL();
				getLogger().log(Level.INFO, "MySQL-Service connected.");

				// MJStats holds one row of counters per player. MJRecords holds one value per
				// player and arena ID.
				mysql.update("CREATE TABLE IF NOT EXISTS MJStats(UUID varchar(100), Wins int, Defeats int, Played_Games int, Fails int);");
				mysql.update("CREATE TABLE IF NOT EXISTS MJRecords(UUID varchar(100), Arena_ID int, Records int);");
			} catch (Exception e){
				getLogger().log(Level.WARNING, "Failed to start MySQL-service (" + e.getMessage() + ").");
			}
		}
	}
}
