/*
 * Reads a plugin's FileConfiguration once, in the constructor, into fields holding message texts,
 * scoreboard and menu labels, timings, team colours, exit item settings and optional MySQL
 * settings. Most display strings pass through replaceAll to turn '&' codes into '§' formatting
 * codes, and addColorCodesToList does the same for every line of a list. Some fields and lists are
 * static, so values written during construction are reached through the class itself. A missing
 * string that is passed to replaceAll, an unknown material name or an out-of-range colour makes
 * the constructor throw instead of leaving a field unset.
 */
package eu.lannotix.alandioda.bridge.spigot.saving;

import eu.lannotix.alandioda.bridge.spigot.PlayButton;
import eu.lannotix.alandioda.bridge.spigot.game.TeamColor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Saves
{
	//perms
	public String permUse = "TheBridge.play";
	public String permAdmin = "TheBridge.admin";
	
	//config
	public String endCommand; 
	public boolean fireworksEnabled;
	public boolean savePlayersInventory;
	public boolean fallDamageEnabled;
	public boolean isLocalSaved;
	
	public int waitingInLobby;
	public int waitingForNextRound;
	public int waitingBeforeEnd;
	/**
	 * Neither value is loaded from the config: they keep 30*60 = 1800 and 50*60 = 3000.
	 */
	public int maxGameTime = 30*60;
	public int lastDamagedTime = 50*60;
	public int arrowRefresh;
	public int spectatorBorder;
	public int pitRadius;
	/**
	 * Static, yet assigned by the constructor, so the last constructed instance decides the value
	 * read through the class.
	 */
	public static int borderUp;
	public static int borderSide;

	public float startPercentage;

	public int winningScore;
	/**
	 * Static and shared; the constructor appends one entry per team without clearing the list
	 * first. inventoryBar and inventoryRItems are not filled anywhere in this class.
	 */
	public static List<TeamColor> teamColors = new ArrayList<TeamColor>();
	public static List<ItemStack> inventoryBar = new ArrayList<ItemStack>();
	public static List<Integer> inventoryRItems = new ArrayList<Integer>();
	
	//mysql
	boolean mysqlEnabled;
	String host;
	String database;
	String username;
	String password;
	int port;
	
	//ui
	public String waitingForPlayersTitle;
	public String startingTitle;
	public String startingSubtitle;
	public String startingActionBar;
	
	public String noGamesAvailableText;
	public String gameEndingText;
	public String gameStartingText;
	public String gameFightText;
	public String teamWinText;
	public String playerScoresText; 
	public String everoneLeavesText;
	
	public String  youAreAlreadyInGameText;
	public String youAreNotInGameText;
	public String  gameCanNotBeFoundText;
	public String  incorrectUseOfCommandText;
	public String  tooManyPlayersText;
	
	public String  joinText;
	public String  leaveText;
	
	public String killedMessageText;
	public String killedByKillerText;
	public String deathKnockedText;
	public String deathFallText;

	
	public String GameScoreboardTitle;
	public String killsText;
	public String scoresText;
	
	public String LobbyScoreboardTitle;
	public String waitingText;
	
	public String menuTitle;
	public Material buttonMaterial;
	public int buttonData;
	public String exitTitleText;
	public Material exitMaterial;
	public List<String> exitList;
	/**
	 * The constructor adds eight buttons: indices 0 to 3 are the two-team modes and 4 to 7 the
	 * four-team modes, each ordered solo, double, triple, quadruple.
	 */
	public List<PlayButton> playButtons = new ArrayList<PlayButton>();
	
	public Saves(FileConfiguration conf)
	{

		//messages 
		killedMessageText = conf.getString("killed_msg");
		killedByKillerText = conf.getString("killed_by_killer_msg");
		deathKnockedText = conf.getString("death_knocked_msg");
		deathFallText = conf.getString("death_fall_void_msg");
		joinText = conf.getString("join_msg");
		leaveText = conf.getString("leave_msg");
		// replaceAll takes a regex, but '&' has no special meaning in one, so "&aReady" becomes
		// "§aReady".
		startingTitle = conf.getString("Starting_Title").replaceAll("&", "§");
		startingSubtitle = conf.getString("Starting_Subtitle").replaceAll("&", "§");
		startingActionBar = conf.getString("Starting_Actionbar").replaceAll("&", "§");
		playerScoresText = conf.getString("Player_scores");
		everoneLeavesText = conf.getString("All_Player_leave").replaceAll("&", "§");
		noGamesAvailableText = conf.getString("No_games_available").replaceAll("&", "§");
		gameEndingText = conf.getString("Game_ending").replaceAll("&", "§");
		teamWinText = conf.getString("Team_wins").replaceAll("&", "§");
		gameStartingText = conf.getString("Starting_game").replaceAll("&", "§");
		gameFightText = conf.getString("Fight").replaceAll("&", "§");

		//errors
		youAreAlreadyInGameText = conf.getString("You_are_already_in_game").replaceAll("&", "§");
		youAreNotInGameText = conf.getString("You_are_not_in_game").replaceAll("&", "§");
		gameCanNotBeFoundText  = conf.getString("Game_couldnt_be_found").replaceAll("&", "§");
		incorrectUseOfCommandText  = conf.getString("incorrect_use_of_command").replaceAll("&", "§");
		tooManyPlayersText = conf.getString("too_many_players").replaceAll("&", "§");
		
		//ingame scoreboard
		waitingForPlayersTitle = conf.getString("Waiting_For_Players_Title").replaceAll("&","§");
		
		GameScoreboardTitle = conf.getString("Game.Scoreboard_Title").replaceAll("&", "§");
		killsText = conf.getString("Game.kills_text");
		scoresText = conf.getString("Game.scores_text");
		
		LobbyScoreboardTitle = conf.getString("Lobby.Scoreboard_Title").replaceAll("&", "§");
		waitingText = conf.getString("Lobby.waiting_text");
		
		//Menu
		menuTitle = conf.getString("Menu.Title");
		// Material.valueOf needs the exact enum constant name; an unknown name throws
		// IllegalArgumentException.
		buttonMaterial = Material.valueOf(conf.getString("Menu.Item.Material"));
		// getInt gives 0 when the key is absent.
		buttonData = conf.getInt("Menu.Item.Data");
		
		pitRadius = conf.getInt("pit_radius");
		//playbuttons
		playButtons.add(new PlayButton(conf.getString("Menu.two_teams.solo.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.two_teams.solo.lore"))));
		playButtons.add(new PlayButton(conf.getString("Menu.two_teams.double.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.two_teams.double.lore"))));
		playButtons.add(new PlayButton(conf.getString("Menu.two_teams.triple.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.two_teams.triple.lore"))));
		playButtons.add(new PlayButton(conf.getString("Menu.two_teams.quadruple.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.two_teams.quadruple.lore"))));
		
		playButtons.add(new PlayButton(conf.getString("Menu.four_teams.solo.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.four_teams.solo.lore"))));
		playButtons.add(new PlayButton(conf.getString("Menu.four_teams.double.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.four_teams.double.lore"))));
		playButtons.add(new PlayButton(conf.getString("Menu.four_teams.triple.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.four_teams.triple.lore"))));
		playButtons.add(new PlayButton(conf.getString("Menu.four_teams.quadruple.title").replaceAll("&", "§"), addColorCodesToList(conf.getStringList("Menu.four_teams.quadruple.lore"))));
		
		//teams
		ConfigurationSection section = conf.getConfigurationSection("Teams");
		// Without a Teams section, teamColors is left as it was.
		if(section != null)
		{
			// Only the number of keys under Teams is used: with three keys the loop reads
			// Teams.Team1, Teams.Team2 and Teams.Team3. Keys named any other way are not matched.
			for(int i = 0; i < section.getKeys(false).size(); i++)
			{
				String start = "Teams.Team" + (i+1);
				String prefixColor = conf.getString(start + ".ColorPrefx").replaceAll("&", "§");
				String teamName =  conf.getString(start + ".ColorName");
				// Color.fromRGB rejects components outside 0 to 255 with IllegalArgumentException;
				// an absent component reads as 0.
				Color color = Color.fromRGB(
						conf.getInt(start + ".Color.r"), 
						conf.getInt(start + ".Color.g"), 
						conf.getInt(start + ".Color.b"));
				Material colorMaterial = Material.valueOf(conf.getString(start + ".BlockMaterial"));
				TeamColor teamColor = new TeamColor(prefixColor, teamName, color, colorMaterial);
				teamColors.add(teamColor);
			}
		}
		
		//gamemode config
		endCommand = conf.getString("End_Command");
		fireworksEnabled = conf.getBoolean("Fireworks_enabled");
		savePlayersInventory = conf.getBoolean("Save_players_inventory");
		waitingInLobby = conf.getInt("Waiting_In_Lobby");
		waitingForNextRound = conf.getInt("Waiting_For_Next_Round");
		waitingBeforeEnd = conf.getInt("Waiting_Before_End");
		winningScore = conf.getInt("Winning_Score");
		// Read as a double and narrowed to float.
		startPercentage = (float) conf.getDouble("Start_percentage");
		arrowRefresh = conf.getInt("Arrow_refresh");
		fallDamageEnabled = conf.getBoolean("Fall_damage");
		spectatorBorder = conf.getInt("Spectator_border");
		borderSide = conf.getInt("Border_side");
		borderUp = conf.getInt("Border_Up");
		
		//saves
		isLocalSaved = conf.getBoolean("Save_Locally");
		
		//exit
		exitTitleText = conf.getString("Exit.name").replaceAll("&", "§");
		exitMaterial = Material.valueOf(conf.getString("Exit.material"));
		// getStringList gives an empty list for an absent key, so exitList is then empty rather
		// than null.
		exitList = addColorCodesToList(conf.getStringList("Exit.list"));
		
		//mysql
		mysqlEnabled = conf.getBoolean("MySql.Enabled");
		if(mysqlEnabled)
		{
			host = conf.getString("MySql.Host");
			database = conf.getString("MySql.Database");
			username = conf.getString("MySql.User");
			password = conf.getString("MySql.Password");
			port = conf.getInt("MySql.Port");
		}
	}
	
	/**
	 * Builds and returns a new list with each line converted the same way as single strings; the
	 * input list is not changed, and an empty input gives an empty result.
	 */
	List<String> addColorCodesToList(List<String> list)
	{
		List<String> listOut = new ArrayList<String>();
		for(String line : list)
		{
			listOut.add(line.replaceAll("&", "§"));
		}
		return listOut;
	}
}
