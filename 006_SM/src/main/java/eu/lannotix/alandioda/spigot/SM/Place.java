/*
 * Holds one place's settings: game mode, time and weather (both IGNORE by default), location, text
 * and sound, player flags and six border coordinates. In the shared declaration only
 * dontUpdateHunger starts true; clearInventory, invulnerable, isRestricted and canFly start false.
 */
package eu.lannotix.alandioda.spigot.SM;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class Place {
    GameMode gamemode = GameMode.ADVENTURE;
    main.TimeType time = main.TimeType.IGNORE;
    main.WeatherType weather = main.WeatherType.IGNORE;
    Location location;
    String title, message, sound, menu;
    boolean canPickUpItems = true;
    boolean isGravity = true;
    boolean clearInventory,invulnerable,isRestricted,canFly,dontUpdateHunger = true;
    int speed = 1;
    boolean border_enabled;
    int border_pos_x,border_pos_y,border_pos_z,border_neg_x,border_neg_y,border_neg_z;
}
