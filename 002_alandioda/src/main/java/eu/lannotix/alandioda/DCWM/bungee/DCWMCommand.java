/*
 * Registers the proxy command dcwm; a non-player sender, such as the console, that gives exactly
 * the argument reload triggers the plugin's Reload.
 */
package eu.lannotix.alandioda.DCWM.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class DCWMCommand extends Command {
    main plugin;
    public DCWMCommand(main plugin) {
        super("dcwm");
        this.plugin = plugin;
    }
    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Players are dropped silently with no reply, so only non-player senders reach the reload
        // check.
        if (commandSender instanceof ProxiedPlayer) return;
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) plugin.Reload();
    }
}
