/*
 * Keeps the plugin's places, menu items, bars and menus as one YAML file each under the data
 * folder, with data.yml holding the name lists places, items, bars and menus plus the hubs list.
 * LoadSaves reads those lists from config and fills the plugin's maps from the matching files.
 * SaveSaves writes every map entry to its file, adds its name to the list, then writes data.yml.
 * config is assigned only in LoadDataConfig here, so that must run before either. Colour codes are
 * kept with & on disk and § in memory, and player data lives separately in playerConfig.
 */
package eu.lannotix.alandioda.spigot.SM;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.meta.ItemMeta;

public class LoadingAndSaving {
    /**
     * Owning plugin instance; its maps, hubs list and data folder are read and replaced through
     * this reference.
     */
    private main plugin;

    public LoadingAndSaving(main plugin){
        this.plugin = plugin;
    }

    /**
     * In-memory contents of data.yml; the Save methods add names to its lists, which reach disk
     * only when SaveDataConfig runs.
     */
    FileConfiguration config;
    /**
     * Contents of data/player/data.yml, filled by LoadUserDataConfig and written by
     * SaveUserDataConfig; SaveSaves does not write it.
     */
    FileConfiguration playerConfig;

    /**
     * Replaces hubs with the stored list, which is empty when the key is absent, then loads each
     * kind of entry. A listed name whose file is missing is skipped, and an entry with a bad enum
     * value throws and stops the rest of the load. Ends by loading playerConfig.
     */
    void LoadSaves(){
        plugin.hubs = config.getStringList("hubs");
        LoadPlaces();
        LoadMenuBars();
        LoadMenuItems();
        LoadMenuInventory();
        LoadUserDataConfig();
    }

    /**
     * Writes each entry of the four maps to its own file, registering its name in config as it
     * goes. Nothing in this class removes a name from those lists, so a name whose entry left a
     * map stays listed, and its file, if still present, is loaded again next time.
     */
    void SaveSaves(){
        for (Map.Entry<String, Place> entry : plugin.places.entrySet()) {
            SavePlace(entry.getKey());
        }
        for (Map.Entry<String, MenuItem> entry : plugin.menuItems.entrySet()) {
            SaveMenuItem(entry.getKey());
        }
        for (Map.Entry<String, ToolBar> entry : plugin.toolBars.entrySet()) {
            SaveMenuBar(entry.getKey());
        }
        for (Map.Entry<String, Menu> entry : plugin.menus.entrySet()) {
            SaveMenuInventory(entry.getKey());
        }
        config.set("hubs", plugin.hubs);
        // Must come after the loops, since they only change the lists in memory.
        SaveDataConfig();
    }

