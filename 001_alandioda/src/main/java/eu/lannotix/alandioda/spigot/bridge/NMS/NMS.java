/*
 * Declares the version-specific calls the plugin needs: title, subtitle, action bar and reset
 * sending, sound lookups, a team setting and the two inventory handlers. There is one implementing
 * class per server version.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scoreboard.Team;

/**
 * Interface which allows access to versioned NMS methods
 * */
public interface NMS {
    void sendTitle(Player player, String tittle, int fadeIn, int stay, int fadeOut);

    void sendActionBar(Player player, String tittle, int fadeIn, int stay, int fadeOut);

    void sendSubtitle(Player player, String tittle, int fadeIn, int stay, int fadeOut);

    void sendReset(Player player);

    /**
     * Escapes backslashes and double quotes, so the text stays one JSON string.
     */
    static String escapeJson(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: say "hi" becomes say \"hi\". String.valueOf turns a null argument
        // into the text null.
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    Sound getToneSound();
    Sound getDigSound();
    void setCollision(Team team);

    void OnClickInInventory(listener bridgeListener, InventoryClickEvent e);
    void OnPlayerCloseInventory(listener bridgeListener, InventoryCloseEvent e);

}
