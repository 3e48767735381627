/*
 * Builds, runs and tears down team bridge matches on a Bukkit server. Each team gets a
 * stained-clay bridge around a shared center, plus pit, spawn and respawn points rotated per team.
 * Joining players move a game through the states Waiting, Starting (the ActivateTheGame
 * countdown), Playing (StartGame, NewRound and PlayerScored) and Ending (EndGame), after which
 * ResetGame and the delayed task return it to Waiting. Methods share state through the Game object
 * (teamPlayers, teams, state, teamWonNumber and the scheduler ids sID1 to sID4) and through
 * main.playersInGames. A player has to be in both maps before boards or spawns are set up. Every
 * repeating task here ticks once per second (20 ticks).
 */
package eu.lannotix.alandioda.bridge.spigot.game;

import eu.lannotix.alandioda.bridge.spigot.GeneralMethods;
import eu.lannotix.alandioda.bridge.spigot.TheBridge;
import eu.lannotix.alandioda.bridge.spigot.TheBridge.GameState;
import eu.lannotix.alandioda.bridge.spigot.event.GameEndEvent;
import eu.lannotix.alandioda.bridge.spigot.event.GameStartEvent;
import eu.lannotix.alandioda.bridge.spigot.event.GameStateChangeEvent;
import eu.lannotix.alandioda.bridge.spigot.event.PlayerScoreGameEvent;
import eu.lannotix.alandioda.bridge.spigot.saving.MySql;
import eu.lannotix.alandioda.bridge.spigot.saving.Saves;
import eu.lannotix.alandioda.bridge.spigot.saving.UserSaveEntry;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class GameManager {
	
	/**
	 * Plugin instance that supplies configuration (saves), the games and player-to-game maps, the
	 * version helpers (nms) used for titles and sounds, and the scheduler owner.
	 */
	TheBridge main;
	
	int[][] pitTamplet = { 
		    { 0, 0} ,
		    { 0, 1} ,
		    { 0,-1} ,
		    { 1, 0} ,
		    {-1, 0} ,
		    {-1,-1} ,
		    {-1, 1} ,
		    { 1,-1} ,
		    { 1, 1} ,
		    {-1, 2} ,
		    { 0, 2} ,
		    { 1, 2} ,
		    {-1,-2} ,
		    { 0,-2} ,
		    { 1,-2} ,
		    { 2,-1} ,
		    { 2, 0} ,
		    { 2, 1} ,
		    {-2,-1} ,
		    {-2, 0} ,
		    {-2, 1} , };
	
	/**
	 * The axis and sign along which a team's bridge runs out from the center. BuildGame starts
	 * from game.gameDirection and turns it for each following team.
	 */
	public enum GameDirection
	{
		POS_X,
		NEG_X,
		POS_Z,
		NEG_Z
	}
	
	public GameManager(TheBridge main)
	{
		this.main = main;
	}
	
	/**
	 * Lays the clay for every team and places its pit, spawn and respawn by transforming the
	 * game's template locations. It also fills each team's entryPit with a disc of points.
	 * JoinGame calls it on the first join and ResetGame calls it after clearing, so clay removed
	 * by RemoveAllBlocksInMap is put back.
	 */
	public void BuildGame(Game game)
	{
		// The border box is computed once and cached on the game. RemoveAllBlocksInMap and
		// AddEffects rely on it, and RemoveAllBlocksInMap does nothing until it is set.
		if (game.gameBorderMax == null)
		{
			Vector v = GetBorderMax(game);
			game.gameBorderMax = new Location(game.gameCenterLocation.getWorld(), v.getX(), v.getY(), v.getZ());
		}
		
		if (game.gameBorderMin == null)
		{
			Vector v = GetBorderMin(game);
			game.gameBorderMin = new Location(game.gameCenterLocation.getWorld(), v.getX(), v.getY(), v.getZ());
		}
		
		GameDirection direction = game.gameDirection;
		for (int i = 0; i < game.GetTeamsCount(); i++)
		{
			TeamBridge teamBridge = game.teams.get(i);
			// The team's color byte is written as block data, so each bridge shows its team color.
			byte data = Saves.teamColors.get(teamBridge.getTeamColor()).getByteColor();
			
			for (int q = 0; q < game.edge; q++)
			{
				// With q running from 0 to edge-1, the distance edge-q runs from edge down to 1.
				// For example, edge 3 with POS_X fills x+3, x+2 and x+1, leaving the center block
				// to the loop after the teams.
				Vector v = GetVectorFromGameDirection(game.edge - q, direction);
				for (int y = 0; y < game.bridgeYSize; y++)
				{
					// Each bridge cell is a column going down from the center height, bridgeYSize
					// blocks deep.
					Location location = game.gameCenterLocation.clone().add(new Vector(v.getX(), -y, v.getZ()));
					Block block = location.getBlock();
					block.setType(Material.STAINED_CLAY);
					block.setData(data);
				}
			}
			
			// Two teams are mirrored through the center; any other count uses the quarter-turn
			// rotation of GetLocationFromGameDirection4.
			if (game.GetTeamsCount() == 2)
			{
				teamBridge.pit   = GetLocationFromGameDirection2(game.pit,   game.gameCenterLocation, game.gameDirection, i);
				teamBridge.spawn = GetLocationFromGameDirection2(game.spawn, game.gameCenterLocation, game.gameDirection, i);
				teamBridge.respawn   = GetLocationFromGameDirection2(game.respawn,   game.gameCenterLocation, game.gameDirection, i);
			}
			else
			{
				teamBridge.pit      =   GetLocationFromGameDirection4(game.pit,   game.gameCenterLocation, game.gameDirection, i);
				teamBridge.spawn    =   GetLocationFromGameDirection4(game.spawn, game.gameCenterLocation, game.gameDirection, i);
				teamBridge.respawn  =  GetLocationFromGameDirection4(game.respawn, game.gameCenterLocation, game.gameDirection, i);
			}
			
			// The pit disc is laid out three blocks below the pit location's block.
			final int pitY = teamBridge.pit.getBlockY() - 3;
			int pitRadiusP = main.saves.pitRadius;
			// The squared radius gets a half-block added for a rounder disc. For example, radius 2
			// gives 6.25: (2,1) with 5 is inside and (2,2) with 8 is outside, so 21 of the 25
			// cells are kept.
			double rP = Math.pow(pitRadiusP + 0.5, 2);
		    for (int x = -pitRadiusP ; x <= pitRadiusP ; x++) {
		        double xP = Math.pow(x, 2);
		        for (int z = -pitRadiusP ; z <= pitRadiusP ; z++) {
		            double zP = Math.pow(z, 2);
		            if ((xP + zP) <= rP) {
		            	eu.lannotix.alandioda.bridge.spigot.Point p = new eu.lannotix.alandioda.bridge.spigot.Point();
		            	p.x = x + teamBridge.pit.getBlockX();
		            	p.y = pitY;
		            	p.z = z + teamBridge.pit.getBlockZ();
		            	teamBridge.entryPit.points.add(p);
		            }
		        }
		    }
			
			
			// The two-team case flips the direction. Otherwise GetNext cycles NEG_X, NEG_Z, POS_X,
			// POS_Z, so four teams point four different ways.
			if (game.GetTeamsCount() == 2)
				direction = GetOpposite(direction);
			else
				direction = GetNext(direction);
		}
		
		// The center column is shared by all bridges and gets clay with no team color byte set.
		for (int y = 0; y < game.bridgeYSize; y++)
		{
			Location location = game.gameCenterLocation.clone().add(0, -y,0 );
			Block block = location.getBlock();
			block.setType(Material.STAINED_CLAY);
		}
	}	
	
	/**
	 * Turns only stained clay inside the cached border box into air, leaving every other block.
	 * The upper bounds are exclusive, so the box covers min up to max-1 on each axis.
	 */
	public void RemoveAllBlocksInMap(Game game)
	{
		if (game.gameBorderMax == null || game.gameBorderMin == null)
			return;
		
		for(int x = game.gameBorderMin.getBlockX(); x < game.gameBorderMax.getX(); x++)
		{
			for(int y = game.gameBorderMin.getBlockY(); y < game.gameBorderMax.getY(); y++)
			{
				for(int z = game.gameBorderMin.getBlockZ(); z < game.gameBorderMax.getZ(); z++)
				{
					Location location = new Location(game.gameCenterLocation.getWorld(), x, y, z);
					Block block = location.getBlock();
					if (block.getType().equals(Material.STAINED_CLAY))
					{
						block.setType(Material.AIR);
					}
				}
			}
		}
	}
	
	/**
	 * Adds a player to the named game; gameName must be a key of gamesList. The join becomes a
	 * spectator join if the game is already Playing or every team slot is taken. The player's
	 * inventory is saved before it is cleared. The first joiner triggers a rebuild of the map. In
	 * Waiting, reaching the start threshold starts the countdown.
	 */
	public void JoinGame(Player player, String gameName)
	{
		Game game = main.gamesList.get(gameName);
		if (game.state.equals(GameState.Ending))
		{
			player.sendMessage(main.saves.gameEndingText);
			return;
		}
		
		TeamPlayer tp = new TeamPlayer(gameName);
		
		// Capacity is maxPlayersPerTeam times the team count, and the size is read before this
		// player is added. With 2 teams of 4, the ninth joiner becomes a spectator. A join during
		// Starting is not a spectator join unless the game is full.
		if (game.state.equals(GameState.Playing) || game.teamPlayers.size() >= game.maxPlayersPerTeam * game.teams.size())
			tp.isSpectator = true;
		
		SavePlayersInventory(player, tp);
		ClearInventory(player);
		
		if (game.state.equals(GameState.Waiting))
		{
			// Slot 8 holds the exit item only while waiting in the lobby.
			player.getInventory().setItem(8, GeneralMethods.CreateItem(main.saves.exitTitleText, main.saves.exitList, main.saves.exitMaterial));
		}
		
		player.setHealth(20D);
		player.setFoodLevel(20);

		tp.uuid = player.getUniqueId().toString();
		
		// The player goes into both maps here. Later calls such as CreateLobbyBoard, QuitGame and
		// the send helpers look the player up by name in them.
		game.teamPlayers.put(player.getName(), tp);
		main.playersInGames.put(player.getName(), gameName);
		
		if (!tp.isSpectator)
		{
			// The join message reaches every player in the map, the joiner included. Spectators do
			// not announce themselves.
			String m1 = main.saves.joinText.replaceAll("<player>", player.getName());
			String message = m1.replaceAll("&", "§");
			for(String pName : game.teamPlayers.keySet()) {
				Player p = Bukkit.getPlayer(pName);
				if (p != null)
					p.sendMessage(message);
			}
		}
		
		// A size of at most 1 after the put means this player is the only entry, so the arena is
		// cleared and rebuilt for a fresh game.
		if (game.teamPlayers.size() <= 1)
		{
			RemoveAllBlocksInMap(game);
			BuildGame(game);
		}
		
		// Every joiner, spectators included, first lands on team 0's spawn.
		ResetPlayerToSpawn(player, game, 0);
		
		if (game.state.equals(GameState.Waiting))
		{
			CreateLobbyBoard(player, game);
			// The countdown starts once players reach the capacity times startPercentage. For
			// example, 2 teams of 4 at 0.5 start it on the fourth join.
			if (game.teamPlayers.size() >= game.teams.size() * game.maxPlayersPerTeam * main.saves.startPercentage)
			{
				ActivateTheGame(game);
			}
			// Every player's lobby board gets the new count. The new player's board was created
			// just above, so its "W" team exists.
			for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
				Player p = Bukkit.getPlayer(pName.getKey());
				if (p != null)
					UpdateLobbyScoreboard(p, game);
			}
		}
		else
		{
			// Outside Waiting the state here is Starting or Playing, because Ending was rejected
			// above.
			if (tp.isSpectator)
			{
				SetSpectatorInventory(player, game);
				
				CreateGameBoard(player, game);
				UpdateScoreboard(player, game);
			}
			else
			{
				// A joiner during the countdown gets the lobby board the lobby refresh updates.
				CreateLobbyBoard(player, game);
			}
		}
		
	}
	
	/**
	 * Removes a player from its game. It restores the saved inventory if that is configured, tells
	 * the remaining players, resets the scoreboard and runs the configured end command. The player
	 * must be listed in main.playersInGames and in the game's teamPlayers.
	 */
	public void QuitGame(Player player)
	{
		String gameName = main.playersInGames.get(player.getName());
		Game game = main.gamesList.get(gameName);
		
		ClearInventory(player);
		ClearEffects(player);
		
		TeamPlayer tp = game.teamPlayers.get(player.getName());
		if (main.saves.savePlayersInventory)
			LoadPlayersInventory(player, tp);
		if (tp.isSpectator)
			player.setGameMode(GameMode.SURVIVAL);
		game.teamPlayers.remove(player.getName());

		String m1 = main.saves.leaveText.replaceAll("<player>", player.getName());
		String msg = m1.replaceAll("&", "§");
		for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pName.getKey());
			if (p != null) 
				p.sendMessage(msg);
		}
		// A new empty scoreboard replaces the game or lobby board.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());

		main.playersInGames.remove(player.getName());
		// The end command is issued as if the player typed it, so it runs with that player's
		// permissions.
		if (main.saves.endCommand != null && !main.saves.endCommand.equals(""))
			player.chat("/" + main.saves.endCommand);

		
		// A running game with active players on fewer than two teams stops. Its tasks are
		// cancelled first, then the remaining players are told, set to Waiting and released by
		// ResetGame.
		if (!AreInTheGameEnoughPlayers(game) && game.state.equals(GameState.Playing))
		{
			TerminateGame(game);
			SendTitleToAllInGame(game, main.saves.everoneLeavesText, 2, 20, 2);
			ChangeState(game, GameState.Waiting);
			ResetGame(game);
		}
		
	}
	
	/**
	 * Turns a countdown into a match. It fires GameStartEvent, assigns teams, switches to Playing,
	 * equips and places the active players, then starts the first round countdown and the match
	 * timer in sID1.
	 */
	public void StartGame(Game game)
	{
		Bukkit.getPluginManager().callEvent(new GameStartEvent(game));
		SortThePlayersToTeams(game);
		ChangeState(game, GameState.Playing);
		
		for(Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			if (!pEntry.getValue().isSpectator)
			{
				Player p = Bukkit.getPlayer(pEntry.getKey());
				if (p != null)
				{
					// CreateGameBoard replaces game.collision with a team on this player's new
					// board. The addPlayer call right after it therefore puts each player into the
					// collision team on their own board.
					SetGameInventory(p, game);
					CreateGameBoard(p, game);
					game.collision.addPlayer(p);
					
					// Players wait at their respawn point during the round countdown. NewRound
					// moves them to the spawn point when it ends.
					ResetPlayerToReSpawn(p, game);
				}
			}
		}
		
		NewRound(game);
		
		// The match timer counts maxGameTime seconds down. At zero it ends the game without a
		// winner, and EndGame's TerminateGame cancels this task.
		game.sID1 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			int n = main.saves.maxGameTime;
            @Override  
            public void run() {
            	if (n <= 0) {
            		TerminateGame(game);
            		EndGame(game);
            	}
            	
            	// Arrow slots are refilled whenever the remaining time is a multiple of
            	// arrowRefresh. Because the first tick runs at once, maxGameTime 300 and
            	// arrowRefresh 10 refill at 300, 290 and so on. An arrowRefresh of 0 turns this
            	// off.
            	if (main.saves.arrowRefresh != 0 && n % main.saves.arrowRefresh == 0)
            	{
            		for(Integer i : Saves.inventoryRItems)
    				{
            			int q = i;
    					// Only bar slots listed in inventoryRItems that hold arrows are refilled,
    					// with a clone of the configured stack for each active player.
    					ItemStack item = Saves.inventoryBar.get(q).clone();
    					if (item.getType().equals(Material.ARROW))
    					{
    						for(Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
    							if (!pEntry.getValue().isSpectator)
    							{
    								Player p = Bukkit.getPlayer(pEntry.getKey());
    								if (p != null)
    									p.getInventory().setItem(q, item.clone());
    							}
    						}
    					}
    				}
            	}
            	
            	n--;
            }
        }, 0L, 20L);
		
	
	}
	
	/**
	 * Finishes a match. It sets Ending, which also blocks new joins, cancels the running tasks,
	 * sends everyone back to their team spawn with an empty inventory, shows fireworks for a
	 * winner and saves stats. After waitingBeforeEnd seconds it resets the arena and goes back to
	 * Waiting.
	 */
	public void EndGame(Game game)
	{
		ChangeState(game, GameState.Ending);
		// Cancelling happens before sID2 and sID3 are reused below, so the firework and reset
		// tasks scheduled here are not cancelled by this call.
		TerminateGame(game);
		
		
		for(Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null)
			{
				// The two-argument ResetPlayerToSpawn also gives a game inventory to assigned
				// players, which ClearInventory on the next line removes again.
				ResetPlayerToSpawn(p, game);
				ClearInventory(p);
			}
		}
		
		if (main.saves.fireworksEnabled && game.teamWonNumber >= 0)
		{
			// Only a winner that CheckIfEnd set gets fireworks; a game whose time ran out has none.
			Color color = Saves.teamColors.get(game.teams.get(game.teamWonNumber).color).getColor();
			// Fireworks run on every tick, including the tick that cancels. With waitingBeforeEnd
			// 5 that makes six bursts, one per second.
			game.sID2 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
				int n = main.saves.waitingBeforeEnd;
	            @Override  
	            public void run() {
	            	
	            	if (n <= 0)
	            	{
	            		Bukkit.getServer().getScheduler().cancelTask(game.sID2);
	            	} else
	            	{
	            		n--;
	            	}
	            	
	            	AddEffects(game, color);
	            }
	        }, 0L, 20L);
		}
		
		SavePlayersData(game);
		
		// ResetGame runs before the state goes back to Waiting. Players are therefore released and
		// the map rebuilt before the game accepts new joins.
		game.sID3 = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

			@Override
			public void run() {
				ResetGame(game);
				ChangeState(game, GameState.Waiting);
			}
			
        }, main.saves.waitingBeforeEnd * 20);
		
		Bukkit.getPluginManager().callEvent(new GameEndEvent(game));
	}
	
	/**
	 * Starts the lobby countdown in sID1. The game starts when the time runs out or the game
	 * fills. The countdown drops back to Waiting if the player count falls below the start
	 * threshold.
	 */
	private void ActivateTheGame(Game game)
	{
		ChangeState(game, GameState.Starting);
		SendTitleToAllInGame(game, main.saves.gameStartingText, 5, 10, 5);
		game.sID1 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			int n = main.saves.waitingInLobby;
            
            @Override  
            public void run() {
            	
            	// The full-game check lets a complete lobby skip the rest of the countdown.
            	if (n <= 0 || game.teamPlayers.size() == game.teams.size() * game.maxPlayersPerTeam)
            	{
            		Bukkit.getServer().getScheduler().cancelTask(game.sID1);
            		StartGame(game);
            		return;
            	}
            	
            	if (game.teamPlayers.size() < game.teams.size() * game.maxPlayersPerTeam * main.saves.startPercentage)
            	{
            		Bukkit.getServer().getScheduler().cancelTask(game.sID1);
            		SendTitleToAllInGame(game, main.saves.waitingForPlayersTitle, 5, 10, 5);
            		ChangeState(game, GameState.Waiting);
            	}
            	
            	
            	// Titles appear at 30, 20 and 10 seconds and for each of the last five. The action
            	// bar below is refreshed every second.
            	if (n == 30 || n == 20 || n == 10 || n <= 5)
            	{
            		SendTitleToAllInGame(game, main.saves.startingTitle, 5, 10, 5);
            		String sendNext = main.saves.startingSubtitle;
            		sendNext = sendNext.replaceAll("<time>", n + "");
            		SendSubtitleToAllInGame(game, sendNext, 5, 10, 5);
            	}
            	
            	String sendNext = main.saves.startingActionBar;
            	sendNext = sendNext.replaceAll("<time>", n + "");
            	SendActionBarToAllInGame(game, sendNext, 5, 10, 5);
            	
            	n--;
            }
        }, 0L, 20L);
	}
	
	/**
	 * Drops entries of players who are no longer online from both maps, then deals the remaining
	 * non-spectators out at random, one per team in turn. It expects at least one non-spectator,
	 * since Random.nextInt(0) throws IllegalArgumentException.
	 */
	void SortThePlayersToTeams(Game game)
	{
		List<String> playersInGame = new ArrayList<String>();
		// An explicit iterator lets entries be removed while looping without a
		// ConcurrentModificationException.
		Iterator<Entry<String, TeamPlayer>> iterator = game.teamPlayers.entrySet().iterator();
		while (iterator.hasNext())
		{
			Entry<String, TeamPlayer> pEntry = iterator.next();
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null)
			{
				if (!pEntry.getValue().isSpectator)
					playersInGame.add(pEntry.getKey());
			} else
			{
				main.playersInGames.remove(pEntry.getKey());
				iterator.remove();
			}
		}
		
		String nextPlayer = null;
		int randomSelected;
		
		// Teams are filled round-robin. For example, with 2 teams and 3 players, team 0 gets the
		// first and third picks and team 1 the second, and the method returns as soon as no
		// players are left.
		for(int q = 0; q < game.maxPlayersPerTeam; q++) {
			for(int i = 0; i < game.teams.size() ; i++) {
				Random r = new Random();
	    		randomSelected = r.nextInt(playersInGame.size());
	    		nextPlayer = playersInGame.get(randomSelected);
	    		
	    		game.teams.get(i).gamePlayers.add(nextPlayer);
	    		game.teamPlayers.get(nextPlayer).teamNumber = i;
	    		playersInGame.remove(nextPlayer);
	    		if (playersInGame.size() == 0)
	    			return;
	    	}
		}
	}
	
	/**
	 * Clears the arena and logs how long it took. It then releases every listed player: inventory
	 * restored or cleared, scoreboard reset, spectators back to survival, end command run. Finally
	 * it resets the game data and rebuilds the map.
	 */
	void ResetGame(Game game)
	{
		Long tNow = System.currentTimeMillis();
		RemoveAllBlocksInMap(game);
		Long tLong = System.currentTimeMillis()-tNow;
		main.getLogger().info("Took " + tLong + " milliseconds to clear!");
		if (game.teamPlayers.size() > 0)
		{
			for(Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
				
				Player p = Bukkit.getPlayer(pEntry.getKey());
				
				if (main.saves.savePlayersInventory && p != null)
					LoadPlayersInventory(p,pEntry.getValue());
				
				main.playersInGames.remove(pEntry.getKey());
				
				if (p != null)
				{
					p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
					if (pEntry.getValue().isSpectator)
						p.setGameMode(GameMode.SURVIVAL);
					if (!main.saves.savePlayersInventory)
						ClearInventory(p);
					if (main.saves.endCommand != null && !main.saves.endCommand.equals(""))
						p.chat("/" + main.saves.endCommand);
				}
			}
		}
		
		game.ResetGameData();
		BuildGame(game);
	}
	
	/**
	 * Runs the round countdown in sID2, showing the remaining seconds as green titles. At zero it
	 * shows the fight title, plays a tone and moves active players from their respawn to their
	 * team spawn. For example, waitingForNextRound 3 shows 3, 2 and 1, then fight at the fourth
	 * second.
	 */
	void NewRound(Game game)
	{
		game.sID2 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			int n = main.saves.waitingForNextRound;
            
            @Override  
            public void run() {
            	
            	if (n <= 0)
            	{
            		Bukkit.getScheduler().cancelTask(game.sID2);
            		SendTitleToAllInGame(game, main.saves.gameFightText, 1, 5, 1);
            		for(Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
            			Player p = Bukkit.getPlayer(pEntry.getKey());
            			if (p != null)
            			{
            				if (!pEntry.getValue().isSpectator)
            				{
            					p.playSound(p.getLocation(), main.nms.getToneSound(), 1, 1);
            					ResetPlayerToSpawn(p, game);
            				}
            			}
            		}
            	} else
            	{
            		SendTitleToAllInGame(game, ChatColor.GREEN.toString() + n, 2, 20, 2);
            		SendSubtitleToAllInGame(game, " ", 1, 10, 1);
            	}

            	n--;
            }
        }, 0L, 20L);
	}
	
	/**
	 * The new state is stored before the event fires, so listeners see it on the game and get the
	 * old one from the event.
	 */
	public void ChangeState(Game game, GameState gameState)
	{
		GameState oldGameState = game.state;
		game.state = gameState;
		
		Bukkit.getPluginManager().callEvent(new GameStateChangeEvent(game, oldGameState, gameState));
	}
	
	/**
	 * Teams are checked in list order, so the first team at or past winningScore wins. That team's
	 * index is also stored in teamWonNumber, which EndGame and SavePlayersData read.
	 */
	boolean CheckIfEnd(Game game)
	{
		for(int i = 0; i < game.teams.size(); i++) {
			TeamBridge team = game.teams.get(i);
			if (team.getScorePoints() >= main.saves.winningScore)
			{
				game.teamWonNumber = i;
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Returns true as soon as non-spectators from two different team numbers have been seen. For
	 * example, players on teams 0, 0 and 1 return true at the third. A game with everyone on one
	 * team returns false.
	 */
	boolean AreInTheGameEnoughPlayers(Game game)
	{
		int team1 = 0;
		int team1ID = -1;
		int team2 = 0;
		int team2ID = -1;
		
		for(Entry<String, TeamPlayer> tPlayer : game.teamPlayers.entrySet()) {
			if (!tPlayer.getValue().isSpectator)
			{
				if (team1ID == -1)
				{
					team1ID = tPlayer.getValue().teamNumber;
					team1++;
				}
				else
				{
					if (team2ID == -1 && tPlayer.getValue().teamNumber != team1ID)
					{
						team2ID = tPlayer.getValue().teamNumber;
						team2++;
					}
				}
				
				if (team1 > 0 && team2 > 0)
					return true;
			}
			
			
		}
		
		return false;
	}
	
	/**
	 * A goal only counts when its team number differs from the player's own team. Entering your
	 * own goal, or being outside this game, does nothing.
	 */
	public void playerTriggerScore(Player player, Game game, int teamGoalNumber)
	{
		TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
		if (teamPlayer != null)
		{
			int teamNumber = teamPlayer.getTeam();
			if (teamGoalNumber != teamNumber)
			{
				PlayerScored(player, game);
			}
		}
	}
	
	/**
	 * Scores a point for the player's team and the player, then refreshes everyone's board. If no
	 * team has won yet, it announces the score, respawns the active players and queues the next
	 * round. Otherwise it announces the winner and ends the game. The player must be in
	 * teamPlayers with a team assigned.
	 */
	public void PlayerScored(Player player, Game game)
	{
		Bukkit.getPluginManager().callEvent(new PlayerScoreGameEvent(player, game));
		final TeamPlayer tp = game.teamPlayers.get(player.getName());
		TeamBridge teamBridge = game.teams.get(tp.teamNumber);
		TeamColor teamColor = Saves.teamColors.get(teamBridge.color);
		teamBridge.scorePoints++;
		
		tp.scores++;
		
		// The score line is built after the increment, so it already includes this point.
		String pointsText = ScorePointsText(game);
		
		for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pName.getKey());
			if (p != null)
				UpdateScoreboard(p, game);
		}
		
		if (!CheckIfEnd(game))
		{
		
			String toSend = teamColor.getChatColor() + main.saves.playerScoresText.replaceAll("<player>", player.getName());
			
			SendTitleToAllInGame(game, toSend, 5, 20, 5);
			SendSubtitleToAllInGame(game, pointsText, 5, 18, 5);
			
			for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
				Player p = Bukkit.getPlayer(pName.getKey());
				if (p != null && !pName.getValue().isSpectator)
					ResetPlayerToReSpawn(p, game);
			}
			
			// NewRound starts after waitingForNextRound seconds and then counts the same number
			// again. With a value of 3, the next fight starts six seconds after the goal.
			game.sID4 = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				
				@Override
				public void run() {
					NewRound(game);
				}
			}, main.saves.waitingForNextRound*20);
			
			if (main.saves.fireworksEnabled)
			{
				Color color = teamColor.getColor();
				// Score fireworks in the scorer's team color fire once per second,
				// waitingForNextRound times in total.
				game.sID3 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
					int n = main.saves.waitingForNextRound;
		            @Override  
		            public void run() {
		            	
		            	if (n <= 0)
		            	{
		            		Bukkit.getServer().getScheduler().cancelTask(game.sID3);
		            	} else
		            	{
		            		n--;
		            		AddEffects(game, color);
		            	}
		            }
		        }, 0L, 20L);
			}
			
		}
		else
		{
			String winText = main.saves.teamWinText.replaceAll("<team>", teamColor.getChatColor() + teamColor.getTeamName());
			SendTitleToAllInGame(game, winText, 5, 20, 5);
			SendSubtitleToAllInGame(game, pointsText, 5, 18, 5);
			EndGame(game);
		}
	}
	
	/**
	 * Cancels whatever the four task ids hold. The ids are shared between different tasks: sID2
	 * holds the round countdown or the end fireworks, and sID3 the score fireworks or the delayed
	 * reset.
	 */
	public void TerminateGame(Game game)
	{
		Bukkit.getScheduler().cancelTask(game.sID1);
		Bukkit.getScheduler().cancelTask(game.sID2);
		Bukkit.getScheduler().cancelTask(game.sID3);
		Bukkit.getScheduler().cancelTask(game.sID4);
	}
	
	/**
	 * Joins the team scores in team order, each in its team color, separated by a white " - ".
	 * With scores 2 and 1 this reads 2 - 1.
	 */
	public String ScorePointsText(Game game)
	{
		String text = "";
		for(int i = 0; i < game.teams.size(); i++) {
			TeamBridge teamBridge = game.teams.get(i);
			TeamColor teamColor = Saves.teamColors.get(teamBridge.color);
			if ( i == game.teams.size() - 1)
				text += teamColor.getChatColor() + "" + teamBridge.scorePoints;
			else
				text += teamColor.getChatColor() + "" + teamBridge.scorePoints + ChatColor.WHITE + " - ";
		}
		return text;
	}
	
	/**
	 * Puts back what SavePlayersInventory stored, slot by slot, and sets the armor slots from the
	 * saved pieces. It assumes tp.inventory is at least as long as the current contents array.
	 */
	void LoadPlayersInventory(Player player, TeamPlayer tp)
	{
		if (main.saves.savePlayersInventory)
		{
			for(int i = 0; i < player.getInventory().getContents().length; i++)
			{
				player.getInventory().setItem(i, tp.inventory[i]);
			}
			player.getInventory().setHelmet(tp.helmet);
			player.getInventory().setChestplate(tp.chestplate);
			player.getInventory().setLeggings(tp.leggings);
			player.getInventory().setBoots(tp.boots);
		}
	}
	
	/**
	 * Stores the player's inventory and armor on the TeamPlayer so LoadPlayersInventory can
	 * restore them on quit or reset. Armor pieces are cloned only when present.
	 */
	void SavePlayersInventory(Player player, TeamPlayer tp)
	{
		if (main.saves.savePlayersInventory)
		{
			tp.inventory = new ItemStack[player.getInventory().getContents().length];
			for(int i = 0; i < player.getInventory().getContents().length; i++)
			{
				tp.inventory[i] = player.getInventory().getItem(i);
			}
			// An array clone copies the element references, not the stacks themselves.
			tp.inventory = player.getInventory().getContents().clone();
			if (player.getInventory().getHelmet() != null)
				tp.helmet = player.getInventory().getHelmet().clone();
			if (player.getInventory().getChestplate() != null)
				tp.chestplate = player.getInventory().getChestplate().clone();
			if (player.getInventory().getLeggings() != null)
				tp.leggings = player.getInventory().getLeggings().clone();
			if (player.getInventory().getBoots() != null)
				tp.boots = player.getInventory().getBoots().clone();
		}
	}
	
	/**
	 * Empties the inventory, removes effects, heals the player and switches to spectator mode.
	 * QuitGame and ResetGame switch spectators back to survival.
	 */
	public void SetSpectatorInventory(Player player, Game game)
	{
		ClearInventory(player);
		ClearEffects(player);
		
		player.getInventory().setHeldItemSlot(0);
		
		player.setHealth(20D);
		player.setFoodLevel(20);
		player.setFallDistance(0);
		
		player.setGameMode(GameMode.SPECTATOR);
	}
	
	/**
	 * The player must already have a team number. The +0.5/+1/+0.5 offset centers the player on
	 * top of the respawn block.
	 */
	public void ResetPlayerToReSpawn(Player player, Game game)
	{
		TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
		TeamBridge teamBridge = game.teams.get(teamPlayer.teamNumber);
		SetGameInventory(player, game);
		player.teleport(teamBridge.respawn.clone().add(0.5, 1, 0.5));
	}
	
	/**
	 * A player without a team (number below 0) is sent to team 0's spawn and keeps the current
	 * inventory. An assigned player goes to their own team's spawn and gets a fresh game
	 * inventory.
	 */
	public void ResetPlayerToSpawn(Player player, Game game)
	{
		TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
		int n = 0;
		if (teamPlayer.teamNumber >= 0)
		{
			n = teamPlayer.teamNumber;
			SetGameInventory(player, game);
		}
		TeamBridge teamBridge = game.teams.get(n);
		player.teleport(teamBridge.spawn.clone().add(0.5, 1, 0.5));
	}
	
	/**
	 * Spectators appear two blocks above the center.
	 */
	public void ResetSpectatorToSpawn(Player player, Game game)
	{
		player.teleport(game.gameCenterLocation.clone().add(0, 2, 0));
		SetSpectatorInventory(player, game);
	}
	
	/**
	 * Teleports to the given team's spawn without touching the inventory, as JoinGame needs before
	 * teams exist.
	 */
	public void ResetPlayerToSpawn(Player player, Game game, int teamNumber)
	{
		
		TeamBridge teamBridge = game.teams.get(teamNumber);
		player.teleport(teamBridge.spawn.clone().add(0.5, 1, 0.5));
	}
	
	/**
	 * Gives the player a fresh game kit. The kit has leather armor in the team color, the hotbar
	 * from slots 0 to 8 of the configured inventory bar with clay recolored to the team color at
	 * the same amount, full health and food, and survival mode.
	 */
	public void SetGameInventory(Player player, Game game)
	{
		ClearInventory(player);
		for(PotionEffect p : player.getActivePotionEffects()) 
			player.removePotionEffect(p.getType());
		
		int teamNumber = game.teamPlayers.get(player.getName()).teamNumber;
		TeamBridge teamBridge = game.teams.get(teamNumber);
		TeamColor teamColor = Saves.teamColors.get(teamBridge.color);
		
		player.getInventory().setHelmet(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(), Material.LEATHER_HELMET, teamColor.getColor(), 1));
		player.getInventory().setChestplate(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(), Material.LEATHER_CHESTPLATE, teamColor.getColor(), 1));
		player.getInventory().setLeggings(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(), Material.LEATHER_LEGGINGS, teamColor.getColor(), 1));
		player.getInventory().setBoots(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(), Material.LEATHER_BOOTS, teamColor.getColor(), 1));

		for(int i = 0; i < 9 ; i++)
		{
			ItemStack itemS = Saves.inventoryBar.get(i);
			if (itemS != null)
			{
				if (itemS.getType().equals(Material.STAINED_CLAY)) {
					itemS = GeneralMethods.CreateItem(Material.STAINED_CLAY, itemS.getAmount(), teamColor.getIntColor());
				}
				player.getInventory().setItem(i, itemS);
			}
		}
		
		player.getInventory().setHeldItemSlot(0);
		
		player.setHealth(20D);
		player.setFoodLevel(20);
		player.setSaturation(1f);
		player.setFallDistance(0);
		player.setFireTicks(0);
		
		player.setGameMode(GameMode.SURVIVAL);
		
		
	}
	
	/**
	 * The three send helpers reach every player in the map, spectators included, and skip names
	 * that are no longer online.
	 */
	public void SendTitleToAllInGame(Game game, String message, int faidIn, int timeDisplayed, int faidOut)
	{
		for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pName.getKey());
			if (p != null)
				main.nms.sendTitle(p, message, faidIn, timeDisplayed, faidOut);
		}
	}
	
	public void SendSubtitleToAllInGame(Game game, String message, int faidIn, int timeDisplayed, int faidOut)
	{
		for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pName.getKey());
			if (p != null)
				main.nms.sendSubtitle(p, message, faidIn, timeDisplayed, faidOut);
		}
	}
	
	public void SendActionBarToAllInGame(Game game, String message, int faidIn, int timeDisplayed, int faidOut)
	{
		for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pName.getKey());
			if (p != null)
				main.nms.sendActionBar(p, message, faidIn, timeDisplayed, faidOut);
		}
	}
	
	/**
	 * Calls sendReset for each online player in the game.
	 */
	public void ClearAllForPlayersInGame(Game game, String message, int faidIn, int timeDisplayed, int faidOut)
	{
		for(Entry<String, TeamPlayer> pName : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pName.getKey());
			if (p != null)
				main.nms.sendReset(p);
		}
	}
	
	/**
	 * Launches one or more fireworks of the given color at random air spots inside the border box.
	 * The height is between the center minus borderMargin and the center. GetRandomNumber is
	 * called with the upper bound first in every use here.
	 */
	void AddEffects(Game game, Color color)
	{
		Color c = color;
		FireworkMeta fireworkMeta;
		int xTimes = GeneralMethods.GetRandomNumber(2, 1);
		int num, power, x, y, z, tried = 0;
		Firework firework;
		Location loc;
		for(int i = 0; i < xTimes; i++)
		{
			// num picks the burst shape: 0 ball, 1 large ball, 2 star, 3 creeper, anything else
			// burst.
			num = GeneralMethods.GetRandomNumber(4, 0);
			power = GeneralMethods.GetRandomNumber(1, 0);
			x = GeneralMethods.GetRandomNumber(game.gameBorderMax.getBlockX(), game.gameBorderMin.getBlockX());
			y = GeneralMethods.GetRandomNumber(game.gameCenterLocation.getBlockY(), game.gameCenterLocation.getBlockY() - game.borderMargin);
			z = GeneralMethods.GetRandomNumber(game.gameBorderMax.getBlockZ(), game.gameBorderMin.getBlockZ());
			loc = new Location(game.gameCenterLocation.getWorld(), x, y, z);
			
			if (loc.getBlock().getType().equals(Material.AIR))  
			{
				// A successful spawn resets the failure count, so the limit of 20 applies to
				// consecutive misses only.
				tried = 0;
				firework = (Firework) loc.getWorld().spawn(loc, Firework.class);
				fireworkMeta = firework.getFireworkMeta();
				fireworkMeta.addEffect(FireworkEffect.builder()
					.with(num == 0 ? FireworkEffect.Type.BALL : 
					num == 1 ? FireworkEffect.Type.BALL_LARGE : 
					num == 2 ? FireworkEffect.Type.STAR : 
					num == 3 ? FireworkEffect.Type.CREEPER : FireworkEffect.Type.BURST)
					.trail(true).withColor(c).build());
				fireworkMeta.setPower(power);
				firework.setFireworkMeta(fireworkMeta);
			} else
			{
				// retry on a non-air block, at most 20 times in a row
				if (tried < 20)
				{
					tried++;
					i--;
				}
			}
		}
	}
	
	/**
	 * Empties the player's inventory and sets each armor slot to null separately.
	 */
	public static void ClearInventory(Player player) 
	{
		player.getInventory().clear();
		player.getInventory().setHelmet(null);
		player.getInventory().setChestplate(null);
		player.getInventory().setLeggings(null);
		player.getInventory().setBoots(null);
	}
	
	/**
	 * Removes every active potion effect and puts out fire.
	 */
	public static void ClearEffects(Player player) 
	{
		for(PotionEffect p : player.getActivePotionEffects()) 
			player.removePotionEffect(p.getType());
		player.setFireTicks(0);
	}
	
 	/**
 	 * Gives the player a new sidebar scoreboard. Lines are invisible color-code entries whose
 	 * visible text comes from team prefixes and suffixes. The player must already be in
 	 * main.playersInGames, whose value names the objective. Up to four teams fit the four
 	 * prefixes.
 	 */
 	public void CreateGameBoard(Player player, Game game)
	{
		String gameName = main.playersInGames.get(player.getName());
		
		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		TeamPlayer tp =  game.teamPlayers.get(player.getName());
		
		// Every board gets its own collision team, and game.collision points at the most recent
		// one.
		game.collision = sb.registerNewTeam("collision");
		main.nms.setCollision(game.collision);
		
		tp.obj = sb.registerNewObjective("TB_" + gameName, "dummy");
		tp.obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		tp.obj.setDisplayName(main.saves.GameScoreboardTitle);
		
		String[] listOfPrefixes = { "§f§0","§f§1","§f§2","§f§3" };
		for(int i = 0; i<game.teams.size(); i++) {
			TeamBridge team = game.teams.get(i);
			TeamColor teamCol = Saves.teamColors.get(team.color);
			// The team names "team"+i, "K" and "S" are what UpdateScoreboard looks up later.
			team.teamDisplay = sb.registerNewTeam("team" + i);
			team.teamDisplay.addEntry(listOfPrefixes[i]);
			team.teamDisplay.setPrefix(teamCol.getChatColor() + teamCol.getTeamName() + ": ");
			team.teamDisplay.setSuffix(ChatColor.WHITE + "0/" + main.saves.winningScore);
		}
		
		if (!tp.isSpectator)
		{
			TeamColor teamColor = Saves.teamColors.get(game.teams.get(tp.getTeam()).color);
			tp.Kills = sb.registerNewTeam("K");
			tp.Kills.addEntry(ChatColor.DARK_AQUA.toString());
			tp.Kills.setPrefix(teamColor.getChatColor() + main.saves.killsText + ": ");
			tp.Kills.setSuffix(ChatColor.WHITE + "0");
			tp.Scores = sb.registerNewTeam("S");
			tp.Scores.addEntry(ChatColor.DARK_BLUE.toString());
			tp.Scores.setPrefix(teamColor.getChatColor() + main.saves.scoresText + ": ");
			tp.Scores.setSuffix(ChatColor.WHITE + "0");
		}
		// Higher scores sit higher in the sidebar. With 2 teams the order is blank at 6, team 0 at
		// 5, team 1 at 4, blank at 3, then kills, scores and a final blank for players. Entries
		// with no team show only their color code and render as empty lines.
		tp.obj.getScore(ChatColor.GREEN.toString()).setScore(4 + game.teams.size());
		for(int i = 0; i<game.teams.size(); i++) {
			tp.obj.getScore(listOfPrefixes[game.teams.size() - i - 1]).setScore(4 + i);
		}
		tp.obj.getScore(ChatColor.DARK_RED.toString()).setScore(3);
		if (!tp.isSpectator)
		{
			tp.obj.getScore(ChatColor.DARK_AQUA.toString()).setScore(2);
			tp.obj.getScore(ChatColor.DARK_BLUE.toString()).setScore(1);
			tp.obj.getScore(ChatColor.RED.toString()).setScore(0);
		}

		player.setScoreboard(sb);
	}
	
	/**
	 * Updates the team score suffixes and the player's own kill and score counts. The board must
	 * come from CreateGameBoard, because Scoreboard.getTeam returns null for an unknown name.
	 */
	public void UpdateScoreboard(Player player, Game game)
	{
		
		TeamPlayer tp = game.teamPlayers.get(player.getName());
		
		for(int i = 0; i<game.teams.size(); i++)
		{
			TeamBridge team = game.teams.get(i);
			player.getScoreboard().getTeam("team" + i).setSuffix(ChatColor.WHITE.toString() + team.scorePoints + "/" + main.saves.winningScore);
		}
		if (!tp.isSpectator)
		{
			player.getScoreboard().getTeam("K").setSuffix(ChatColor.WHITE.toString() + tp.kills);
			player.getScoreboard().getTeam("S").setSuffix(ChatColor.WHITE.toString() + tp.scores);
		}
	}
	
	/**
	 * Builds the waiting sidebar, a player count between two blank lines. The tp.Kills field holds
	 * the "W" team here, which UpdateLobbyScoreboard looks up by name.
	 */
	void CreateLobbyBoard(Player player, Game game)
	{
		String gameName = main.playersInGames.get(player.getName());
		
		
		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		TeamPlayer tp =  game.teamPlayers.get(player.getName());
		
		tp.obj = sb.registerNewObjective("TB_L_" + gameName, "dummy");
		tp.obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		tp.obj.setDisplayName(main.saves.LobbyScoreboardTitle);
		
		tp.Kills = sb.registerNewTeam("W");
		tp.Kills.addEntry(ChatColor.DARK_AQUA.toString());
		tp.Kills.setPrefix(main.saves.waitingText + ": ");
		// The count reads players over capacity, for example 3/8 for three players with 2 teams of
		// 4.
		tp.Kills.setSuffix(ChatColor.WHITE.toString() + game.teamPlayers.size() + "/" + (game.maxPlayersPerTeam * game.teams.size()));
		
		
		tp.obj.getScore(ChatColor.DARK_RED.toString()).setScore(2);
		tp.obj.getScore(ChatColor.DARK_AQUA.toString()).setScore(1);
		
		tp.obj.getScore(ChatColor.RED.toString()).setScore(0);

		
		player.setScoreboard(sb);
	}
	
	/**
	 * Expects the player's current board to be a lobby board that has a "W" team.
	 */
	void UpdateLobbyScoreboard(Player player, Game game)
	{
		player.getScoreboard().getTeam("W").setSuffix(ChatColor.WHITE.toString() + game.teamPlayers.size() + "/" + (game.maxPlayersPerTeam * game.teams.size()));
	}
	
	/**
	 * Adds this game's kills, scores and a win for players on the winning team to each player's
	 * totals. Totals go to the local player config, or to the TheBridge_UserData table when local
	 * saving is off. Players are keyed by UUID.
	 */
	void SavePlayersData(Game game)
	{
		if (main.saves.isLocalSaved)
		{
			for(Entry<String, TeamPlayer> playerInGame : game.teamPlayers.entrySet()) {	
				// Bukkit's getInt returns 0 for a missing path, so a first-time player starts from
				// zero.
				int kills = main.gamesLoader.playerConfig.getInt(playerInGame.getValue().uuid + ".kills");
				int scores = main.gamesLoader.playerConfig.getInt(playerInGame.getValue().uuid + ".scores");
				int finalKills = kills + playerInGame.getValue().kills;
				int finalScores = scores + playerInGame.getValue().scores;
				main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".name", playerInGame.getKey());
				main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".kills", finalKills);
				main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".scores", finalScores);
				// After a timeout teamWonNumber keeps whatever value it holds, and only players
				// whose team number equals it are counted as winners.
				if (game.teamWonNumber == playerInGame.getValue().teamNumber)
				{
					int wins = main.gamesLoader.playerConfig.getInt(playerInGame.getValue().uuid + ".wins");
					main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".wins", wins + 1);
				}
			}
			main.gamesLoader.SaveUserDataConfig();
		} else
		{
			Map<String,String> newUUIDs = new HashMap<String,String>();
			String or = "";
			
			for(Entry<String, TeamPlayer> playerInGame : game.teamPlayers.entrySet()) {	
				// Builds a clause such as "UUID = 'a' OR UUID = 'b' OR ". The final cut removes
				// the trailing " OR ". It needs at least one player, because with an empty map the
				// substring end would be -4.
				or += "UUID = '" + playerInGame.getValue().uuid + "' OR ";
				// Maps UUID to player name. Entries still left after the update pass are players
				// with no row yet.
				newUUIDs.put(playerInGame.getValue().uuid, playerInGame.getKey());
			}
			
			or = or.substring(0, or.length() - 4);
			
			List<String> toGetRows = new ArrayList<String>();
			toGetRows.add("UUID");
			toGetRows.add("Wins");
			toGetRows.add("Scores");
			toGetRows.add("Kills");
			
			List<Object> res = null;
			try {
				res = MySql.getObject(main.gamesLoader.connection, "TheBridge_UserData", toGetRows, or);
			} catch (SQLException e) {
				main.getLogger().log(Level.WARNING, "MySql saveing failed!");
				e.printStackTrace();
				return;
			}
			
			List<String> commands = new ArrayList<String>();
			
			// Result values are read as flat groups of four in the order of toGetRows: UUID, wins,
			// scores, kills.
			for(int i = 0; i<res.size(); i = i + 4) {
				String uuid = (String) res.get(i);
				UserSaveEntry use = new UserSaveEntry((int) res.get(i + 1),(int) res.get(i + 2),(int) res.get(i + 3));
				TeamPlayer teamPlayer = game.teamPlayers.get(newUUIDs.get(uuid));
				// An UPDATE is queued only when the UserSaveEntry's add returns true. The row's
				// UUID is then removed so it does not also get an INSERT.
				if (use.add(teamPlayer.teamNumber == game.teamWonNumber ? 1 : 0, teamPlayer.scores, teamPlayer.kills))
				{
					commands.add("UPDATE TheBridge_UserData SET Wins='" + use.getWins() + "',Scores='" + use.getScores() + "',Kills='" + use.getKills() + "' WHERE (UUID='" + uuid + "');");
				}
				newUUIDs.remove(uuid);
			}
			
			for(Entry<String, String> playerToBeSaved : newUUIDs.entrySet()) {
				TeamPlayer teamPlayer = game.teamPlayers.get(playerToBeSaved.getValue());
				commands.add("INSERT INTO TheBridge_UserData (UUID,Wins,Scores,Kills) VALUES ('" + playerToBeSaved.getKey() + "', '" + (teamPlayer.teamNumber == game.teamWonNumber ? 1 : 0) + "','" + teamPlayer.scores + "','" + teamPlayer.kills + "');");
			}
			
			// All UPDATE and INSERT statements are handed to MySql.ExeCommands together.
			MySql.ExeCommands(main.gamesLoader.connection, commands);
		}
	}
	
	/**
	 * Corner of the arena box with the largest coordinates. For 2 teams, the bridge axis gets edge
	 * plus margin plus 1, and the cross axis gets borderMargin twice plus 1 plus borderSide. For
	 * example, center (0,64,0), POS_X, edge 20, margin 5, borderSide 3 and borderUp 10 give (26,
	 * 80, 14). For other team counts the box is square.
	 */
	public static Vector GetBorderMax(Game game)
	{
		if (game.GetTeamsCount() == 2)
		{
			Vector dirVector = GetVectorFromGameDirection(game.borderMargin, game.edge, game.gameDirection);
			int maxX = game.gameCenterLocation.getBlockX()+dirVector.getBlockX() + 1 + game.borderMargin + (game.gameDirection.equals(GameDirection.POS_X) || game.gameDirection.equals(GameDirection.NEG_X) ? 0 : Saves.borderSide);
			int maxY = game.gameCenterLocation.getBlockY()+game.borderMargin + 1 + Saves.borderUp;
			int maxZ = game.gameCenterLocation.getBlockZ()+dirVector.getBlockZ() + 1 + game.borderMargin + (game.gameDirection.equals(GameDirection.POS_Z) || game.gameDirection.equals(GameDirection.NEG_Z) ? 0 : Saves.borderSide);
			return new Vector(maxX, maxY, maxZ);
		}
		else
		{
			int maxX = game.gameCenterLocation.getBlockX()+game.edge + game.borderMargin + 1;
			int maxY = game.gameCenterLocation.getBlockY()+game.borderMargin + 1+ Saves.borderUp;
			int maxZ = game.gameCenterLocation.getBlockZ()+game.edge + game.borderMargin + 1;
			return new Vector(maxX, maxY, maxZ);
		}
	}
	
	/**
	 * The opposite corner, mirroring GetBorderMax in x and z. The bottom sits one block below the
	 * bridge depth. With the example of GetBorderMax and bridgeYSize 3, this gives (-26, 60, -14).
	 */
	public static Vector GetBorderMin(Game game)
	{
		if (game.GetTeamsCount() == 2)
		{
			Vector dirVector = GetVectorFromGameDirection(game.borderMargin, game.edge, game.gameDirection);
			int minX = game.gameCenterLocation.getBlockX()-dirVector.getBlockX() - game.borderMargin-1 - (game.gameDirection.equals(GameDirection.POS_X) || game.gameDirection.equals(GameDirection.NEG_X) ? 0 : Saves.borderSide);
			int minY = game.gameCenterLocation.getBlockY()-game.bridgeYSize - 1;
			int minZ = game.gameCenterLocation.getBlockZ()-dirVector.getBlockZ() - game.borderMargin-1 - (game.gameDirection.equals(GameDirection.POS_Z) || game.gameDirection.equals(GameDirection.NEG_Z) ? 0 : Saves.borderSide);
			return new Vector(minX, minY, minZ);
		}
		else
		{
			int minX = game.gameCenterLocation.getBlockX()-game.edge - game.borderMargin-1;
			int minY = game.gameCenterLocation.getBlockY()-game.bridgeYSize - 1;
			int minZ = game.gameCenterLocation.getBlockZ()-game.edge - game.borderMargin-1;
			return new Vector(minX, minY, minZ);
		}
	}
	
	/**
	 * A vector of the given length along the direction's axis and sign. For example, 3 with NEG_Z
	 * gives (0,0,-3).
	 */
	public static Vector GetVectorFromGameDirection(int number, GameDirection gameDirection)
	{
		if (gameDirection.equals(GameDirection.NEG_X))
		{
			return new Vector(-number, 0, 0);
		}
		else if (gameDirection.equals(GameDirection.POS_X))
		{
			return new Vector(number, 0, 0);
		}
		else if (gameDirection.equals(GameDirection.NEG_Z))
		{
			return new Vector(0, 0, -number);
		}
		else return new Vector(0, 0, number);
	}
	
	/**
	 * Puts edge on the direction's axis and border on the other axis, ignoring the sign.
	 * GetBorderMax and GetBorderMin add and subtract it on both sides.
	 */
	public static Vector GetVectorFromGameDirection(int border,int edge, GameDirection gameDirection)
	{
		if (gameDirection.equals(GameDirection.POS_X) || gameDirection.equals(GameDirection.NEG_X))
		{
			return new Vector(edge, 0, border);
		}
		else return new Vector(border, 0, edge);
	}
	
	/**
	 * Turns the template location's offset from the center by a quarter turn for each team number,
	 * keeping its height. An offset (10,3) gives (10,3), (-3,10), (-10,-3) and (3,-10) for teams 0
	 * to 3, and the yaw is based on the direction's rotation.
	 */
	public Location GetLocationFromGameDirection4(Location location,Location center, GameDirection gameD, int teamNumber)
	{
		Location loc = location.clone();
		
		double difX = location.getX() - center.getX();
		double difZ = location.getZ() - center.getZ();
		
		float f = GetDirectionRotation(gameD);
		
		if (teamNumber == 0)
		{
			loc.setX(center.getX() + difX);
			loc.setZ(center.getZ() + difZ);
			loc.setYaw(f + 90);
		}
		else if (teamNumber == 1)
		{
			loc.setX(center.getX() - difZ);
			loc.setZ(center.getZ() + difX);
			loc.setYaw(f + 180);
		}
		else if (teamNumber == 2)
		{
			loc.setX(center.getX() - difX);
			loc.setZ(center.getZ() - difZ);
			loc.setYaw(f - 90);
		}
		else 
		{
			loc.setX(center.getX() + difZ);
			loc.setZ(center.getZ() - difX);
			loc.setYaw(f);
		}
		
		return loc;
	}
	
	/**
	 * Team 0 keeps the template offset; any other team number gets it mirrored through the center,
	 * so (10,3) becomes (-10,-3). The yaw is the direction's rotation plus or minus 90, so the two
	 * teams face opposite ways.
	 */
	public Location GetLocationFromGameDirection2(Location location,Location center, GameDirection gameD, int teamNumber)
	{
		Location loc = location.clone();
		
		float f = GetDirectionRotation(gameD);
		
		double difX = location.getX() - center.getX();
		double difZ = location.getZ() - center.getZ();
		
		if (teamNumber == 0)
		{
			loc.setX(center.getX() + difX);
			loc.setZ(center.getZ() + difZ);
		}
		else
		{
			loc.setX(center.getX() - difX);
			loc.setZ(center.getZ() - difZ);
		}
		
		loc.setYaw(f + 90 * (teamNumber == 0 ? 1 : -1));
		
		return loc;
	}
	
	/**
	 * Turns a direction a quarter turn. Four calls in a row return to the start.
	 */
	public static GameDirection GetNext(GameDirection gameDirection)
	{
		if (gameDirection.equals(GameDirection.NEG_X))
		{
			return GameDirection.NEG_Z;
		}
		else if (gameDirection.equals(GameDirection.POS_X))
		{
			return GameDirection.POS_Z;
		}
		else if (gameDirection.equals(GameDirection.NEG_Z))
		{
			return GameDirection.POS_X;
		}
		else 
		{
			return GameDirection.NEG_X; 
		}
	}
	
	/**
	 * Returns the direction on the same axis with the opposite sign.
	 */
	public static GameDirection GetOpposite(GameDirection gameDirection)
	{
		if (gameDirection.equals(GameDirection.NEG_X))
		{
			return GameDirection.POS_X;
		}
		else if (gameDirection.equals(GameDirection.POS_X))
		{
			return GameDirection.NEG_X;
		}
		else if (gameDirection.equals(GameDirection.NEG_Z))
		{
			return GameDirection.POS_Z;
		}
		else 
		{
			return GameDirection.NEG_Z; 
		}
	}
	
	/**
	 * The base yaw in degrees for each direction. The location helpers add their per-team offsets
	 * to it.
	 */
	public static float GetDirectionRotation(GameDirection gameDirection)
	{
		if (gameDirection.equals(GameDirection.NEG_X))
		{
			return 180;
		}
		else if (gameDirection.equals(GameDirection.POS_X))
		{
			return 0;
		}
		else if (gameDirection.equals(GameDirection.NEG_Z))
		{
			return 270;
		}
		else 
		{
			return 90; 
		}
	}
}
