// Stand-in for JDA 3 (not served; see README.md).
package net.dv8tion.jda.core.events;

public abstract class Event {
}
