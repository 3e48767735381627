// Stand-in for the Minecraft server's packet type (the real server is not available; see README.md).
package net.minecraft.server.v1_12_R1;

public interface Packet {
}
