/*
 * Mutable per-player game record: team number, item array, last damager and time, counts,
 * scoreboard handles and spectator flag.
 */
package eu.lannotix.alandioda.bridge.spigot;

import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

public class PlayerGameData {

	int team;
	ItemStack[] inventory;
	String uuid;
	String lastDamager;
	Long lastDamaged;
	int kills;
	int scores;
	Team Kills;
	Team Scores;
	Objective obj;
	boolean isSpectator;
	
}
