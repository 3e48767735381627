/*
 * Mutable integer x, y, z coordinates with public fields, defaulting to zero.
 */
package eu.lannotix.alandioda.bridge.spigot;

public class Point {
    public int x;
    public int y;
    public int z;
}
