/*
 * Checks what solving an easy board pays and records. Hint mode halves the prize and gives no time
 * bonus, and the halved amount reaches the player's money. The scores command prints each
 * difficulty's best-times section with the solver's seconds. With no economy set, a solve still
 * records a time but prints no prize line.
 */
package com.seldavex.plugins.wooldoku;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Prizes and best times; the prize of a board set in the same run is in JobsTest.finishPaysPrize. */
class MoneyTest extends HostTest {

	@Test
	void hintModeHalvesPrizeWithoutBonus() {
		setup("Bob /wooldoku play easy b1", "Bob /wooldoku hint");
		String out = solve("Bob");
		assertTrue(out.contains("Prize reduced by 50%"), out);
		// A prize of $45 after the 50% cut implies a full easy prize of $90.
		assertTrue(out.contains("Prize Amount: $45 Time Bonus: $0"), out);
		assertTrue(run("money Bob").contains("45"));
	}

	@Test
	void scoresListDifficultiesWithoutTimes() {
		setup("Bob /wooldoku play easy b1");
		solve("Bob");
		String out = run("Bob /wooldoku scores");
		assertTrue(out.matches("(?s).*Best Times: easy ===\\s+\\[Bob\\] Bob: \\d+s.*Best Times: hard ===.*"), out);
	}

	@Test
	void withoutEconomyTheTimeIsStillKept() {
		BoardGame.econ = null;
		setup("Bob /wooldoku play easy b1");
		String out = solve("Bob");
		assertTrue(out.contains("Congradulations! Correct solution!"), out);
		assertFalse(out.contains("Prize Amount"), out);
		assertTrue(run("Bob /wooldoku scores easy").contains("Bob: "));
	}
}
