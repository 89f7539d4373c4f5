// Stand-in for Minecraft 1.16.5 (intermediary names): MutableText. Only what the mod uses.
package net.minecraft;

import java.util.function.UnaryOperator;

public interface class_5250 extends class_2561 {
    class_5250 method_10852(class_2561 text);

    class_5250 method_10862(class_2583 style);

    default class_5250 method_27693(String text) {
        return method_10852(new class_2585(text));
    }

    default class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(method_10866()));
    }

    default class_5250 method_27696(class_2583 style) {
        return method_10862(style.method_27702(method_10866()));
    }

    default class_5250 method_27692(class_124 formatting) {
        return method_10862(method_10866().method_27706(formatting));
    }

    default class_5250 method_27695(class_124... formattings) {
        return method_10862(method_10866().method_27705(formattings));
    }
}
