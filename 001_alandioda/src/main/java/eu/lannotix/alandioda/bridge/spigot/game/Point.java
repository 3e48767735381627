/*
 * Integer x, y, z coordinates, package-private, defaulting to zero.
 */
package eu.lannotix.alandioda.bridge.spigot.game;

public class Point{
    int x;
    int y;
    int z;
}
