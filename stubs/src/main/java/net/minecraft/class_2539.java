// Stand-in for Minecraft 1.16.5 (intermediary names): NetworkState. The packet ids are the
// stand-in's own, not the game's: the client and the stand-in server (standin.game.Server) share
// this table. To add a packet, append its constructor to the state's list for its direction.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public enum class_2539 {
    /** HANDSHAKING */
    field_20590(-1, List.of(), List.of(class_2889::new)),
    /** PLAY */
    field_20591(0, List.of(class_2678::new, class_2635::new, class_2658::new, class_2661::new, class_2703::new, class_2613::new, class_2720::new,
        class_2762::new, class_2663::new),
        List.of(class_2797::new, class_2817::new, class_2813::new, class_2856::new, class_2799::new)),
    /** LOGIN */
    field_20593(2, List.of(class_2909::new, class_2901::new, class_2899::new),
        List.of(class_2915::new, class_2913::new));

    private final int field_20594;
    private final List<Supplier<class_2596<?>>> toClient, toServer;
    private final Map<Class<?>, Integer> clientIds = new HashMap<>(), serverIds = new HashMap<>();

    class_2539(int id, List<Supplier<class_2596<?>>> toClient, List<Supplier<class_2596<?>>> toServer) {
        this.field_20594 = id;
        this.toClient = toClient;
        this.toServer = toServer;
        for (int i = 0; i < toClient.size(); i++) clientIds.put(toClient.get(i).get().getClass(), i);
        for (int i = 0; i < toServer.size(); i++) serverIds.put(toServer.get(i).get().getClass(), i);
    }

    public int method_10785() {
        return field_20594;
    }

    public static class_2539 method_10782(int id) {
        for (class_2539 state : values()) if (state.field_20594 == id) return state;
        return null;
    }

    /** Stand-in: the id of a packet sent to the server (serverbound) or to the client, or null. */
    public Integer packetId(boolean serverbound, class_2596<?> packet) {
        return (serverbound ? serverIds : clientIds).get(packet.getClass());
    }

    /** Stand-in: a blank packet for an id, to read into; null if the id is unknown. */
    public class_2596<?> createPacket(boolean serverbound, int id) {
        List<Supplier<class_2596<?>>> list = serverbound ? toServer : toClient;
        return id >= 0 && id < list.size() ? list.get(id).get() : null;
    }

    /** The state a packet belongs to (either direction), or null. */
    public static class_2539 method_10786(class_2596<?> packet) {
        for (class_2539 state : values()) {
            if (state.clientIds.containsKey(packet.getClass()) || state.serverIds.containsKey(packet.getClass())) return state;
        }
        return null;
    }
}
