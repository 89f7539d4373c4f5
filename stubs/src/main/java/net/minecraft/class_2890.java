// Stand-in for Minecraft 1.16.5 (intermediary names): ServerHandshakePacketListener (the stand-in
// server reads packets without listeners; this only types the handshake packet).
package net.minecraft;

public interface class_2890 extends class_2547 {
}
