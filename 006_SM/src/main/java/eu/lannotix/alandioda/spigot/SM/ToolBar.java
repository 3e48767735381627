/*
 * Holds a bar's item names; LoadingAndSaving reads and writes exactly nine, at positions 0 to 8.
 */
package eu.lannotix.alandioda.spigot.SM;

import java.util.ArrayList;
import java.util.List;

public class ToolBar {
    List<String> itemNames = new ArrayList<String>();
}
