/*
 * Generates a shuffled set of MineJong tile values and turns a value into a placed block.
 * generateGame fills 144 slots with fixed counts of each kind and shuffles them. convertBlocks
 * maps 0 to air and 1 to 38 to a block type and data value. Any other value leaves the block
 * unchanged.
 */
package com.seldavex.plugins.minejong;

import java.util.Random;

import org.bukkit.block.Block;

public class MineJongGame {
	
	// 136 regular tiles (kinds 1-34, four each) and 8 extra tiles (kinds 35-38, two each), shuffled
	public int[] generateGame() {
		int[] tileList = new int[144];
		Random rnd = new Random();
		int tally = 1;
		// tally cycles from 1 to 34 and wraps back to 1. 136 slots are exactly four full cycles,
		// so each kind from 1 to 34 appears four times.
		for (int i = 0; i < 136; i++) {
			if (tally > 34) {
				tally = 1;
			}
				tileList[i] = tally;
				tally++;
		}
		tally = 35;
		// These eight slots cycle from 35 to 38 twice, so each of those kinds appears twice.
		for (int i = 136; i < 144; i++) {
			if (tally > 38) {
				tally = 35;
			}
				tileList[i] = tally;
				tally++;
		}
		// This is a Fisher-Yates shuffle. nextInt(i + 1) picks from 0 to i inclusive, including i
		// itself, and that slot is swapped into position i. At i 0 it can only swap with itself.
		for (int i = tileList.length-1; i >= 0; i--) {
			int index = rnd.nextInt(i + 1);
			int temp = tileList[index];
			tileList[index] = tileList[i];
			tileList[i] = temp;
		}
		return tileList;
	}
	/**
	 * Values 1 to 14 use type 35 with the data equal to the value, 15 to 18 use type 5 with data 0
	 * to 3, and the rest use data 0. The false argument skips physics updates for the placed
	 * block.
	 */
	public void convertBlocks(int num, Block bl) {
		switch (num) {
			case 0: bl.setTypeId(0);
			break;
			case 1: bl.setTypeIdAndData(35, (byte) 1, false);
			break;
			case 2: bl.setTypeIdAndData(35, (byte) 2, false);
			break;
			case 3: bl.setTypeIdAndData(35, (byte) 3, false);
			break;
			case 4: bl.setTypeIdAndData(35, (byte) 4, false);
			break;
			case 5: bl.setTypeIdAndData(35, (byte) 5, false);
			break;
			case 6: bl.setTypeIdAndData(35, (byte) 6, false);
			break;
			case 7: bl.setTypeIdAndData(35, (byte) 7, false);
			break;
			case 8: bl.setTypeIdAndData(35, (byte) 8, false);
			break;
			case 9: bl.setTypeIdAndData(35, (byte) 9, false);
			break;
			case 10: bl.setTypeIdAndData(35, (byte) 10, false);
			break;
			case 11: bl.setTypeIdAndData(35, (byte) 11, false);
			break;
			case 12: bl.setTypeIdAndData(35, (byte) 12, false);
			break;
			case 13: bl.setTypeIdAndData(35, (byte) 13, false);
			break;
			case 14: bl.setTypeIdAndData(35, (byte) 14, false);
			break;
			case 15: bl.setTypeIdAndData(5, (byte) 0, false);
			break;
			case 16: bl.setTypeIdAndData(5, (byte) 1, false);
			break;
			case 17: bl.setTypeIdAndData(5, (byte) 2, false);
			break;
			case 18: bl.setTypeIdAndData(5, (byte) 3, false);
			break;
			case 19: bl.setTypeIdAndData(14, (byte) 0, false);
			break;
			case 20: bl.setTypeIdAndData(15, (byte) 0, false);
			break;
			case 21: bl.setTypeIdAndData(16, (byte) 0, false);
			break;
			case 22: bl.setTypeIdAndData(21, (byte) 0, false);
			break;
			case 23: bl.setTypeIdAndData(56, (byte) 0, false);
			break;
			case 24: bl.setTypeIdAndData(73, (byte) 0, false);
			break;
			case 25: bl.setTypeIdAndData(129, (byte) 0, false);
			break;
			case 26: bl.setTypeIdAndData(1, (byte) 0, false);
			break;
			case 27: bl.setTypeIdAndData(4, (byte) 0, false);
			break;
			case 28: bl.setTypeIdAndData(45, (byte) 0, false);
			break;
			case 29: bl.setTypeIdAndData(12, (byte) 0, false);
			break;
			case 30: bl.setTypeIdAndData(13, (byte) 0, false);
			break;
			case 31: bl.setTypeIdAndData(42, (byte) 0, false);
			break;
			case 32: bl.setTypeIdAndData(41, (byte) 0, false);
			break;
			case 33: bl.setTypeIdAndData(22, (byte) 0, false);
			break;
			case 34: bl.setTypeIdAndData(49, (byte) 0, false);
			break;
			case 35: bl.setTypeIdAndData(57, (byte) 0, false);
			break;
			case 36: bl.setTypeIdAndData(133, (byte) 0, false);
			break;
			case 37: bl.setTypeIdAndData(103, (byte) 0, false);
			break;
			case 38: bl.setTypeIdAndData(86, (byte) 0, false);
		}
	}
}
