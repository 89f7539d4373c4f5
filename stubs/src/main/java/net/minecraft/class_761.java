// Stand-in for Minecraft 1.16.5 (intermediary names): WorldRenderer. render draws the world's
// entities (the camera's own entity only in third person); a player drawn reports its skin texture
// bound to the stand-in's readout. Nothing else of the world is drawn.
package net.minecraft;

public class class_761 {
    private final class_310 field_4088;

    public class_761(class_310 client) {
        this.field_4088 = client;
    }

    public void method_22710(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline, class_4184 camera,
                             class_757 gameRenderer, class_765 lightmap, class_1159 projection) {
        class_243 cam = camera.method_19326();
        for (class_1297 entity : field_4088.field_1687.method_18112()) {
            if (entity == camera.method_19331() && !camera.method_19333()) continue;
            method_22977(entity, cam.field_1352, cam.field_1351, cam.field_1350, tickDelta, matrices, null);
        }
    }

    public void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices, class_4597 vertexConsumers) {
        if (entity instanceof class_742 player) field_4088.method_1531().method_22813(player.method_3117());
    }

    public static int method_23794(class_1920 a, class_2338 b) { return 0; }
    public void method_3279() {}
}
