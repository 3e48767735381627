// Stand-in for CraftBukkit's player class (the real server is not available; see README.md). getHandle() gives
// the stand-in NMS player, whose connection shows title packets on the console.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import net.minecraft.server.v1_12_R1.EntityPlayer;

public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, Location location, boolean playedBefore) {
		super(name, location, playedBefore);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
