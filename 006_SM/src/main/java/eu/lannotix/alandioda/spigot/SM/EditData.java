/*
 * Bundles two package-visible strings, what and name, with no behaviour.
 */
package eu.lannotix.alandioda.spigot.SM;

public class EditData {
    String what;
    String name;
}
