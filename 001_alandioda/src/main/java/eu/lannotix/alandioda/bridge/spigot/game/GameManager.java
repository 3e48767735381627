/*
 * Runs the whole life of bridge-style team matches on a Bukkit/Spigot server: it builds the arena
 * blocks and derived team locations, admits and removes players, counts down in the lobby, sorts
 * players into teams, plays rounds of scoring, ends the match and saves player statistics. Every
 * method works on a shared Game object: its state, its teamPlayers map keyed by player name, its
 * teams list and four scheduler task ids (sID1 to sID4). main.playersInGames maps each player name
 * to a game name. Play flows from JoinGame through ActivateTheGame's countdown to StartGame, then
 * through PlayerScored and NewRound, to EndGame, whose delayed ResetGame returns the game to
 * Waiting. TerminateGame cancels all four tasks, and the start and end paths call it before they
 * move on.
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.FireworkEffect.Type;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

/**
 * Holds only the plugin reference and the pit offset table; all per-match state lives in the Game
 * objects passed to each method.
 */
public class GameManager {
	/**
	 * Axis a match's first bridge arm extends along; GetNext, GetOpposite and GetDirectionRotation
	 * derive the other arms and the facing yaw from it.
	 */
	public enum GameDirection {
		POS_X, NEG_X, POS_Z, NEG_Z
	}

	TheBridge main;
	int[][] pitTamplet;

	public GameManager(TheBridge main) {
		// Twenty-one x/z offsets: the centre, the surrounding 3x3 ring, and the three-wide rows
		// two blocks out on each side, which together make a 5x5 square without its four corners.
		this.pitTamplet = new int[][] { { 0, 0 }, { 0, 1 }, { 0, -1 }, { 1, 0 }, { -1, 0 }, { -1, -1 },
				{ -1, 1 }, { 1, -1 }, { 1, 1 }, { -1, 2 }, { 0, 2 }, { 1, 2 }, { -1, -2 }, { 0, -2 }, { 1, -2 },
				{ 2, -1 }, { 2, 0 }, { 2, 1 }, { -2, -1 }, { -2, 0 }, { -2, 1 } };
		this.main = main;
	}

	/**
	 * Places one coloured arm per team out from the centre, derives each team's pit, spawn and
	 * respawn from the game's template locations, and records the pit disc's blocks. Borders are
	 * computed only when still null, so later calls keep the first result.
	 */
	public void BuildGame(Game game) {
		if (game.gameBorderMax == null) {
			Vector v = GetBorderMax(game);
			game.gameBorderMax = new Location(game.gameCenterLocation.getWorld(), v.getX(), v.getY(), v.getZ());
		}
		if (game.gameBorderMin == null) {
			Vector v = GetBorderMin(game);
			game.gameBorderMin = new Location(game.gameCenterLocation.getWorld(), v.getX(), v.getY(), v.getZ());
		}

		GameDirection direction = game.gameDirection;

		// The direction variable advances once per team at the bottom of this loop, so team i's
		// arm and locations both follow the i-th direction.
		for (int i = 0; i < game.GetTeamsCount(); i++) {
			TeamBridge teamBridge = game.teams.get(i);

			Material material = Saves.teamColors.get(teamBridge.getTeamColor()).getMaterialColor();

			for (int q = 0; q < game.edge; q++) {
				// q runs 0 to edge-1, so the distances are edge down to 1; the centre column
				// itself is placed after the loop. With edge 10 the arm covers blocks 1 to 10 from
				// the centre.
				Vector v = GetVectorFromGameDirection(game.edge - q, direction);

				for (int y = 0; y < game.bridgeYSize; y++) {
					// Each column reaches down from the centre's height; with bridgeYSize 3 it
					// fills y, y-1 and y-2.
					Location location = game.gameCenterLocation.clone().add(new Vector(v.getX(), -y, v.getZ()));
					Block block = location.getBlock();
					block.setType(material);
				}
			}

			// Two-team games mirror the template locations through the centre; any other count
			// rotates them by quarter turns per team index.
			if (game.GetTeamsCount() == 2) {
				teamBridge.pit = GetLocationFromGameDirection2(game.pit, game.gameCenterLocation, game.gameDirection,
						i);
				teamBridge.spawn = GetLocationFromGameDirection2(game.spawn, game.gameCenterLocation, game.gameDirection,
						i);
				teamBridge.respawn = GetLocationFromGameDirection2(game.respawn, game.gameCenterLocation,
						game.gameDirection, i);
			} else {
				teamBridge.pit = GetLocationFromGameDirection4(game.pit, game.gameCenterLocation, game.gameDirection,
						i);
				teamBridge.spawn = GetLocationFromGameDirection4(game.spawn, game.gameCenterLocation, game.gameDirection,
						i);
				teamBridge.respawn = GetLocationFromGameDirection4(game.respawn, game.gameCenterLocation,
						game.gameDirection, i);
			}

			// Pit points lie three blocks below the pit location. Using (radius + 0.5) squared
			// rounds the disc: with pitRadius 2 the limit is 6.25, so offset (2, 1) with 5 is kept
			// and (2, 2) with 8 is dropped.
			int y = teamBridge.pit.getBlockY() - 3;
			double rP = Math.pow((main.saves.pitRadius) + 0.5, 2);
			for (int x = -main.saves.pitRadius; x <= main.saves.pitRadius; x++) {
				double xP = Math.pow(x, 2);
				for (int z = -main.saves.pitRadius; z <= main.saves.pitRadius; z++) {
					double zP = Math.pow(z, 2);
					if (xP + zP <= rP) {

						eu.lannotix.alandioda.bridge.spigot.Point p = new eu.lannotix.alandioda.bridge.spigot.Point();
						p.x = x + teamBridge.pit.getBlockX();
						p.y = y;
						p.z = z + teamBridge.pit.getBlockZ();
						
						teamBridge.entryPit.points.add(p);
					}
				}
			}

			// Two teams face each other along one axis; four teams take the directions in GetNext
			// order, for example POS_X, POS_Z, NEG_X, NEG_Z.
			if (game.GetTeamsCount() == 2)
				direction = GetOpposite(direction);
			else
				direction = GetNext(direction);
		}

		// The centre column is white terracotta, so RemoveAllBlocksInMap clears it along with the
		// terracotta blocks placed during play.
		for (int y = 0; y < game.bridgeYSize; y++) {
			Location location = game.gameCenterLocation.clone().add(0, -y, 0);
			Block block = location.getBlock();
			block.setType(Material.WHITE_TERRACOTTA);
		}
	}

