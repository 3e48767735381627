/*
 * Bukkit event reporting that a Game moved from one TheBridge.GameState to another, carrying the
 * game plus both states.
 */
package eu.lannotix.alandioda.bridge.spigot.event;

import eu.lannotix.alandioda.bridge.spigot.TheBridge;
import eu.lannotix.alandioda.bridge.spigot.game.Game;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GameStateChangeEvent extends Event {
    /**
     * Static so all instances share one list; both accessors below return it, as Bukkit's event
     * registration requires.
     */
    private static final HandlerList handlers = new HandlerList();
    Game game;
    TheBridge.GameState stageFrom;
    TheBridge.GameState stageTo;

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * from and to are stored as given; nothing checks that they differ.
     */
    public GameStateChangeEvent(Game game, TheBridge.GameState from, TheBridge.GameState to){
        this.game = game;
        stageFrom = from;
        stageTo = to;
    }

    public Game getGame(){
        return this.game;
    }

    public TheBridge.GameState getFrom(){
        return this.stageFrom;
    }
    public TheBridge.GameState getTo(){
        return this.stageTo;
    }


}
