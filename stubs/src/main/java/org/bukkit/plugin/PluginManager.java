// Stand-in for the Bukkit API's plug-in manager (the real server is not available; see README.md): it finds the
// @EventHandler methods of registered listeners, public or not, and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
	}

	private final Server server;
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				EventHandler info = m.getAnnotation(EventHandler.class);
				if (info != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
					m.setAccessible(true);
					handlers.add(new Handler(plugin, listener, m, info));
				}
			}
		handlers.sort(Comparator.comparing(h -> h.info.priority()));
	}

	public void callEvent(Event event) {
		for (Handler h : new ArrayList<>(handlers)) {
			Class<?> type = h.method.getParameterTypes()[0];
			if (!type.isInstance(event) || listOwner(type) != listOwner(event.getClass())
					|| (h.info.ignoreCancelled() && event.isCancelled()))
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				server.print("[error] Could not pass event " + event.getEventName() + " to " + h.plugin.getName() + ": "
						+ e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
		if (plugin instanceof org.bukkit.plugin.java.JavaPlugin jp)
			jp.setEnabled(false);
	}

	/** As on a server, a handler gets the events of its parameter type's handler list: the nearest class that
	 *  declares getHandlerList (PlayerTeleportEvent has its own, so PlayerMoveEvent handlers do not get it). */
	private static Class<?> listOwner(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals("getHandlerList"))
					return c;
		return null;
	}
}
