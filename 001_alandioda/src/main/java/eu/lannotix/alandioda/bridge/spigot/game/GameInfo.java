/*
 * Mutable pair of a name and a points count, both public.
 */
package eu.lannotix.alandioda.bridge.spigot.game;

public class GameInfo {
    public String name;
    public int points;

    public GameInfo(){
    }
}
