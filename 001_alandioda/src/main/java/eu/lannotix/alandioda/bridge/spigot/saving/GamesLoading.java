/*
 * Persists bridge game definitions as YAML under the plugin data folder and restores them into
 * main.gamesList at startup. The constructor runs LoadSaves, which first reads data.yml into
 * config, then either loads the per-player YAML or opens a MySQL connection depending on
 * main.saves.isLocalSaved, and finally rebuilds each game listed under the "games" key from
 * data/games/<name>.yml. SaveGame writes one game back to its own file and adds its name to that
 * list, so a game saved once is found again on the next start; SaveSaves does this for every game
 * in gamesList. config must be loaded before SaveGame or SaveDataConfig run.
 */
package eu.lannotix.alandioda.bridge.spigot.saving;

import eu.lannotix.alandioda.bridge.spigot.TheBridge;
import eu.lannotix.alandioda.bridge.spigot.game.Game;
import eu.lannotix.alandioda.bridge.spigot.game.GameManager;
import eu.lannotix.alandioda.bridge.spigot.game.TeamBridge;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.util.Vector;

public class GamesLoading
{

    private TheBridge main;

    /**
     * Holds data.yml; its "games" string list names the game files that LoadSaves reads back.
     */
    public FileConfiguration config;
    /**
     * Set only when saves are local, by LoadUserDataConfig; SaveUserDataConfig writes it to
     * data/player/data.yml.
     */
    public FileConfiguration playerConfig;

    /**
     * Set by StartMysql; stays null when local saving is on or the connection attempt fails.
     */
    public Connection connection;



    /**
     * Loading runs here, so config and gamesList are already filled once the object exists.
     */
    public GamesLoading(TheBridge _main)
    {
        main = _main;
        LoadSaves();
    }

    void LoadSaves()
    {
        LoadDataConfig();
        // Exactly one user-data backend is prepared: the local player YAML file or the MySQL
        // table.
        if(main.saves.isLocalSaved)
        {
            LoadUserDataConfig();
        }else
            {
                StartMysql();
            }

        // A listed name with no matching file is skipped by LoadGame without any message.
        List<String> gamesSavedNames = config.getStringList("games");
        for(String gameName: gamesSavedNames)
        {
            LoadGame(gameName);
        }
    }

