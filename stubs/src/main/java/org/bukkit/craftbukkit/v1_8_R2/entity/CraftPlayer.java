// Compile-only stand-in for the v1_8_R2 server's class (the real server is not available; see README.md): the
// running stand-in is v1_12_R1; this shell lets The Bridge's v1_8_R2 adapter compile.
package org.bukkit.craftbukkit.v1_8_R2.entity;

import org.bukkit.entity.Player;

import net.minecraft.server.v1_8_R2.EntityPlayer;

public class CraftPlayer extends Player {
	private CraftPlayer() {
		super(null, null, false);
	}

	public EntityPlayer getHandle() {
		return null;
	}
}
