// Compile-only stand-in for the v1_13_R1 server's class (the real server is not available; see README.md): the
// running stand-in is v1_12_R1; this shell lets The Bridge's v1_13_R1 adapter compile.
package net.minecraft.server.v1_13_R1;

public class EntityPlayer {
	public PlayerConnection playerConnection;
}
