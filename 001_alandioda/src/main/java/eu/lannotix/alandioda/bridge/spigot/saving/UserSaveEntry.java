/*
 * Holds a player's running totals of wins, scores and kills, which add increases by given amounts.
 */
package eu.lannotix.alandioda.bridge.spigot.saving;

public class UserSaveEntry
{
	int wins;
	int scores;
	int kills;
	
	public UserSaveEntry(int wins, int scores, int kills)
	{
		this.wins = wins;
		this.scores = scores;
		this.kills = kills;
	}
	
	public boolean add(int wins, int scores, int kills)
	{
		// All-zero amounts change nothing and return false; negative amounts are added as given.
		if(wins == 0 && scores == 0 && kills == 0)
		{
			return false;
		}
		this.wins += wins;
		this.scores += scores;
		this.kills += kills;
		return true;
	}
	
	public int getWins()
	{
		return wins;
	}
	
	public int getScores()
	{
		return scores;
	}
	
	public int getKills()
	{
		return kills;
	}
}
