package eu.lannotix.alandioda.spigot.CM;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Applies main's chat, join, quit and kick settings. Fields of main are read at each event rather
 * than copied here, so the listener always sees their current values.
 */
public class listener implements Listener {

    private main main;

    public listener(main plugin) {
        this.main = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();

        // A chat another plug-in cancelled earlier (a muted player) does not reach this handler.
        // When disabled, the event passes through untouched. When enabled, it is cancelled and the
        // text is re-sent to each recipient.
        if(main.costumeChatEnabled) {
            //Cancels message being sent
            e.setCancelled(true);

            String message = e.getMessage();

            //If colors are enabled, replace '&' with color code
            if(main.colorCodes)
                message = message.replaceAll("&", "§");

            //Make it look pretty
            String format = main.getStructure(player, main.chatStructure);

            String world = player.getWorld().getName(); //get world player is in
            // Worlds not on the private list all map to the empty key, so they share one chat,
            // while a listed world only hears itself. Example: with list [a], a sender in b
            // reaches players in b and c but not in a.
            String senderGroup = main.privateChatWorlds.contains(world) ? world:"";

            for(Player p: Bukkit.getServer().getOnlinePlayers()) {
                String recipientGroup = main.privateChatWorlds.contains(p.getWorld().getName()) ? p.getWorld().getName():"";
                if(recipientGroup.equals(senderGroup)) {
                    p.sendMessage(format+message); //send the costume chat message!
                }
            }

        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        if(main.costumeJoinMessageEnabled) {

            String message = main.getStructure(e.getPlayer(), main.joinMessageStructure);

            // With the flag on, the custom text goes into the normal broadcast, which reaches
            // every world. With it off, the broadcast is blanked and only players outside private
            // worlds receive the text.
            if(!main.privateJoinAndLeaveMessages) {
                e.setJoinMessage("");

                // Foreach player that is NOT in a private chat world, then send them the message
                for(Player p: Bukkit.getOnlinePlayers()) {
                    if(!main.privateChatWorlds.contains(p.getWorld().getName()))
                        p.sendMessage(message);
                }
            } else {
                e.setJoinMessage(message);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if(main.costumeLeftMessageEnabled) {

            String message = main.getStructure(e.getPlayer(), main.leaveMessageStructure);

            if(!main.privateJoinAndLeaveMessages) {
                e.setQuitMessage("");

                // Foreach player that is NOT in a private chat world, then send them the message
                for(Player p: Bukkit.getOnlinePlayers()) {
                    if(!main.privateChatWorlds.contains(p.getWorld().getName()))
                        p.sendMessage(message);
                }
            } else {
                e.setQuitMessage(message);
            }
        }
    }

    @EventHandler
    public void onKick(PlayerKickEvent e) {
        // Kicks reuse the leave flag and the leave structure; the quit that follows sends the text.
        if(main.costumeLeftMessageEnabled) {
            String message = main.getStructure(e.getPlayer(), main.leaveMessageStructure);

            if(!main.privateJoinAndLeaveMessages) {
                e.setLeaveMessage("");
            } else {
                e.setLeaveMessage(message);
            }
        }
    }
}