    /**
     * Builds a Place from data/place/<name>.yml for each name in the places list, overwriting any
     * map entry with the same name.
     */
    void LoadPlaces(){
        List<String> places = config.getStringList("places");
        File loadFile;
        for (String name:places) {
            loadFile = new File(plugin.getDataFolder() + "/data/place/" + name + ".yml");
            if(loadFile.exists()){
                FileConfiguration dataFile = YamlConfiguration.loadConfiguration(loadFile);
                Place place = new Place();

                // Needs an exact GameMode constant name such as ADVENTURE; a missing or unknown
                // value makes valueOf throw.
                place.gamemode = GameMode.valueOf(dataFile.getString("place.GameMode"));

                String worldName = dataFile.getString("place.location.world");
                // Null when the world is not loaded; the Location then has no world, which
                // SavePlace checks before writing.
                World world = Bukkit.getWorld(worldName);
                double x = dataFile.getDouble("place.location.x");
                double y = dataFile.getDouble("place.location.y");
                double z = dataFile.getDouble("place.location.z");
                float yaw = (float) dataFile.getDouble("place.location.yaw");
                float pitch = (float) dataFile.getDouble("place.location.pitch");
                place.location = new Location(world,x,y,z,yaw,pitch);

                place.message = dataFile.getString("place.message");
                // Turns stored & codes into § for display, e.g. &aHi becomes §aHi; a missing
                // message stays null.
                place.message = place.message != null ? place.message.replaceAll("&","§"):place.message;

                place.sound = dataFile.getString("place.sound");

                place.title = dataFile.getString("place.title");
                place.title = place.title != null ? place.title.replaceAll("&","§"):place.title;

                place.menu = dataFile.getString("place.menu");

                // Missing boolean keys read as false and missing numbers as 0, overriding Place
                // defaults such as canPickUpItems true and speed 1.
                place.canPickUpItems = dataFile.getBoolean("place.Can_Pick_Up_Items");
                place.isGravity = dataFile.getBoolean("place.Is_Gravity");
                place.clearInventory = dataFile.getBoolean("place.Clear_Inventory");
                place.invulnerable = dataFile.getBoolean("place.Invulnerable");
                place.isRestricted = dataFile.getBoolean("place.Is_Restricted");
                place.canFly = dataFile.getBoolean("place.Can_Fly");
                // The Hunger key feeds dontUpdateHunger.
                place.dontUpdateHunger = dataFile.getBoolean("place.Hunger");
                place.speed = dataFile.getInt("place.Speed");

                // Same rule as GameMode: the stored text must match a constant of the enum
                // exactly.
                place.weather = main.WeatherType.valueOf(dataFile.getString("place.Weather"));
                place.time = main.TimeType.valueOf(dataFile.getString("place.Time"));

                place.border_enabled = dataFile.getBoolean("place.border.enabled");
                place.border_pos_x = dataFile.getInt("place.border.pos.x");
                place.border_pos_y = dataFile.getInt("place.border.pos.y");
                place.border_pos_z = dataFile.getInt("place.border.pos.z");
                place.border_neg_x = dataFile.getInt("place.border.neg.x");
                place.border_neg_y = dataFile.getInt("place.border.neg.y");
                place.border_neg_z = dataFile.getInt("place.border.neg.z");

                plugin.places.put(name,place);
            }
        }
    }