	/**
	 * Sets to air every block whose material name contains TERRACOTTA inside the cached border
	 * box. Without computed borders it does nothing.
	 */
	public void RemoveAllBlocksInMap(Game game) {
		if (game.gameBorderMax == null || game.gameBorderMin == null)
			return;

		// The lower bound is inclusive and the upper exclusive on each axis, so the box has max
		// minus min blocks per side; GetBorderMax adds one to cover this.
		for (int x = game.gameBorderMin.getBlockX(); x < game.gameBorderMax.getX(); x++) {
			for (int y = game.gameBorderMin.getBlockY(); y < game.gameBorderMax.getY(); y++) {
				for (int z = game.gameBorderMin.getBlockZ(); z < game.gameBorderMax.getZ(); z++) {

					Location location = new Location(game.gameCenterLocation.getWorld(), x, y, z);
					Block block = location.getBlock();
					if (block.getType().name().contains("TERRACOTTA"))
						block.setType(Material.AIR);
				}
			}
		}
	}

	/**
	 * Adds a player to the named game, either as a fighter or as a spectator, and starts the
	 * countdown once enough fighters are waiting. The game name must exist in main.gamesList.
	 */
	public void JoinGame(Player player, String gameName) {

		Game game = main.gamesList.get(gameName);
		// check if game is ending
		if (game.state.equals(GameState.Ending)) {
			player.sendMessage(main.saves.gameEndingText);
			return;
		}

		TeamPlayer tp = new TeamPlayer(gameName);

		// is spectator ?
		if (game.state.equals(GameState.Playing)
				|| game.teamPlayers.size() >= game.maxPlayersPerTeam * game.teams.size()) {
			// A player becomes a spectator once play has begun or the game is full; with two teams
			// of two, the fifth joiner is a spectator.
			tp.isSpectator = true;
		}

		// Inventory
		SavePlayersInventory(player, tp);
		// The inventory is saved before it is cleared so that QuitGame or ResetGame can restore it
		// later.
		ClearInventory(player);

		// Slot 8 holds the exit item only while the lobby is still waiting.
		if (game.state.equals(GameState.Waiting))
			player.getInventory().setItem(8, GeneralMethods.CreateItem(main.saves.exitTitleText, main.saves.exitList,
					main.saves.exitMaterial));

		player.setHealth(20);
		player.setFoodLevel(20);

		tp.uuid = player.getUniqueId().toString();
		// The new player is registered before the join broadcast, so the joiner also receives the
		// message.
		game.teamPlayers.put(player.getName(), tp);

		main.playersInGames.put(player.getName(), gameName);
		if (!tp.isSpectator) {
			String message = main.saves.joinText.replaceAll("<player>", player.getName()).replaceAll("&", "§");
			for (String pName : game.teamPlayers.keySet()) {
				Player p = Bukkit.getPlayer(pName);
				if (p != null) {
					p.sendMessage(message);
				}
			}
		}

		// When this joiner is the only entry, the arena is cleared and rebuilt so every match
		// starts from fresh blocks.
		if (game.teamPlayers.size() <= 1) {
			RemoveAllBlocksInMap(game);
			BuildGame(game);
		}

		// Every joiner is first placed at team 0's spawn, because teams are only assigned when the
		// game starts.
		ResetPlayerToSpawn(player, game, 0);

		if (game.state.equals(GameState.Waiting)) {
			CreateLobbyBoard(player, game);

			// Start threshold: with two teams of two and startPercentage 0.75, the countdown
			// begins at three players.
			if (game.teamPlayers.size() >= (game.teams.size() * game.maxPlayersPerTeam) * main.saves.startPercentage)
				ActivateTheGame(game);

			// Every lobby board is refreshed so each player sees the new count.
			for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
				Player p = Bukkit.getPlayer(pEntry.getKey());
				if (p != null) {
					UpdateLobbyScoreboard(p, game);
				}
			}
		} else if (tp.isSpectator) {
			SetSpectatorInventory(player, game);
			CreateGameBoard(player, game);
			UpdateScoreboard(player, game);
		} else {
			// A joiner during the countdown gets the lobby board the lobby refresh updates.
			CreateLobbyBoard(player, game);
		}
	}

	/**
	 * Removes a player from their game, restores their inventory and scoreboard, and resets the
	 * match if fewer than two teams still have fighters. The player must be listed in
	 * main.playersInGames.
	 */
	public void QuitGame(Player player) {
		String gameName = main.playersInGames.get(player.getName());

		Game game = main.gamesList.get(gameName);

		ClearInventory(player);
		ClearEffects(player);

		TeamPlayer tp = game.teamPlayers.get(player.getName());
		if (main.saves.savePlayersInventory) {
			LoadPlayersInventory(player, tp);
		}
		if (tp.isSpectator) {
			player.setGameMode(GameMode.SURVIVAL);
		}

		// Removed before the leave broadcast, so the leaver is not counted and does not receive
		// the message.
		game.teamPlayers.remove(player.getName());

		String msg = main.saves.leaveText.replaceAll("<player>", player.getName()).replaceAll("&", "§");

		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null) {
				p.sendMessage(msg);
			}
		}

		// A fresh scoreboard replaces the game's sidebar on the player's screen.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());

		main.playersInGames.remove(player.getName());

		// The configured end command is run through player.chat with a slash prefix, so it runs as
		// a command from that player.
		if (main.saves.endCommand != null && !main.saves.endCommand.equals(""))
			player.chat("/" + main.saves.endCommand);

		// Only a running match is stopped here; a lobby or countdown keeps going, and
		// ActivateTheGame checks the count on its own.
		if (!AreInTheGameEnoughPlayers(game)) {
			if (game.state.equals(GameState.Playing)) {
				TerminateGame(game);
				SendTitleToAllInGame(game, main.saves.everoneLeavesText, "", 2, 20, 2);
				ChangeState(game, GameState.Waiting);

				ResetGame(game);
			}
		}
	}

	/**
	 * Begins play: fires GameStartEvent, assigns teams, switches to Playing, equips fighters and
	 * starts both the round countdown and the match timer.
	 */
	public void StartGame(Game game) {
		Bukkit.getPluginManager().callEvent(new GameStartEvent(game));

		// Teams must be assigned before the loop below, since SetGameInventory and CreateGameBoard
		// read each player's teamNumber.
		SortThePlayersToTeams(game);

		ChangeState(game, GameState.Playing);

		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			if (!pEntry.getValue().isSpectator) {
				Player p = Bukkit.getPlayer(pEntry.getKey());
				if (p != null) {
					SetGameInventory(p, game);
					CreateGameBoard(p, game);
					// CreateGameBoard replaces game.collision on every call, so this entry goes
					// into the no-collision team on the board just created for this player.
					game.collision.addEntry(p.getName());
					ResetPlayerToReSpawn(p, game);
				}
			}
		}

		NewRound(game);

		// Match timer stored in sID1, run every 20 ticks, about once a second. n counts down from
		// maxGameTime, and at zero or below the match ends without a winning team being set by
		// CheckIfEnd.
		game.sID1 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			private int n = main.saves.maxGameTime;

			@Override
			public void run() {

				if (n <= 0) {
					TerminateGame(game);
					EndGame(game);
				}

				// Every arrowRefresh seconds, each hotbar slot in inventoryRItems whose configured
				// item is an arrow is reset for all fighters. With arrowRefresh 5 this happens
				// when n is 600, 595 and so on. A value of 0 turns the refresh off and also avoids
				// a modulo by zero.
				if (main.saves.arrowRefresh != 0 && n % main.saves.arrowRefresh == 0) {
					for (int q : Saves.inventoryRItems) {
						ItemStack item = Saves.inventoryBar.get(q).clone();
						if (item.getType().equals(Material.ARROW))
							for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
								if (!pEntry.getValue().isSpectator) {
									Player p = Bukkit.getPlayer(pEntry.getKey());
									if (p != null)
										p.getInventory().setItem(q, item.clone());
								}
							}
					}
				}
				n--;
			}
		}, 0, 20);
	}

	/**
	 * Moves the game to Ending, stops its tasks, returns players to spawn, shows winner fireworks,
	 * saves stats, and schedules the reset back to Waiting.
	 */
	public void EndGame(Game game) {
		ChangeState(game, GameState.Ending);

		// Cancelling every task first stops the match timer, round countdown and score fireworks
		// from acting on an ending game.
		TerminateGame(game);

		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());

			if (p != null) {
				ResetPlayerToSpawn(p, game);
				ClearInventory(p);
			}
		}

		// Fireworks need a winning team; a timed-out match leaves teamWonNumber as whatever it
		// held before, and the check here requires 0 or more.
		if (main.saves.fireworksEnabled && game.teamWonNumber >= 0) {
			final Color color = Saves.teamColors.get(game.teams.get(game.teamWonNumber).color).getColor();
			game.sID2 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
				private int n = main.saves.waitingBeforeEnd;

				@Override
				public void run() {
					// The cancel happens on the tick where n reaches zero, but AddEffects still
					// runs on that tick, so waitingBeforeEnd 2 gives three bursts.
					if (n <= 0)
						Bukkit.getServer().getScheduler().cancelTask(game.sID2);
					else
						n--;

					AddEffects(game, color);
				}
			}, 0, 20);
		}

		// Stats are saved before the reset task clears the game's data.
		SavePlayersData(game);

		// The reset runs waitingBeforeEnd seconds later; 10 seconds gives 200 ticks.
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
	 * Lobby countdown held in sID1, counting down from waitingInLobby once a second until it
	 * starts the game or falls back to Waiting.
	 */
	private void ActivateTheGame(Game game) {
		ChangeState(game, GameState.Starting);
		SendTitleToAllInGame(game, main.saves.gameStartingText, "", 5, 10, 5);

		game.sID1 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			private int n = main.saves.waitingInLobby;

			@Override
			public void run() {
				// A full game starts at once instead of waiting out the countdown.
				if (n <= 0 || game.teamPlayers.size() == game.teams.size() * game.maxPlayersPerTeam) {
					Bukkit.getServer().getScheduler().cancelTask(game.sID1);
					StartGame(game);
					return;
				}
				// Below the start threshold the task is cancelled and the game returns to Waiting;
				// the code after this block still runs once more on this tick.
				if (game.teamPlayers.size() < (game.teams.size() * game.maxPlayersPerTeam)
						* main.saves.startPercentage) {
					Bukkit.getServer().getScheduler().cancelTask(game.sID1);
					SendTitleToAllInGame(game, main.saves.waitingForPlayersTitle, "", 5, 10, 5);
					ChangeState(game, GameState.Waiting);
				}

				// Titles appear at 30, 20 and 10 seconds and at every second from 5 down, while
				// the action bar below updates every second.
				if (n == 30 || n == 20 || n == 10 || n <= 5) {
					String sendNext = main.saves.startingSubtitle.replaceAll("<time>", n + "");
					SendTitleToAllInGame(game, main.saves.startingTitle, sendNext, 5, 10, 5);
				}

				String sendNext = main.saves.startingActionBar.replaceAll("<time>", n + "");
				SendActionBarToAllInGame(game, sendNext, 5, 10, 5);

				n--;
			}
		}, 0, 20);
	}

	// Sorting
	void SortThePlayersToTeams(Game game) {
		// Drops offline entries, then deals online non-spectators into teams one slot per team at
		// a time, choosing each player at random. With two teams of two and three players, the
		// first round fills teams 0 and 1, and the third player goes to team 0.
		List<String> playersInGame = new ArrayList<String>();
		Iterator<Entry<String, TeamPlayer>> iterator = game.teamPlayers.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, TeamPlayer> pEntry = iterator.next();
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null) {
				if (!pEntry.getValue().isSpectator)
					playersInGame.add(pEntry.getKey());
			} else {
				// offline players are dropped from the game
				main.playersInGames.remove(pEntry.getKey());
				// Removing through the iterator keeps the loop valid while entries are deleted
				// from teamPlayers.
				iterator.remove();
			}
		}

		for (int q = 0; q < game.maxPlayersPerTeam; q++) {
			for (int i = 0; i < game.teams.size(); i++) {
				Random r = new Random();
				// nextInt needs a positive bound, so at least one online non-spectator must be
				// left when this runs.
				int randomSelected = r.nextInt(playersInGame.size());
				String nextPlayer = playersInGame.get(randomSelected);
				game.teams.get(i).gamePlayers.add(nextPlayer);
				game.teamPlayers.get(nextPlayer).teamNumber = i;

				playersInGame.remove(nextPlayer);
				if (playersInGame.size() == 0)
					return;
			}
		}
	}

	// Data reset
	void ResetGame(Game game) {
		// Clears the arena, restores and releases every listed player, wipes the game's data with
		// ResetGameData and rebuilds the arena. The time spent clearing is logged in milliseconds.
		Long tNow = System.currentTimeMillis();
		RemoveAllBlocksInMap(game);
		Long tLong = System.currentTimeMillis() - tNow;
		main.getLogger().info("Took " + tLong + " milliseconds to clear!");

		if (game.teamPlayers.size() > 0)
			for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
				Player p = Bukkit.getPlayer(pEntry.getKey());
				if (main.saves.savePlayersInventory && p != null) {
					LoadPlayersInventory(p, pEntry.getValue());
				}
				// Each player is released from main.playersInGames here, because ResetGameData
				// runs only after this loop.
				main.playersInGames.remove(pEntry.getKey());
				if (p != null) {
					p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
					if (pEntry.getValue().isSpectator)
						p.setGameMode(GameMode.SURVIVAL);
					// When inventories are not saved, the game items are simply cleared instead of
					// restored.
					if (!main.saves.savePlayersInventory) {
						ClearInventory(p);
					}
					if (main.saves.endCommand != null && !main.saves.endCommand.equals(""))
						p.chat("/" + main.saves.endCommand);
				}
			}

		game.ResetGameData();

		BuildGame(game);
	}

	/**
	 * Round countdown in sID2: it shows n to waitingForNextRound+1 titles, one per second. When n
	 * reaches zero it shows the fight title, plays a sound and moves fighters from their respawn
	 * points to their spawns.
	 */
	void NewRound(Game game) {
		game.sID2 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			private int n = main.saves.waitingForNextRound;

			@Override
			public void run() {

				// With waitingForNextRound 3 the titles read 3, 2 and 1, and the fourth run
				// releases the players.
				if (n <= 0) {
					Bukkit.getScheduler().cancelTask(game.sID2);
					SendTitleToAllInGame(game, main.saves.gameFightText, "", 1, 5, 1);
					for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
						Player p = Bukkit.getPlayer(pEntry.getKey());
						if (p != null && !pEntry.getValue().isSpectator) {
							p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
							ResetPlayerToSpawn(p, game);
						}
					}
				} else {
					SendTitleToAllInGame(game, ChatColor.GREEN.toString() + n, " ", 2, 20, 2);
				}

				n--;
			}
		}, 0, 20);
	}

	/**
	 * The new state is set before the event fires, so listeners see it in game.state and get the
	 * old one from the event.
	 */
	public void ChangeState(Game game, GameState gameState) {
		GameState oldGameState = game.state;
		game.state = gameState;
		Bukkit.getPluginManager().callEvent(new GameStateChangeEvent(game, oldGameState, gameState));
	}

	/**
	 * Returns true for the first team, in index order, whose score has reached winningScore, and
	 * records that index in teamWonNumber.
	 */
	boolean CheckIfEnd(Game game) {
		for (int i = 0; i < game.teams.size(); i++) {
			TeamBridge team = game.teams.get(i);
			if (team.getScorePoints() >= main.saves.winningScore) {
				game.teamWonNumber = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as non-spectators from two different team numbers are found. For players on
	 * teams 0, 0 and 1, the first sets team1ID to 0, the second matches it, and the third sets
	 * team2ID to 1, so the result is true.
	 */
	boolean AreInTheGameEnoughPlayers(Game game) {
		int team1 = 0;
		int team1ID = -1;
		int team2 = 0;
		int team2ID = -1;

		for (Entry<String, TeamPlayer> tPlayer : game.teamPlayers.entrySet()) {
			if (!tPlayer.getValue().isSpectator) {
				if (team1ID == -1) {
					team1ID = tPlayer.getValue().teamNumber;
					team1++;
				} else if (team2ID == -1 && tPlayer.getValue().teamNumber != team1ID) {
					team2ID = tPlayer.getValue().teamNumber;
					team2++;
				}
				if (team1 > 0 && team2 > 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Counts a score only when the goal entered belongs to a team other than the player's own;
	 * entering one's own goal does nothing. Unknown players are ignored.
	 */
	public void playerTriggerScore(Player player, Game game, int teamGoalNumber) {
		TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
		if(teamPlayer != null) {
			int teamNumber = teamPlayer.getTeam();
			if(teamGoalNumber != teamNumber) {
				PlayerScored(player, game);				
			}
		}
	}
	
	/**
	 * Fires PlayerScoreGameEvent, adds a point to the player's team and to the player, refreshes
	 * every sidebar, and then starts either a new round or the match end. The player must be in
	 * the game with a valid teamNumber.
	 */
	public void PlayerScored(Player player, Game game) {
		Bukkit.getPluginManager().callEvent(new PlayerScoreGameEvent(player, game));
		
		// Find Team
		TeamPlayer tp = game.teamPlayers.get(player.getName());
		TeamBridge teamBridge = game.teams.get(tp.teamNumber);
		TeamColor teamColor = Saves.teamColors.get(teamBridge.color);

		// Add points
		teamBridge.scorePoints++;
		// Personal scores feed the sidebar and the saved statistics.
		tp.scores++;

		String pointsText = ScorePointsText(game);

		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null) {
				UpdateScoreboard(p, game);
			}
		}

		// The win check comes after the increment, so the point that reaches winningScore ends the
		// match.
		if (!CheckIfEnd(game)) {
			String toSend = teamColor.getChatColor() + main.saves.playerScoresText.replaceAll("<player>", player.getName());
			SendTitleToAllInGame(game, toSend, pointsText, 5, 20, 5);

			for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
				Player p = Bukkit.getPlayer(pEntry.getKey());
				if (p != null && !pEntry.getValue().isSpectator) {
					// Fighters go back to their respawn points, and NewRound later moves them to
					// their spawns.
					ResetPlayerToReSpawn(p, game);
				}
			}

			// NewRound starts only after this delay, and it then counts down again, so with
			// waitingForNextRound 5 the fight begins about eleven seconds after the score.
			game.sID4 = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@Override
				public void run() {
					NewRound(game);
				}
			}, main.saves.waitingForNextRound * 20);

			// Fireworks
			if (main.saves.fireworksEnabled) {
				final Color color = teamColor.getColor();
				// Score fireworks in sID3: the tick with n at zero cancels without firing, so
				// waitingForNextRound 5 gives five bursts.
				game.sID3 = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
					private int n = main.saves.waitingForNextRound;

					@Override
					public void run() {
						if (n <= 0)
							Bukkit.getServer().getScheduler().cancelTask(game.sID3);
						else {
							n--;
							AddEffects(game, color);
						}
					}
				}, 0, 20);
			}
		} else {
			// End game if win conditions were reached
			String winText = main.saves.teamWinText.replaceAll("<team>",
					teamColor.getChatColor() + teamColor.getTeamName());
			SendTitleToAllInGame(game, winText, pointsText, 5, 20, 5);
			EndGame(game);
		}
	}

	/**
	 * Cancels all four task ids of the game, so start, round, fireworks and delayed tasks stop
	 * together.
	 */
	public void TerminateGame(Game game) {
		Bukkit.getScheduler().cancelTask(game.sID1);
		Bukkit.getScheduler().cancelTask(game.sID2);
		Bukkit.getScheduler().cancelTask(game.sID3);
		Bukkit.getScheduler().cancelTask(game.sID4);
	}

	/**
	 * Builds the score line in team order, each score in its team colour and separated by a white
	 * dash; two teams with 2 and 1 give the colour of team 0, 2, a dash, then the colour of team 1
	 * and 1.
	 */
	public String ScorePointsText(Game game) {
		String text = "";

		for (int i = 0; i < game.teams.size(); i++) {
			TeamBridge teamBridge = game.teams.get(i);
			TeamColor teamColor = Saves.teamColors.get(teamBridge.color);
			if (i == game.teams.size() - 1)
				text = text + teamColor.getChatColor() + teamBridge.scorePoints;
			else
				text = text + teamColor.getChatColor() + teamBridge.scorePoints + ChatColor.WHITE + " - ";
		}

		return text;
	}

	// Inventory Modifiers
	void LoadPlayersInventory(Player player, TeamPlayer tp) {
		// Restores slot by slot from the array saved by SavePlayersInventory, which must hold at
		// least as many slots as the current contents.
		if (main.saves.savePlayersInventory) {
			for (int i = 0; i < player.getInventory().getContents().length; i++) {
				player.getInventory().setItem(i, tp.inventory[i]);
			}
			player.getInventory().setHelmet(tp.helmet);
			player.getInventory().setChestplate(tp.chestplate);
			player.getInventory().setLeggings(tp.leggings);
			player.getInventory().setBoots(tp.boots);
		}
	}

	/**
	 * Stores the player's contents and any worn armour in the TeamPlayer when inventory saving is
	 * on.
	 */
	void SavePlayersInventory(Player player, TeamPlayer tp) {
		if (main.saves.savePlayersInventory) {
			tp.inventory = new ItemStack[player.getInventory().getContents().length];
			for (int i = 0; i < player.getInventory().getContents().length; i++) {
				tp.inventory[i] = player.getInventory().getItem(i);
			}
			// The stored array is the cloned contents array; the armour pieces are cloned one by
			// one only when present.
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
	 * Clears items and effects, restores health and food, and switches to spectator mode; the game
	 * argument is not read.
	 */
	public void SetSpectatorInventory(Player player, Game game) {
		ClearInventory(player);
		ClearEffects(player);

		player.getInventory().setHeldItemSlot(0);
		player.setHealth(20);
		player.setFoodLevel(20);

		player.setFallDistance(0);
		player.setGameMode(GameMode.SPECTATOR);
	}

	/**
	 * Re-equips the player and teleports them to their team's respawn point; the player's
	 * teamNumber must index game.teams.
	 */
	public void ResetPlayerToReSpawn(Player player, Game game) {

		TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
		TeamBridge teamBridge = game.teams.get(teamPlayer.teamNumber);

		SetGameInventory(player, game);
		// Adding 0.5 on x and z centres the player on the block, and 1 on y puts them on top of
		// it.
		player.teleport(teamBridge.respawn.clone().add(0.5, 1, 0.5));
	}

	/**
	 * Players with a team are re-equipped and sent to their spawn; those with a negative
	 * teamNumber go to team 0's spawn without new gear.
	 */
	public void ResetPlayerToSpawn(Player player, Game game) {

		TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
		int n = 0;
		if (teamPlayer.teamNumber >= 0) {
			n = teamPlayer.teamNumber;
			SetGameInventory(player, game);
		}
		
		TeamBridge teamBridge = game.teams.get(n);
		player.teleport(teamBridge.spawn.clone().add(0.5, 1, 0.5));
	}

	/**
	 * Places spectators two blocks above the arena centre.
	 */
	public void ResetSpectatorToSpawn(Player player, Game game) {
		player.teleport(game.gameCenterLocation.clone().add(0, 2, 0));
		SetSpectatorInventory(player, game);
	}

	/**
	 * Teleports to the given team's spawn without changing inventory; JoinGame uses it with team 0
	 * before teams exist.
	 */
	public void ResetPlayerToSpawn(Player player, Game game, int teamNumber) {
		TeamBridge teamBridge = game.teams.get(teamNumber);
		player.teleport(teamBridge.spawn.clone().add(0.5, 1, 0.5));
	}

	/**
	 * Equips the team kit: armour dyed in the team colour, hotbar slots 0 to 8 from
	 * Saves.inventoryBar, full health and food, and survival mode.
	 */
	public void SetGameInventory(Player player, Game game) {
		ClearInventory(player);

		for (PotionEffect p : player.getActivePotionEffects())
			player.removePotionEffect(p.getType());

		int teamNumber = game.teamPlayers.get(player.getName()).teamNumber;
		TeamBridge teamBridge = game.teams.get(teamNumber);
		TeamColor teamColor = Saves.teamColors.get(teamBridge.color);

		player.getInventory()
				.setHelmet(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(),
						Material.LEATHER_HELMET, teamColor.getColor(), 1));
		player.getInventory()
				.setChestplate(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(),
						Material.LEATHER_CHESTPLATE, teamColor.getColor(), 1));
		player.getInventory()
				.setLeggings(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(),
						Material.LEATHER_LEGGINGS, teamColor.getColor(), 1));
		player.getInventory().setBoots(GeneralMethods.CreateLetherArmor(teamColor.getChatColor() + teamColor.getTeamName(),
				Material.LEATHER_BOOTS, teamColor.getColor(), 1));

		// Only the nine hotbar slots are filled; empty configured slots are skipped.
		for (int i = 0; i < 9; i++) {
			ItemStack itemS = Saves.inventoryBar.get(i);
			// Terracotta items are swapped for the team's block material with the same amount, so
			// each team builds in its own colour.
			if (itemS != null) {
				if (itemS.getType().name().contains("TERRACOTTA"))
					itemS = GeneralMethods.CreateItem(teamColor.getMaterialColor(), itemS.getAmount());
				
				player.getInventory().setItem(i, itemS);
			}
		}

		player.getInventory().setHeldItemSlot(0);
		player.setHealth(20);
		player.setFoodLevel(20);
		player.setSaturation(1.0f);

		player.setFallDistance(0);
		player.setFireTicks(0);
		player.setGameMode(GameMode.SURVIVAL);
	}

	/**
	 * Sends a title to every online player in the game, spectators included; the three timings are
	 * in ticks.
	 */
	public void SendTitleToAllInGame(Game game, String title, String sub, int faidIn, int timeDisplayed, int faidOut) {
		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null) {
				p.sendTitle(title, sub, faidIn, timeDisplayed, faidOut);
			}
		}
	}

	/**
	 * Sends the message to every online player's action bar; the three timing values do not affect
	 * it.
	 */
	public void SendActionBarToAllInGame(Game game, String message, int faidIn, int timeDisplayed, int faidOut) {
		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null) {
				p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
			}
		}
	}

	/**
	 * Empties the action bar and replaces the title with a blank one lasting a single tick.
	 */
	public void ClearAllForPlayersInGame(Game game, String message, int faidIn, int timeDisplayed, int faidOut) {
		for (Entry<String, TeamPlayer> pEntry : game.teamPlayers.entrySet()) {
			Player p = Bukkit.getPlayer(pEntry.getKey());
			if (p != null) {
				p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
				p.sendTitle("", "", 0, 1, 0);
			}
		}
	}

	// Fireworks
	void AddEffects(Game game, Color c) {
		// Spawns random fireworks in the team colour at random air blocks within the border's x/z
		// span and a height band below the centre. A non-air pick is retried by stepping i back,
		// up to 20 times in a row; tried resets after each success.
		int xTimes = GeneralMethods.GetRandomNumber(2, 1);
		int tried = 0;
		for (int i = 0; i < xTimes; i++) {
			int num = GeneralMethods.GetRandomNumber(4, 0);
			int power = GeneralMethods.GetRandomNumber(1, 0);

			int x = GeneralMethods.GetRandomNumber(game.gameBorderMax.getBlockX(), game.gameBorderMin.getBlockX());
			int y = GeneralMethods.GetRandomNumber(game.gameCenterLocation.getBlockY(), (game.gameCenterLocation.getBlockY() - game.borderMargin));
			int z = GeneralMethods.GetRandomNumber(game.gameBorderMax.getBlockZ(), game.gameBorderMin.getBlockZ());

			Location loc = new Location(game.gameCenterLocation.getWorld(), x, y, z);

			if (loc.getBlock().getType().equals(Material.AIR)) {
				tried = 0;
				Firework firework = loc.getWorld().spawn(loc, Firework.class);
				FireworkMeta fireworkMeta = firework.getFireworkMeta();
				// num 0 to 3 picks ball, large ball, star or creeper, and any other value gives a
				// burst.
				fireworkMeta.addEffect(FireworkEffect.builder()
						.with(num == 0 ? Type.BALL
								: (num == 1 ? Type.BALL_LARGE
										: (num == 2 ? Type.STAR : (num == 3 ? Type.CREEPER : Type.BURST))))
						.trail(true).withColor(c).build());
				fireworkMeta.setPower(power);
				firework.setFireworkMeta(fireworkMeta);
			} else if (tried < 20) {
				tried++;
				i--;
			}
		}
	}

	/**
	 * Empties the main inventory and all four armour slots.
	 */
	public static void ClearInventory(Player player) {
		player.getInventory().clear();
		player.getInventory().setHelmet(null);
		player.getInventory().setChestplate(null);
		player.getInventory().setLeggings(null);
		player.getInventory().setBoots(null);
	}

	/**
	 * Removes every active potion effect and puts out fire.
	 */
	public static void ClearEffects(Player player) {
		for (PotionEffect p : player.getActivePotionEffects())
			player.removePotionEffect(p.getType());
		player.setFireTicks(0);
	}

	/**
	 * Gives the player a new scoreboard whose sidebar shows each team's score, plus personal kills
	 * and scores for fighters. Lines are invisible colour-code entries whose text comes from team
	 * prefixes and suffixes, and UpdateScoreboard looks those teams up by name.
	 */
	public void CreateGameBoard(Player player, Game game) {
		String gameName = main.playersInGames.get(player.getName());

		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		TeamPlayer tp = game.teamPlayers.get(player.getName());
		// game.collision points to this player's board after each call, with friendly fire on and
		// collision turned off.
		game.collision = sb.registerNewTeam("collision");
		game.collision.setAllowFriendlyFire(true);
		game.collision.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);

		tp.obj = sb.registerNewObjective("TB_" + gameName, "dummy", main.saves.GameScoreboardTitle);
		tp.obj.setDisplaySlot(DisplaySlot.SIDEBAR);

		// One hidden entry per team, so the board supports at most four teams.
		String[] listOfPrefixes = { "§f§0", "§f§1", "§f§2", "§f§3" };

		for (int i = 0; i < game.teams.size(); i++) {
			TeamBridge team = game.teams.get(i);
			TeamColor teamCol = Saves.teamColors.get(team.color);

			team.teamDisplay = sb.registerNewTeam("team" + i);
			team.teamDisplay.addEntry(listOfPrefixes[i]);
			team.teamDisplay.setPrefix(teamCol.getChatColor() + teamCol.getTeamName() + ": ");
			team.teamDisplay.setSuffix(ChatColor.WHITE + "0/" + main.saves.winningScore);
		}
		if (!tp.isSpectator) {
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

		// Scores order the lines from top to bottom. With two teams: blank at 6, team 0 at 5, team
		// 1 at 4, blank at 3, kills at 2, scores at 1 and blank at 0; spectators get no lines
		// below 3.
		tp.obj.getScore(ChatColor.GREEN.toString()).setScore(4 + game.teams.size());
		for (int i = 0; i < game.teams.size(); i++) {
			tp.obj.getScore(listOfPrefixes[game.teams.size() - i - 1]).setScore(4 + i);
		}
		tp.obj.getScore(ChatColor.DARK_RED.toString()).setScore(3);
		if (!tp.isSpectator) {
			tp.obj.getScore(ChatColor.DARK_AQUA.toString()).setScore(2);
			tp.obj.getScore(ChatColor.DARK_BLUE.toString()).setScore(1);
			tp.obj.getScore(ChatColor.RED.toString()).setScore(0);
		}

		player.setScoreboard(sb);
	}

	/**
	 * Rewrites the score suffixes on the player's current board; it expects the board built by
	 * CreateGameBoard, since it reads teams named team0, team1 and so on, plus K and S.
	 */
	public void UpdateScoreboard(Player player, Game game) {
		TeamPlayer tp = game.teamPlayers.get(player.getName());

		for (int i = 0; i < game.teams.size(); i++) {
			TeamBridge team = game.teams.get(i);
			player.getScoreboard().getTeam("team" + i).setSuffix(ChatColor.WHITE.toString() + team.scorePoints + "/"
					+ main.saves.winningScore);
		}
		if (!tp.isSpectator) {
			player.getScoreboard().getTeam("K").setSuffix(ChatColor.WHITE.toString() + tp.kills);
			player.getScoreboard().getTeam("S").setSuffix(ChatColor.WHITE.toString() + tp.scores);
		}
	}

	/**
	 * Lobby sidebar showing players present against capacity, such as 3/4, held in a team named W
	 * and stored in the Kills field.
	 */
	void CreateLobbyBoard(Player player, Game game) {
		String gameName = main.playersInGames.get(player.getName());

		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		TeamPlayer tp = game.teamPlayers.get(player.getName());
		tp.obj = sb.registerNewObjective("TB_L_" + gameName, "dummy", main.saves.LobbyScoreboardTitle);
		tp.obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		tp.Kills = sb.registerNewTeam("W");
		tp.Kills.addEntry(ChatColor.DARK_AQUA.toString());
		tp.Kills.setPrefix(main.saves.waitingText + ": ");
		tp.Kills.setSuffix(ChatColor.WHITE.toString() + game.teamPlayers.size() + "/"
				+ game.maxPlayersPerTeam * game.teams.size());

		tp.obj.getScore(ChatColor.DARK_RED.toString()).setScore(2);
		tp.obj.getScore(ChatColor.DARK_AQUA.toString()).setScore(1);
		tp.obj.getScore(ChatColor.RED.toString()).setScore(0);

		player.setScoreboard(sb);
	}

	/**
	 * Refreshes the W line; the player's current board must be the one from CreateLobbyBoard.
	 */
	void UpdateLobbyScoreboard(Player player, Game game) {
		player.getScoreboard().getTeam("W").setSuffix(ChatColor.WHITE.toString() + game.teamPlayers.size() + "/"
				+ game.maxPlayersPerTeam * game.teams.size());
	}

	/**
	 * Adds this match's kills, scores and a win for members of teamWonNumber to each player's
	 * stored totals, either in the local player config or in a MySQL table.
	 */
	void SavePlayersData(Game game) {
		// Local saving reads each total, adds this match's value and writes it back under the
		// uuid; missing keys read as 0, then the config is saved once.
		if (main.saves.isLocalSaved) {
			for (Entry<String, TeamPlayer> playerInGame : game.teamPlayers.entrySet()) {

				int kills = main.gamesLoader.playerConfig
						.getInt(playerInGame.getValue().uuid + ".kills");
				int scores = main.gamesLoader.playerConfig
						.getInt(playerInGame.getValue().uuid + ".scores");

				int finalKills = kills + playerInGame.getValue().kills;
				int finalScores = scores + playerInGame.getValue().scores;

				main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".name",
						playerInGame.getKey());
				main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".kills", finalKills);
				main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".scores",
						finalScores);

				if (game.teamWonNumber == playerInGame.getValue().teamNumber) {
					int wins = main.gamesLoader.playerConfig
							.getInt(playerInGame.getValue().uuid + ".wins");
					main.gamesLoader.playerConfig.set(playerInGame.getValue().uuid + ".wins", wins + 1);
				}
			}
			main.gamesLoader.SaveUserDataConfig();
		} else {
			Map<String, String> newUUIDs = new HashMap<String, String>();
			String or = "";
			for (Entry<String, TeamPlayer> playerInGame : game.teamPlayers.entrySet()) {
				or += "UUID = '" + playerInGame.getValue().uuid + "' OR ";

				newUUIDs.put(playerInGame.getValue().uuid, playerInGame.getKey());
			}
			// The loop leaves a trailing " OR " of four characters, which is cut off; two players
			// give UUID = 'a' OR UUID = 'b'.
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
			// Rows come back flattened, four values per row in the order of toGetRows, so i steps
			// by 4. Each matched uuid is removed from newUUIDs, and an update is queued only when
			// use.add returns true.
			for (int i = 0; i < res.size(); i += 4) {
				String uuid = (String) res.get(i);
				UserSaveEntry use = new UserSaveEntry((Integer) res.get(i + 1), (Integer) res.get(i + 2),
						(Integer) res.get(i + 3));
				TeamPlayer teamPlayer = game.teamPlayers.get(newUUIDs.get(uuid));
				if (use.add((teamPlayer.teamNumber == game.teamWonNumber) ? 1 : 0, teamPlayer.scores,
						teamPlayer.kills)) {
					commands.add("UPDATE TheBridge_UserData SET Wins='" + use.getWins() + "',Scores='"
							+ use.getScores() + "',Kills='" + use.getKills() + "' WHERE (UUID='" + uuid + "');");
				}
				newUUIDs.remove(uuid);
			}

			// Now only missing new players left
			for (Entry<String, String> playerToBeSaved : newUUIDs.entrySet()) {
				// Uuids never returned by the query get an insert with this match's values as
				// their first totals.
				TeamPlayer teamPlayer = game.teamPlayers.get(playerToBeSaved.getValue());
				commands.add("INSERT INTO TheBridge_UserData (UUID,Wins,Scores,Kills) VALUES ('"
						+ playerToBeSaved.getKey() + "', '" + ((teamPlayer.teamNumber == game.teamWonNumber) ? 1 : 0)
						+ "','" + teamPlayer.scores + "','" + teamPlayer.kills + "');");
			}

			MySql.ExeCommands(main.gamesLoader.connection, commands);
		}
	}

	// Borders/Others
	public static Vector GetBorderMax(Game game) {
		// Two-team box: along the play axis it reaches edge plus margin plus one, and across it
		// margin plus borderSide plus one. For POS_X, centre (0, 64, 0), edge 10, margin 5,
		// borderSide 3 and borderUp 4, max is (16, 74, 14).
		if (game.GetTeamsCount() == 2) {
			Vector dirVector = GetVectorFromGameDirection(game.borderMargin, game.edge, game.gameDirection);
			int maxX = game.gameCenterLocation.getBlockX() + (dirVector.getBlockX()) + 1 + game.borderMargin
					+ (game.gameDirection.equals(GameDirection.POS_X) || game.gameDirection.equals(GameDirection.NEG_X)
							? 0
							: Saves.borderSide);
			int maxY = game.gameCenterLocation.getBlockY() + game.borderMargin + 1 + Saves.borderUp;
			int maxZ = game.gameCenterLocation.getBlockZ() + (dirVector.getBlockZ()) + 1 + game.borderMargin
					+ (game.gameDirection.equals(GameDirection.POS_Z) || game.gameDirection.equals(GameDirection.NEG_Z)
							? 0
							: Saves.borderSide);
			return new Vector(maxX, maxY, maxZ);
		} else {
			int maxX = game.gameCenterLocation.getBlockX() + game.edge + game.borderMargin + 1;
			int maxY = game.gameCenterLocation.getBlockY() + game.borderMargin + 1 + Saves.borderUp;
			int maxZ = game.gameCenterLocation.getBlockZ() + game.edge + game.borderMargin + 1;
			return new Vector(maxX, maxY, maxZ);
		}
	}

	public static Vector GetBorderMin(Game game) {
		// Mirrors GetBorderMax on x and z, while the bottom sits bridgeYSize plus one below the
		// centre; the same example gives min x -16 and min z -14.
		if (game.GetTeamsCount() == 2) {
			Vector dirVector = GetVectorFromGameDirection(game.borderMargin, game.edge, game.gameDirection);
			int minX = game.gameCenterLocation.getBlockX() - (dirVector.getBlockX()) - game.borderMargin - 1
					- (game.gameDirection.equals(GameDirection.POS_X) || game.gameDirection.equals(GameDirection.NEG_X)
							? 0
							: Saves.borderSide);
			int minY = game.gameCenterLocation.getBlockY() - game.bridgeYSize - 1;
			int minZ = game.gameCenterLocation.getBlockZ() - (dirVector.getBlockZ()) - game.borderMargin - 1
					- (game.gameDirection.equals(GameDirection.POS_Z) || game.gameDirection.equals(GameDirection.NEG_Z)
							? 0
							: Saves.borderSide);
			return new Vector(minX, minY, minZ);
		} else {
			int minX = game.gameCenterLocation.getBlockX() - game.edge - game.borderMargin - 1;
			int minY = game.gameCenterLocation.getBlockY() - game.bridgeYSize - 1;
			int minZ = game.gameCenterLocation.getBlockZ() - game.edge - game.borderMargin - 1;
			return new Vector(minX, minY, minZ);
		}
	}

	/**
	 * Unit step along the direction's axis, scaled by number.
	 */
	public static Vector GetVectorFromGameDirection(int number, GameDirection gameDirection) {
		if (gameDirection.equals(GameDirection.NEG_X)) {
			return new Vector(-number, 0, 0);
		} else if (gameDirection.equals(GameDirection.POS_X)) {
			return new Vector(number, 0, 0);
		} else if (gameDirection.equals(GameDirection.NEG_Z)) {
			return new Vector(0, 0, -number);
		} else
			return new Vector(0, 0, number);
	}

	/**
	 * Places edge on the play axis and border on the other axis, for use as a half-extent.
	 */
	public static Vector GetVectorFromGameDirection(int border, int edge, GameDirection gameDirection) {
		if (gameDirection.equals(GameDirection.POS_X) || gameDirection.equals(GameDirection.NEG_X)) {
			return new Vector(edge, 0, border);
		} else
			return new Vector(border, 0, edge);
	}

	/**
	 * Rotates a template location's x/z offset from the centre by a quarter turn per team and sets
	 * a matching yaw. An offset of (10, 0) puts teams 0 to 3 at +X, +Z, -X and -Z, the same order
	 * in which GetNext turns the arms from POS_X. Team numbers above 3 use the last case.
	 */
	public Location GetLocationFromGameDirection4(Location location, Location center, GameDirection gameD,
			int teamNumber) {
		Location loc = location.clone();

		double difX = location.getX() - center.getX();
		double difZ = location.getZ() - center.getZ();

		float f = GetDirectionRotation(gameD);

		if (teamNumber == 0) {
			loc.setX(center.getX() + difX);
			loc.setZ(center.getZ() + difZ);
			loc.setYaw(f + 90f);
		} else if (teamNumber == 1) {
			loc.setX(center.getX() - difZ);
			loc.setZ(center.getZ() + difX);
			loc.setYaw(f + 180f);
		} else if (teamNumber == 2) {
			loc.setX(center.getX() - difX);
			loc.setZ(center.getZ() - difZ);
			loc.setYaw(f - 90f);
		} else {
			loc.setX(center.getX() + difZ);
			loc.setZ(center.getZ() - difX);
			loc.setYaw(f);
		}

		return loc;
	}

	/**
	 * Team 0 keeps the template offset and any other team gets it mirrored through the centre,
	 * with the yaw turned 180 degrees.
	 */
	public Location GetLocationFromGameDirection2(Location location, Location center, GameDirection gameD,
			int teamNumber) {
		Location loc = location.clone();
		float f = GetDirectionRotation(gameD);

		double difX = location.getX() - center.getX();
		double difZ = location.getZ() - center.getZ();

		if (teamNumber == 0) {
			loc.setX(center.getX() + difX);
			loc.setZ(center.getZ() + difZ);
			loc.setYaw(f + 90f);
		} else {
			loc.setX(center.getX() - difX);
			loc.setZ(center.getZ() - difZ);
			loc.setYaw(f - 90f);
		}

		return loc;
	}

	/**
	 * Quarter-turn cycle POS_X, POS_Z, NEG_X, NEG_Z and back to POS_X.
	 */
	public static GameDirection GetNext(GameDirection gameDirection) {
		if (gameDirection.equals(GameDirection.NEG_X)) {
			return GameDirection.NEG_Z;
		} else if (gameDirection.equals(GameDirection.POS_X)) {
			return GameDirection.POS_Z;
		} else if (gameDirection.equals(GameDirection.NEG_Z)) {
			return GameDirection.POS_X;
		} else
			return GameDirection.NEG_X;
	}

	/**
	 * Swaps to the reverse direction on the same axis.
	 */
	public static GameDirection GetOpposite(GameDirection gameDirection) {
		if (gameDirection.equals(GameDirection.NEG_X)) {
			return GameDirection.POS_X;
		} else if (gameDirection.equals(GameDirection.POS_X)) {
			return GameDirection.NEG_X;
		} else if (gameDirection.equals(GameDirection.NEG_Z)) {
			return GameDirection.POS_Z;
		} else
			return GameDirection.NEG_Z;
	}

	/**
	 * Base yaw for each direction; the location helpers add a per-team offset to it.
	 */
	public static float GetDirectionRotation(GameDirection gameDirection) {
		if (gameDirection.equals(GameDirection.NEG_X)) {
			return 180f;
		} else if (gameDirection.equals(GameDirection.POS_X)) {
			return 0f;
		} else if (gameDirection.equals(GameDirection.NEG_Z)) {
			return 270f;
		} else
			return 90f;
	}
}
