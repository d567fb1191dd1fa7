// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit;

/** Chat colour codes: the section sign and one character. */
public enum ChatColor {
	/**
	 * Only six of Bukkit's colours and formats are defined here.
	 */
	DARK_AQUA('3'), BLUE('9'), GOLD('6'), GREEN('a'), RED('c'), RESET('r');

	private final String code;

	ChatColor(char c) {
		this.code = "\u00a7" + c;
	}

	@Override
	public String toString() {
		return code;
	}

	/** The text without colour codes, or null for null. */
	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
	}
}
