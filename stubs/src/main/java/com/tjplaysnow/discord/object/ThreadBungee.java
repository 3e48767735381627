// Stand-in for the Discord bot wrapper (not served; see README.md): the bot's thread on the BungeeCord proxy. The
// stand-in Discord delivers its events on the console's thread, so it only holds the plug-in.
package com.tjplaysnow.discord.object;

import net.md_5.bungee.api.plugin.Plugin;

public class ThreadBungee {
	public ThreadBungee(Plugin plugin) {
	}
}
