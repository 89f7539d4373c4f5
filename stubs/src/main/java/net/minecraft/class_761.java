// Stand-in for Minecraft 1.16.5 (intermediary names): WorldRenderer. render draws only the world's
// entities other than the camera's, each through the entity render dispatcher.
package net.minecraft;

public class class_761 {
    private final class_310 field_4088;
    private final class_898 field_4109;

    public class_761(class_310 client, class_898 dispatcher) {
        this.field_4088 = client;
        this.field_4109 = dispatcher;
    }

    public void method_22710(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline, class_4184 camera,
            class_757 gameRenderer, class_765 lightmap, class_1159 projection) {
        class_243 eye = camera.method_19326();
        for (class_1297 entity : field_4088.field_1687.method_18112()) {
            if (entity == field_4088.field_1724) continue;
            method_22977(entity, eye.field_1352, eye.field_1351, eye.field_1350, tickDelta, matrices, new class_4597.class_4598());
        }
    }

    public void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices,
            class_4597 vertexConsumers) {
        field_4109.method_3954(entity, entity.method_23317() - cameraX, entity.method_23318() - cameraY, entity.method_23321() - cameraZ,
            entity.field_6031, tickDelta, matrices, vertexConsumers, 15728880);
    }

    public static int method_23794(class_1920 a, class_2338 b) { return 0; }
    public void method_3279() {}
}
