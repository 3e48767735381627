/*
 * Registers the proxy command discordchatwithminecraft with the same behaviour as dcwm: only a
 * non-player sender passing the single argument reload, in any letter case, calls the plugin's
 * Reload.
 */
package eu.lannotix.alandioda.DCWM.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class DiscordChatWithMinecraftCommand extends Command {
    main plugin;
    public DiscordChatWithMinecraftCommand(main plugin) {
        super("discordchatwithminecraft");
        this.plugin = plugin;
    }
    @Override
    public void execute(CommandSender commandSender, String[] args) {
        if (commandSender instanceof ProxiedPlayer) return;
        // Any other argument count or word does nothing and sends no message back.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) plugin.Reload();
    }
}
