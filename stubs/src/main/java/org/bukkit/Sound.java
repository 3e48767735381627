// Stand-in for the Bukkit API's sounds (the real server is not available; see README.md). One union of the names
// the plug-ins use, old and new, and a few more so that lists of sounds have something to show.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BLOCK_PLING,
	BLOCK_NOTE_PLING,
	BLOCK_STONE_BREAK,
	DIG_STONE,
	ENTITY_EXPERIENCE_ORB_PICKUP,
	ENTITY_PLAYER_LEVELUP,
	NOTE_PLING,
	UI_BUTTON_CLICK,
}
