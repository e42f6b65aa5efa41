// Stand-in for Vault's Economy (no registry serves Vault here): a balance per player; each deposit is logged with the new balance.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;

public class Economy {

	private final Logger logger;
	private final Map<UUID, Double> balances = new HashMap<UUID, Double>();

	public Economy(Logger logger) {
		this.logger = logger;
	}

	public double getBalance(OfflinePlayer player) {
		return balances.containsKey(player.getUniqueId()) ? balances.get(player.getUniqueId()) : 0;
	}

	public void depositPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		logger.info("Deposited " + amount + " to " + player.getName() + ", balance " + getBalance(player));
	}
}