    /**
     * Repeats the isLocalSaved check and also requires mysqlEnabled, so it does nothing otherwise;
     * failures are logged and leave connection unchanged.
     */
    private void StartMysql()
    {
        if(main.saves.mysqlEnabled && !main.saves.isLocalSaved)
        {
            main.getLogger().info("MySql Enabled! connecting...");

            try {
                // openConnection hands back the existing connection when it is still open,
                // otherwise opens a new one.
                connection =
                        MySql.openConnection(connection,main.saves.host, main.saves.port, main.saves.database, main.saves.username, main.saves.password);

                if(connection != null) {
                    main.getLogger().info("MySql connection established!");
                    // Creates the user stats table, keyed by UUID, only when it does not exist
                    // yet.
                    MySql.createTable(connection, "TheBridge_UserData", "`UUID` VARCHAR(45) NULL, `Wins` INT NOT NULL, `Scores` INT NOT NULL, `Kills` INT NOT NULL", "UUID");
                }
            } catch (ClassNotFoundException e) {
                main.getLogger().info("MySql connection failed!");
                e.printStackTrace();
            } catch (SQLException e) {
                main.getLogger().info("MySql connection failed!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Each SaveGame call may also rewrite data.yml when the name is not yet in the games list.
     */
    public void SaveSaves()
    {

        for(String gameName: main.gamesList.keySet())
        {
            SaveGame(gameName);
        }

    }


    /**
     * Builds a Game from data/games/<name>.yml and registers it in gamesList under name; when the
     * file is missing nothing is added.
     */
    @SuppressWarnings("Duplicates")
    void LoadGame(String name)
    {
        File loadFile = new File(main.getDataFolder() + "/data/games/" + name + ".yml");
        if(loadFile.exists())
        {
            FileConfiguration dataFile = YamlConfiguration.loadConfiguration(loadFile);

            Game game = new Game();

            // Bukkit.getWorld returns null when the named world is not loaded, and every location
            // below then carries that world value.
            World gameWorld = Bukkit.getWorld(dataFile.getString("game.world"));

            game.bridgeYSize = dataFile.getInt("game.bridge.size.y");

            Location center = new Location(gameWorld, dataFile.getDouble("game.center.x"), dataFile.getDouble("game.center.y"), dataFile.getDouble("game.center.z"));
            Location pit = new Location(gameWorld, dataFile.getDouble("game.pit.x"), dataFile.getDouble("game.pit.y"), dataFile.getDouble("game.pit.z"));
            Location spawn = new Location(gameWorld, dataFile.getDouble("game.spawn.x"), dataFile.getDouble("game.spawn.y"), dataFile.getDouble("game.spawn.z"));
            Location respawn = new Location(gameWorld, dataFile.getDouble("game.respawn.x"), dataFile.getDouble("game.respawn.y"), dataFile.getDouble("game.respawn.z"));

            // valueOf throws unless the stored text is exactly a GameDirection constant name,
            // which matches what SaveGame writes with name().
            game.gameDirection = GameManager.GameDirection.valueOf(dataFile.getString("game.direction"));
            // The YAML key game.bridge.border maps to edge and game.border maps to borderMargin;
            // SaveGame writes the same pairs.
            game.edge = dataFile.getInt("game.bridge.border");
            game.borderMargin = dataFile.getInt("game.border");
            game.gameCenterLocation = center;
            game.pit = pit;
            game.spawn = spawn;
            game.respawn = respawn;
            game.gameName = name;


            game.maxPlayersPerTeam = dataFile.getInt("game.team.max-players");

            ConfigurationSection section = dataFile.getConfigurationSection("game.teams");

            // teams are stored as game.teams.team1, team2, ... holding the team color
            if(section != null )
            for(int i = 0; i < section.getKeys(false).size(); i++){



                String start = "game.teams.team";

                // getInt yields 0 for a missing key, so a gap in the numbering gives a team with
                // color 0.
                int teamColor = dataFile.getInt(start + (i + 1));

                TeamBridge teamBridge = new TeamBridge(teamColor,null, null, null);

                game.teams.add(teamBridge);
            }



            // Borders are computed only after the fields above are set, since GetBorderMax and
            // GetBorderMin receive the whole game.
            Vector max = GameManager.GetBorderMax(game);
            game.gameBorderMax = new Location(game.gameCenterLocation.getWorld(), max.getX(), max.getY(), max.getZ());

            Vector min = GameManager.GetBorderMin(game);
            game.gameBorderMin = new Location(game.gameCenterLocation.getWorld(), min.getX(), min.getY(), min.getZ());


            // Loading a name again replaces the earlier entry in the map.
            main.gamesList.put(name,game);

        }



    }

    /**
     * Does nothing when gamesList has no game of that name. The file is created if needed, then
     * loaded and overwritten key by key, so keys not set here keep their earlier values.
     */
    public void SaveGame(String name) {
        Game game = main.gamesList.get(name);
        if(game != null) {
            File saveFile = new File(main.getDataFolder() + "/data/games/" + name + ".yml");
            if (!saveFile.exists()) {
                saveFile.getParentFile().mkdirs();
                try {
                    saveFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Rebuilds the same path from the data folder and a relative name, pointing at the
                // file just created.
                saveFile = new File(main.getDataFolder(), "data/games/" + name + ".yml");
            }

            FileConfiguration dataFile = YamlConfiguration.loadConfiguration(saveFile);

            try {

                dataFile.set("game.world", game.gameCenterLocation.getWorld().getName());

                dataFile.set("game.bridge.size.y", game.bridgeYSize);

                // Center and pit are stored as block coordinates, spawn and respawn as exact
                // doubles; a center x of 10.7 is written as 10 and read back as 10.0.
                dataFile.set("game.center.x", game.gameCenterLocation.getBlockX());
                dataFile.set("game.center.y", game.gameCenterLocation.getBlockY());
                dataFile.set("game.center.z", game.gameCenterLocation.getBlockZ());

                dataFile.set("game.bridge.border", game.edge);

                dataFile.set("game.pit.x", game.pit.getBlockX());
                dataFile.set("game.pit.y", game.pit.getBlockY());
                dataFile.set("game.pit.z", game.pit.getBlockZ());

                dataFile.set("game.spawn.x", game.spawn.getX());
                dataFile.set("game.spawn.y", game.spawn.getY());
                dataFile.set("game.spawn.z", game.spawn.getZ());

                dataFile.set("game.respawn.x", game.respawn.getX());
                dataFile.set("game.respawn.y", game.respawn.getY());
                dataFile.set("game.respawn.z", game.respawn.getZ());


                dataFile.set("game.direction", game.gameDirection.name());

                dataFile.set("game.border", game.borderMargin);

                dataFile.set("game.team.max-players", game.maxPlayersPerTeam);

                // teams the game no longer has must not stay in the file
                dataFile.set("game.teams", null);
                for (int i = 0; i < game.teams.size(); i++) {
                    dataFile.set("game.teams.team" + (i + 1), game.teams.get(i).color);
                }

                // If saving throws IOException, the trace is printed and the name is still added
                // to the games list below.
                dataFile.save(saveFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // data.yml is rewritten only when the name is new, so repeated saves of a known game
            // touch only its own file.
            List<String> games = config.getStringList("games");
            if (!games.contains(name)) {
                games.add(name);
                config.set("games", games);
                SaveDataConfig();
            }
        }

    }


    /**
     * Creates data.yml and its folder when absent, then writes config into it; failures are
     * printed, not thrown.
     */
    public void SaveDataConfig()
    {
        File saveFile = new File(main.getDataFolder() + "/data.yml");
        if(!saveFile.exists())
        {
            saveFile.getParentFile().mkdirs();
            try {
                saveFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        try {
            config.save(saveFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Either branch leaves config loaded from data.yml, empty for a new file, and the save that
     * follows writes it straight back to disk.
     */
    void LoadDataConfig(){
        File loadFile = new File(main.getDataFolder()+"/data.yml");
        if(loadFile.exists())
        {
           config =  YamlConfiguration.loadConfiguration(loadFile);

        }else
            {
                loadFile.getParentFile().mkdirs();
                try {
                    loadFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                config = YamlConfiguration.loadConfiguration(loadFile);
            }
        try {
            config.save(loadFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes playerConfig, which LoadUserDataConfig sets only when saves are local.
     */
    public void SaveUserDataConfig()
    {

        File saveFile = new File(main.getDataFolder()+"/data/player"+"/data.yml");
        if(!saveFile.exists())
        {
            saveFile.getParentFile().mkdirs();
            try {
                saveFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        try {
            playerConfig.save(saveFile);
        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    /**
     * Follows LoadDataConfig for data/player/data.yml but does not write the file back after
     * loading.
     */
    void LoadUserDataConfig()
    {
        File loadFile = new File(main.getDataFolder()+"/data/player"+"/data.yml");

        if(loadFile.exists())
        {
            playerConfig =  YamlConfiguration.loadConfiguration(loadFile);

        }else
            {
                loadFile.getParentFile().mkdirs();
                try {
                    loadFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                playerConfig = YamlConfiguration.loadConfiguration(loadFile);
            }
    }



}
