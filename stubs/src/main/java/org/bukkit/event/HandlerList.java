// Stand-in for the Bukkit API (the real server is not available; see README.md). The stand-in's PluginManager
// dispatches by the handler methods' parameter types, so this list only has to exist.
package org.bukkit.event;

public class HandlerList {
}
