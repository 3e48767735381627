/*
 * Plain holder pairing a name string with an integer point count.
 */
package eu.lannotix.alandioda.bridge.spigot;

public class GameInfo {
	String name;
	int points;
}