    /**
     * Does nothing for a name not in places. Otherwise creates the folder and file if needed,
     * merges the place's values into whatever the file already holds and saves it.
     */
    void SavePlace(String name){
        if(plugin.places.containsKey(name)){
            File saveFile = new File(plugin.getDataFolder() + "/data/place/" + name + ".yml");
            if(!saveFile.exists()){
                saveFile.getParentFile().mkdirs();
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                saveFile = new File(plugin.getDataFolder(), "data/place/" + name + ".yml");
            }
            // Loading the existing file first means keys skipped below, such as a null message or
            // title, keep their earlier values.
            FileConfiguration dataFile = YamlConfiguration.loadConfiguration(saveFile);
            try {
                Place place = plugin.places.get(name);

                dataFile.set("place.GameMode", place.gamemode.toString());

                // A world that was not loaded when the place was read leaves its name in the file
                // as it was.
                if (place.location.getWorld() != null) {
                    dataFile.set("place.location.world", place.location.getWorld().getName());
                }
                dataFile.set("place.location.x", place.location.getX());
                dataFile.set("place.location.y", place.location.getY());
                dataFile.set("place.location.z", place.location.getZ());
                dataFile.set("place.location.yaw", place.location.getYaw());
                dataFile.set("place.location.pitch", place.location.getPitch());

                if (place.message != null) {
                    // Reverses the load step, e.g. §aHi is written as &aHi.
                    dataFile.set("place.message", place.message.replaceAll("§", "&"));
                }

                dataFile.set("place.sound", place.sound);

                if(place.title != null){
                    dataFile.set("place.title", place.title.replaceAll("§","&"));
                }

                dataFile.set("place.menu", place.menu);

                dataFile.set("place.Can_Pick_Up_Items",place.canPickUpItems);
                dataFile.set("place.Is_Gravity",place.isGravity);
                dataFile.set("place.Clear_Inventory",place.clearInventory);
                dataFile.set("place.Invulnerable",place.invulnerable);
                dataFile.set("place.Is_Restricted",place.isRestricted);
                dataFile.set("place.Can_Fly",place.canFly);
                dataFile.set("place.Hunger",place.dontUpdateHunger);
                dataFile.set("place.Speed",place.speed);
                dataFile.set("place.Weather",place.weather.toString());
                dataFile.set("place.Time",place.time.toString());
                dataFile.set("place.border.enabled",place.border_enabled);
                dataFile.set("place.border.pos.x",place.border_pos_x);
                dataFile.set("place.border.pos.y",place.border_pos_y);
                dataFile.set("place.border.pos.z",place.border_pos_z);
                dataFile.set("place.border.neg.x",place.border_neg_x);
                dataFile.set("place.border.neg.y",place.border_neg_y);
                dataFile.set("place.border.neg.z",place.border_neg_z);

                // Only IOException is caught here; any other exception thrown above leaves both
                // the file and the places list unchanged.
                dataFile.save(saveFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Adds the name to the places list in config so LoadPlaces finds it; this change stays
            // in memory until SaveDataConfig.
            List<String> places = config.getStringList("places");
            if(!places.contains(name)){
                places.add(name);
                config.set("places", places);
            }
        }
    }

    /**
     * Same pattern as SavePlace, for data/items/<name>.yml.
     */
    void SaveMenuItem(String name){
        if(plugin.menuItems.containsKey(name)){
            File saveFile = new File(plugin.getDataFolder() + "/data/items/" + name + ".yml");
            if(!saveFile.exists()){
                saveFile.getParentFile().mkdirs();
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                saveFile = new File(plugin.getDataFolder(), "data/items/" + name + ".yml");
            }
            FileConfiguration dataFile = YamlConfiguration.loadConfiguration(saveFile);
            try {
                MenuItem item = plugin.menuItems.get(name);
                // A name mapped to null writes nothing to the file but is still added to the items
                // list.
                if(item != null) {
                    // The ItemStacks go through Bukkit's own serialisation and are read back with
                    // getItemStack.
                    dataFile.set("item.data.perms", item.item);
                    dataFile.set("item.data.noperms", item.noPermsItem);
                    // Stored as the constant name so LoadMenuItems can restore it with valueOf.
                    dataFile.set("item.exe", item.exe.toString());
                    dataFile.set("item.exe_name", item.exeName);
                    dataFile.set("item.sound", item.sound);
                    dataFile.save(saveFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<String> items = config.getStringList("items");
            if(!items.contains(name)){
                items.add(name);
                config.set("items", items);
            }
        }
    }

    /**
     * Rebuilds each MenuItem listed under items from data/items/<name>.yml.
     */
    void LoadMenuItems(){
        List<String> items = config.getStringList("items");
        File loadFile;
        for (String name:items) {
            loadFile = new File(plugin.getDataFolder() + "/data/items/" + name + ".yml");
            if(loadFile.exists()){
                FileConfiguration dataFile = YamlConfiguration.loadConfiguration(loadFile);
                MenuItem item = new MenuItem();

                // The perms stack must be present and have meta, since its meta is used directly;
                // the noperms stack is optional.
                item.item = dataFile.getItemStack("item.data.perms");
                ItemMeta meta = item.item.getItemMeta();
                // Writes the entry name into the stack's localized name, so each loaded stack
                // carries the key it is stored under.
                meta.setLocalizedName(name);
                item.item.setItemMeta(meta);

                item.noPermsItem = dataFile.getItemStack("item.data.noperms");
                if(item.noPermsItem != null) {
                    ItemMeta meta2 = item.noPermsItem.getItemMeta();
                    if(meta2 != null) {
                        meta2.setLocalizedName(name);
                        item.noPermsItem.setItemMeta(meta2);
                    }
                }

                // Needs a valid ExecutionType constant name, as with the Place enums.
                item.exe = main.ExecutionType.valueOf(dataFile.getString("item.exe"));

                item.exeName = dataFile.getString("item.exe_name");

                item.sound = dataFile.getString("item.sound");

                plugin.menuItems.put(name,item);
            }
        }
    }

    /**
     * Writes a bar as nine keys, bar.item_0 to bar.item_8.
     */
    void SaveMenuBar(String name){
        if(plugin.toolBars.containsKey(name)){
            File saveFile = new File(plugin.getDataFolder() + "/data/bars/" + name + ".yml");
            if(!saveFile.exists()){
                saveFile.getParentFile().mkdirs();
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                saveFile = new File(plugin.getDataFolder(), "data/bars/" + name + ".yml");
            }
            FileConfiguration dataFile = YamlConfiguration.loadConfiguration(saveFile);
            try {
                ToolBar bar = plugin.toolBars.get(name);
                for (int i = 0; i < 9; i++) {
                    // itemNames needs at least nine elements; a shorter list throws
                    // IndexOutOfBoundsException, which is not caught. A null name removes its key,
                    // and loading reads it back as null.
                    dataFile.set("bar.item_" + i, bar.itemNames.get(i));
                }
                dataFile.save(saveFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<String> bars = config.getStringList("bars");
            if(!bars.contains(name)){
                bars.add(name);
                config.set("bars", bars);
            }
        }
    }

    void LoadMenuBars(){
        List<String> bars = config.getStringList("bars");
        File loadFile;
        for (String name:bars) {
            loadFile = new File(plugin.getDataFolder() + "/data/bars/" + name + ".yml");
            if(loadFile.exists()){
                FileConfiguration dataFile = YamlConfiguration.loadConfiguration(loadFile);
                ToolBar bar = new ToolBar();

                // Always adds exactly nine names, null where a key is missing, so the list index
                // matches the key number.
                for (int i = 0; i < 9; i++) {
                    bar.itemNames.add(dataFile.getString("bar.item_" + i));
                }

                plugin.toolBars.put(name,bar);
            }
        }
    }

    /**
     * Writes the title, the entry count and one key per entry, menu.item_0 upward.
     */
    void SaveMenuInventory(String name){
        if(plugin.menus.containsKey(name)){
            File saveFile = new File(plugin.getDataFolder() + "/data/menus/" + name + ".yml");
            if(!saveFile.exists()){
                saveFile.getParentFile().mkdirs();
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                saveFile = new File(plugin.getDataFolder(), "data/menus/" + name + ".yml");
            }
            FileConfiguration dataFile = YamlConfiguration.loadConfiguration(saveFile);
            try {
                Menu menu = plugin.menus.get(name);

                dataFile.set("menu.title", menu.title);
                // The count tells LoadMenuInventory how many keys to read. Keys from a longer
                // earlier version stay in the file but are ignored, e.g. shrinking from 5 to 3
                // leaves item_3 and item_4 unread.
                dataFile.set("menu.size", menu.menuList.size());
                for (int i = 0; i < menu.menuList.size(); i++) {
                    dataFile.set("menu.item_" + i, menu.menuList.get(i));
                }

                dataFile.save(saveFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<String> menus = config.getStringList("menus");
            if(!menus.contains(name)){
                menus.add(name);
                config.set("menus", menus);
            }
        }
    }

    void LoadMenuInventory(){
        List<String> menus = config.getStringList("menus");
        File loadFile;
        for (String name:menus) {
            loadFile = new File(plugin.getDataFolder() + "/data/menus/" + name + ".yml");
            if(loadFile.exists()){
                FileConfiguration dataFile = YamlConfiguration.loadConfiguration(loadFile);
                Menu menu = new Menu();

                menu.title = dataFile.getString("menu.title");
                // A missing size reads as 0, giving an empty menuList.
                int size = dataFile.getInt("menu.size");
                for (int i = 0; i < size; i++) {
                    menu.menuList.add(dataFile.getString("menu.item_" + i));
                }

                plugin.menus.put(name,menu);
            }
        }
    }

    /**
     * Writes the whole config to data.yml, creating the folder and file first if needed.
     */
    void SaveDataConfig() {
        File saveFile = new File(plugin.getDataFolder() + "/data.yml");
        if(!saveFile.exists()){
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
     * Both branches leave config loaded; a newly created empty file yields an empty config, so
     * every list read from it is empty.
     */
    void LoadDataConfig() {
        File loadFile = new File(plugin.getDataFolder() + "/data.yml");
        if (loadFile.exists()) {
            config = YamlConfiguration.loadConfiguration(loadFile);
        } else {
            loadFile.getParentFile().mkdirs();
            try {
                loadFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            config = YamlConfiguration.loadConfiguration(loadFile);
        }
    }

    /**
     * Same as SaveDataConfig but for playerConfig in data/player/data.yml, a separate file from
     * the top-level data.yml.
     */
    void SaveUserDataConfig() {
        File saveFile = new File(plugin.getDataFolder() + "/data/player/data.yml");
        if(!saveFile.exists()){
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
     * Mirrors LoadDataConfig for playerConfig.
     */
    void LoadUserDataConfig() {
        File loadFile = new File(plugin.getDataFolder() + "/data/player/data.yml");
        if (loadFile.exists()) {
            playerConfig = YamlConfiguration.loadConfiguration(loadFile);
        } else {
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
