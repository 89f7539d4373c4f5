// Stand-in for Minecraft 1.16.5 (intermediary names): LivingEntityRenderer. render() sets up the
// transforms, poses the model with setAngles and runs the feature renderers, as in the game; the
// pose is reported to the stand-in's readout instead of being rasterized.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737;
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    protected class_922(class_898 dispatcher, M model, float shadowRadius) {
        super(dispatcher);
        this.field_4737 = model;
    }

    protected final boolean method_4046(class_3887<T, M> feature) { return field_4738.add(feature); }

    public M method_4038() { return field_4737; }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        class_1159 at = matrices.method_23760().method_23761();
        float x = at.tx, y = at.ty, z = at.tz;
        float age = entity.field_6012 + tickDelta;
        float bodyYaw = entity.field_6283;
        // Only the body-yaw turn is applied here. The game also flips, scales and lowers the
        // stack, and turns dying, sleeping or spinning entities. It also interpolates body yaw,
        // head yaw and pitch.
        method_4058(entity, matrices, age, bodyYaw, tickDelta);
        float limbDistance = Math.min(1.0F, entity.field_6211 + (entity.field_6225 - entity.field_6211) * tickDelta);
        float limbAngle = entity.field_6249 - entity.field_6225 * (1.0F - tickDelta);
        float headYaw = entity.field_6241 - bodyYaw, pitch = entity.field_5965;
        field_4737.method_2819(entity, limbAngle, limbDistance, age, headYaw, pitch);
        class_1159 moved = matrices.method_23760().method_23761();
        standin.game.Readout.model(String.format(java.util.Locale.ROOT, "%s shift=(%.2f,%.2f,%.2f) %s", entity.method_5477().getString(),
            moved.tx - x, moved.ty - y, moved.tz - z, field_4737 instanceof class_572 ? ((class_572<?>) field_4737).angles() : ""));
        for (class_3887<T, M> feature : field_4738) {
            feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, age, headYaw, pitch);
        }
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** The game's: a label unless the HUD is hidden or the entity is the camera's. */
    @Override
    protected boolean method_3921(T entity) {
        // Unlike the game, this stub does not check invisibility, team rules, distance or
        // passengers.
        class_310 client = class_310.method_1551();
        class_1297 camera = client.method_1560() != null ? client.method_1560() : client.field_1724;
        return !client.field_1690.field_1842 && entity != camera;
    }

    protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
        matrices.method_22907(class_1160.field_20705.method_23214(180.0F - bodyYaw));
    }
}
