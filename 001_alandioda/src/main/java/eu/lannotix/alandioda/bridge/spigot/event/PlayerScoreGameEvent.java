/*
 * Bukkit event that pairs the scoring Player with their Game. Like GameEndEvent, it keeps one
 * static HandlerList, which both the instance accessor and the static accessor return.
 */
package eu.lannotix.alandioda.bridge.spigot.event;

import eu.lannotix.alandioda.bridge.spigot.game.Game;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player walks into another team's pit, before the points change.
 */
public class PlayerScoreGameEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    Player player;
    Game game;

    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit needs this static accessor to register listeners for the event.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public PlayerScoreGameEvent(Player player, Game game){
        this.player = player;
        this.game = game;
    }

    public Player getPlayer(){
        return this.player;
    }

    public Game getGame(){
        return this.game;
    }
}
