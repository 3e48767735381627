// Stand-in for the Discord bot wrapper (not served; see README.md): the bot's thread on the Spigot server. The
// stand-in Discord delivers its events on the console's thread, so it only holds the plug-in.
package com.tjplaysnow.discord.object;

import org.bukkit.plugin.Plugin;

public class ThreadSpigot {
	public ThreadSpigot(Plugin plugin) {
	}
}
