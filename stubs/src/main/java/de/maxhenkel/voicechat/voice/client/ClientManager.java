// Stand-in for Simple Voice Chat: ClientManager. Only what the mod uses.
package de.maxhenkel.voicechat.voice.client;

public class ClientManager {
    public static ClientVoicechat getClient() { return null; }
    public static ClientPlayerStateManager getPlayerStateManager() { return null; }
}
