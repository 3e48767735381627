/*
 * Bukkit event that carries the Game being started to its listeners.
 */
package eu.lannotix.alandioda.bridge.spigot.event;

import eu.lannotix.alandioda.bridge.spigot.game.Game;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GameStartEvent extends Event {
    /**
     * One handler list shared by every instance; getHandlers and the static getHandlerList must
     * both return it for Bukkit to dispatch this event.
     */
    private static final HandlerList handlers = new HandlerList();
    Game game;

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public GameStartEvent(Game game){
        this.game = game;
    }

    public Game getGame(){
        return this.game;
    }
}
