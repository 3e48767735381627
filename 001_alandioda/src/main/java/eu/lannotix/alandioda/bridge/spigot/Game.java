/*
 * Mutable holder for one game's arena locations, scores, players keyed by string, stage and
 * scoreboard teams; LoadingAndSaving persists only its bottom height and seven locations.
 */
package eu.lannotix.alandioda.bridge.spigot;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.scoreboard.Team;

public class Game {
	int bottom;
	Location centerBridge,team1Edge,team2Edge,team1Pit,team2Pit,team1Spawn,team2Spawn;
	PointsEntry team1EntryPit = new PointsEntry(), 
			team2EntryPit = new PointsEntry();
	Location bound1,bound2;
	int score1, score2;
	int wonTeam = 0;
	Map<String, PlayerGameData> playersListInGame = new HashMap<>();
	boolean isMidTranition;
	main.GameStage state = main.GameStage.Waiting;
	int effects;
	int transition;
	int id;
	main.Direction direction;
	Team collision, Team1, Team2, Kills, Scores;
}
