// Stand-in for Simple Voice Chat: VoicechatClient. Its client initializer (run by the stand-in
// client at start, as Fabric runs client entrypoints) reads the client config and the player
// volumes, registers the key bindings and loads the `voicechat` plugin entrypoints; fire hands an
// event to the plugins' handlers.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.config.ClientConfig;
import de.maxhenkel.voicechat.config.PlayerVolumeConfig;
import de.maxhenkel.voicechat.voice.client.ClientManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VoicechatClient {
    private static final Logger LOGGER = LogManager.getLogger("voicechat");
    public static ClientConfig CLIENT_CONFIG;
    public static PlayerVolumeConfig PLAYER_VOLUME_CONFIG;
    private static final List<Object[]> HANDLERS = new ArrayList<>();

    public static void onInitializeClient(class_310 client) {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("voicechat");
        CLIENT_CONFIG = new ClientConfig(dir.resolve("voicechat-client.properties"));
        PLAYER_VOLUME_CONFIG = new PlayerVolumeConfig(dir.resolve("voicechat-volumes.properties"));
        ClientManager.registerKeys(client.field_1690);
        EventRegistration registration = new EventRegistration() {
            @Override
            public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
                HANDLERS.add(new Object[]{eventClass, onEvent});
            }
        };
        for (VoicechatPlugin plugin : FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin.class)) {
            plugin.registerEvents(registration);
            LOGGER.info("Loaded plugin {}", plugin.getPluginId());
        }
    }

    /** Runs, in registration order, every handler registered for a type the event is. */
    @SuppressWarnings("unchecked")
    public static void fire(Event event) {
        for (Object[] handler : HANDLERS) {
            if (((Class<?>) handler[0]).isInstance(event)) ((Consumer<Event>) handler[1]).accept(event);
        }
    }
}
