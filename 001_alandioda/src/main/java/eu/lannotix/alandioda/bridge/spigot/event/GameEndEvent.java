/*
 * Bukkit event that carries the Game that ended. All instances share one static HandlerList.
 */
package eu.lannotix.alandioda.bridge.spigot.event;

import eu.lannotix.alandioda.bridge.spigot.game.Game;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GameEndEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    Game game;

    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit looks up this static method when it registers listeners for the event.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public GameEndEvent(Game game){
        this.game = game;
    }

    public Game getGame(){
        return this.game;
    }
}
