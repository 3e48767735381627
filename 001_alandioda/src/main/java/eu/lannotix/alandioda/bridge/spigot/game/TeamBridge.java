package eu.lannotix.alandioda.bridge.spigot.game;

import eu.lannotix.alandioda.bridge.spigot.PointsEntry;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.scoreboard.Team;

/**
 * One team of a game. color is -1 while unset, else an index into Saves.teamColors. pit, spawn and
 * respawn are this team's turned copies of the game's points, set by BuildGame.
 */
public class TeamBridge
{
    public int color;
    public Location pit;
    public Location spawn;
    public Location respawn;
    public PointsEntry entryPit = new PointsEntry();
    public List<String> gamePlayers = new ArrayList<String>();
    public int scorePoints;
    public Team teamDisplay;

    public TeamBridge(int color, Location pit, Location spawn, Location respawn)
    {
        this.color = color;
        this.pit = pit;
        this.spawn = spawn;
        this.respawn = respawn;
    }

    public int getTeamColor()
    {
        return color;
    }

    public int getScorePoints()
    {
        return scorePoints;
    }

    /**
     * Clears the round's data; BuildGame fills the pit points again.
     */
    public void ClearUserDataFromGame()
    {
        gamePlayers.clear();
        scorePoints = 0;
        entryPit.points.clear();
    }
}
