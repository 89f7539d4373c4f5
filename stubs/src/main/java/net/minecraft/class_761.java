// Stand-in for Minecraft 1.16.5 (intermediary names): WorldRenderer. render() draws the world's
// entities through the EntityRenderDispatcher as in the game (the camera's own entity only in third
// person); a player drawn reports its skin texture bound to the readout. There is no terrain and
// nothing is rasterized.
package net.minecraft;

public class class_761 {
    private final class_310 field_4088;
    private final class_898 field_4109;
    private final class_4599 field_20951;

    public class_761(class_310 client, class_4599 bufferBuilders) {
        this.field_4088 = client;
        this.field_4109 = client.method_1561();
        this.field_20951 = bufferBuilders;
    }

    public void method_22710(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline, class_4184 camera,
                             class_757 gameRenderer, class_765 lightmap, class_1159 projection) {
        class_243 at = camera.method_19326();
        class_4604 frustum = new class_4604();
        class_4597.class_4598 immediate = field_20951.method_23000();
        for (class_1297 entity : field_4088.field_1687.method_18112()) {
            if (!field_4109.method_3950(entity, frustum, at.field_1352, at.field_1351, at.field_1350)) continue;
            if (entity == camera.method_19331() && !camera.method_19333()) continue;
            method_22977(entity, at.field_1352, at.field_1351, at.field_1350, tickDelta, matrices, immediate);
        }
        immediate.method_22993();
    }

    public void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices, class_4597 vertexConsumers) {
        if (entity instanceof class_742 player) field_4088.method_1531().method_22813(player.method_3117());
        field_4109.method_3954(entity, entity.method_23317() - cameraX, entity.method_23318() - cameraY, entity.method_23321() - cameraZ,
            entity.field_6031, tickDelta, matrices, vertexConsumers, 15728880);
    }

    public static int method_23794(class_1920 a, class_2338 b) { return 15728880; }
    public void method_3279() {}
}
