/*
 * Holds one string, lobby, with no behaviour of its own.
 */
package eu.lannotix.alandioda.spigot.SM;

public class PlayerProperties {
    String lobby;
}
