// Part of the Vault replacement (stubs/vault): written from its callers in the games.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named Vault: registers an in-memory economy as the Economy service. */
public class Vault extends JavaPlugin {

	@Override
	public void onEnable() {
		// Real Vault registers no economy of its own; this stub provides one in memory.
		getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this);
	}

	/** A balance per player name (any case), starting at 0. */
	static class MemoryEconomy implements Economy {
		private final Map<String, Double> balances = new HashMap<String, Double>();

		@Override
		public EconomyResponse depositPlayer(String playerName, double amount) {
			if (amount < 0) {
				return new EconomyResponse(0, getBalance(playerName), ResponseType.FAILURE,
						"Cannot deposit negative funds");
			}
			double balance = getBalance(playerName) + amount;
			balances.put(playerName.toLowerCase(), balance);
			return new EconomyResponse(amount, balance, ResponseType.SUCCESS, null);
		}

		@Override
		public double getBalance(String playerName) {
			Double b = balances.get(playerName.toLowerCase());
			return b == null ? 0 : b;
		}

		@Override
		public String format(double amount) {
			return String.format(Locale.ROOT, "$%.2f", amount);
		}
	}
}
