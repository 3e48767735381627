/*
 * Per-player round data: team number, score and kills, saved inventory and armour, last damager
 * with its time, scoreboard handles and spectator flag.
 */
package eu.lannotix.alandioda.bridge.spigot.game;

import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

public class TeamPlayer {
    public int scores;

    /**
     * -1 until setTeam assigns a team.
     */
    public int teamNumber = -1;
    String playerName;
    String uuid;

    public ItemStack[] inventory;
    public ItemStack helmet;
    public ItemStack chestplate;
    public ItemStack leggings;
    public ItemStack boots;

    public String lastDamager;
    /**
     * Boxed Long, so it stays null until first set.
     */
    public Long lastDamaged;

    public int kills = 0;
    public Team Kills;
    public Team Scores;
    public Objective obj;

    public boolean isSpectator;

    public TeamPlayer(String player){
        this.playerName=player;
    }

    int getTeam(){
        return teamNumber;
    }
    void setTeam(int team){
        this.teamNumber = team;
    }

    String getName(){
        return this.playerName;
    }
}
