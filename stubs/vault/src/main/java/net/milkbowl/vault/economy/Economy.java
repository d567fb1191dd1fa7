// Part of the Vault replacement (stubs/vault): written from its callers in the games.
package net.milkbowl.vault.economy;

/** Players' money, by player name. */
public interface Economy {
	/** Adds the amount to the player's balance. */
	EconomyResponse depositPlayer(String playerName, double amount);

	double getBalance(String playerName);

	/** The amount as shown to players. */
	String format(double amount);
}
