package eu.lannotix.alandioda.DCWM.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Reload1 extends Command {
    main plugin;
    public Reload1(main plugin) {
        super("dcwm");
        this.plugin = plugin;
    }
    @Override
    public void execute(CommandSender commandSender, String[] strings) {
        // Player senders are ignored, so only the console can reload.
        if (commandSender instanceof ProxiedPlayer) return;
        // Only exactly "reload", any case, acts; other arguments do nothing.
        if (strings.length == 1 && strings[0].equalsIgnoreCase("reload")) plugin.Reload();
    }
}
