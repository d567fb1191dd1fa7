/*
 * Each run sets to zero the velocity of every sheep in BoardGame.playerSheep, across all players,
 * so the sheep stay where they are placed.
 */
package com.seldavex.plugins.battlesheep;

import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Keeps all players' sheep still by zeroing their velocity
 *
 */

class MainTimer extends BukkitRunnable {

	@Override
	public void run() {

		for (Player player : BoardGame.playerSheep.keySet()) {
			
			for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
							
				Vector v = s.getVelocity();
				v.setX(0);
				v.setY(0);
				v.setZ(0);
				// The changed vector only takes effect once it is passed back through setVelocity.
				s.setVelocity(v);
			}
		}
	}

}
