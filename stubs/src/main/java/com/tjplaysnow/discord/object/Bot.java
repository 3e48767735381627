// Stand-in for the Discord bot wrapper (not served; see README.md): the bot logs in to the stand-in Discord of the
// running stand-in server or proxy, as its thread says; the events added get every Discord event.
package com.tjplaysnow.discord.object;

import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.events.Event;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;

public class Bot {
	private JDA jda;
	public Bot(String token, String prefix) {
	}

	public void setBotThread(ThreadSpigot thread) {
		jda = ((CraftServer) Bukkit.getServer()).discord;
	}

	public void setBotThread(ThreadBungee thread) {
		jda = ((BungeeCord) ProxyServer.getInstance()).discord;
	}

	public void addEvent(Predicate<Event> event) {
		jda.addEventListener(event);
	}

	public JDA getBot() {
		return jda;
	}
}
