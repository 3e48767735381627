package eu.lannotix.alandioda.DCWM.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Reload2 extends Command {
    main plugin;
    public Reload2(main plugin) {
        // Long alias of the same console-only reload command as dcwm.
        super("discordchatwithminecraft");
        this.plugin = plugin;
    }
    @Override
    public void execute(CommandSender commandSender, String[] strings) {
        if (commandSender instanceof ProxiedPlayer) return;
        // Extra arguments or any other word are silently ignored.
        if (strings.length == 1 && strings[0].equalsIgnoreCase("reload")) plugin.Reload();
    }
}
