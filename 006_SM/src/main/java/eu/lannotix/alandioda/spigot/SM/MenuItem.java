/*
 * Holds two item stacks, an execution type defaulting to NONE, an exeName string and a sound name.
 */
package eu.lannotix.alandioda.spigot.SM;

import org.bukkit.inventory.ItemStack;

public class MenuItem {
    ItemStack item;
    ItemStack noPermsItem;
    main.ExecutionType exe = main.ExecutionType.NONE;
    String exeName;
    String sound;
}
