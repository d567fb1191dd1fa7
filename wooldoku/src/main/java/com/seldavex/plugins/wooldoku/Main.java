/*
 * Prints each Response constant's name and resolved message to standard output.
 */
package com.seldavex.plugins.wooldoku;

public class Main {
	public static void main(String[] args) {
		for (Response r : Response.values()) {
			System.out.println(r.toString() + ": " + r.get());
		}
	}
}
