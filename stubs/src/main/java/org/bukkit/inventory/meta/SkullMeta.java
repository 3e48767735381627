// Stand-in for the Bukkit API's skull meta (the real server is not available; see README.md). Like the server's,
// its runtime class has a private field "profile" that plug-ins set by reflection.
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
	private GameProfile profile;

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && java.util.Objects.equals(profile, ((SkullMeta) o).profile);
	}
}
