/*
 * Holds a menu title and an ordered list of entry strings, stored as menu.item_<i> keys.
 */
package eu.lannotix.alandioda.spigot.SM;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    String title;
    List<String> menuList = new ArrayList<>();
}
