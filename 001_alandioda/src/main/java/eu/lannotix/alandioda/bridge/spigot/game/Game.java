/*
 * Mutable state of one arena: layout locations and limits, its teams, players keyed by string, the
 * current GameState and the winning team number. ResetGameData clears the per-round part so the
 * arena can be replayed with its layout kept.
 */
package eu.lannotix.alandioda.bridge.spigot.game;

import eu.lannotix.alandioda.bridge.spigot.TheBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.scoreboard.Team;

public class Game {
    public String gameName;
    public int bridgeYSize = 1;
    public Location  gameCenterLocation;            //da centro
    public GameManager.GameDirection gameDirection;
    public Location  pit;
    public int edge;
    public Location  spawn;
    public Location  respawn;
    public int borderMargin;
    public int maxPlayersPerTeam = 1;
    public Location  gameBorderMax;
    public Location  gameBorderMin;

    public List<TeamBridge> teams = new ArrayList<TeamBridge>();
    public Map<String, TeamPlayer> teamPlayers = new HashMap<String,TeamPlayer>();      //paikse player list

    public  TheBridge.GameState state = TheBridge.GameState.Waiting;

    /**
     * -1 is both the initial value and what ResetGameData restores.
     */
    public int teamWonNumber = -1;

    //scheduler task ids
    int sID1;
    int sID2;
    int sID3;
    int sID4;
    Team collision;

    public int GetTeamsCount(){
        return teams.size();
    }

    /**
     * Each team clears its own user data before the shared player map is emptied.
     */
    public void ResetGameData(){

        for(TeamBridge teamB : teams){
            teamB.ClearUserDataFromGame();
        }

        teamPlayers.clear();
        state = TheBridge.GameState.Waiting;
        teamWonNumber =-1;
    }
}
