/*
 * Bukkit event raised for a player killed inside a Game, carrying the player, the game, a game
 * name and a message.
 */
package eu.lannotix.alandioda.bridge.spigot.event;

import eu.lannotix.alandioda.bridge.spigot.game.Game;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerKilledInGameEvent extends Event {
    /**
     * Shared static list returned by both handler accessors, needed for Bukkit dispatch.
     */
    private static final HandlerList handlers = new HandlerList();
    Player player;
    Game game;
    /**
     * Passed in separately and returned by getName as given, not read from the Game object.
     */
    String gameName;
    String message;

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public PlayerKilledInGameEvent(Player player, Game game, String gameName, String message){
        this.player = player;
        this.game = game;
        this.gameName=gameName;
        this.message=message;
    }

    public Player getPlayer(){
        return this.player;
    }
    public Game getGame(){
        return this.game;
    }
    public String getName(){return this.gameName;}
    public String getMessage(){return this.message;}
}
