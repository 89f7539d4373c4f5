// Stand-in for Minecraft 1.16.5 (intermediary names): SoundEvents. Each constant registers its id in
// the sound event registry, as in the game. Only what the mod uses.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14671 = method_14838("entity.ender_dragon.growl");
    public static final class_3414 field_14709 = method_14838("entity.player.levelup");
    public static final class_3414 field_14713 = method_14838("entity.enderman.scream");
    public static final class_3414 field_14725 = method_14838("block.note_block.chime");
    public static final class_3414 field_14793 = method_14838("block.note_block.bell");
    public static final class_3414 field_14840 = method_14838("entity.player.attack.strong");
    public static final class_3414 field_15015 = method_14838("ui.button.click");
    public static final class_3414 field_15047 = method_14838("block.note_block.basedrum");
    public static final class_3414 field_15195 = method_14838("ui.toast.challenge_complete");
    public static final class_3414 field_15203 = method_14838("entity.elder_guardian.curse");

    static class_3414 method_14838(String id) {
        class_2960 key = new class_2960(id);
        return class_2378.method_10230(class_2378.field_11156, key, new class_3414(key));
    }
}
