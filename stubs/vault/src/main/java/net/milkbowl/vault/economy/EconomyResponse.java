// Part of the Vault replacement (stubs/vault): written from its callers in the games.
package net.milkbowl.vault.economy;

/** What a transaction did: the amount, the balance after it, and whether it went through. */
public class EconomyResponse {
	public final double amount;
	public final double balance;
	public final ResponseType type;
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.type = type;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return type == ResponseType.SUCCESS;
	}

	public enum ResponseType {
		/**
		 * Vault also has NOT_IMPLEMENTED.
		 */
		SUCCESS, FAILURE
	}
}
