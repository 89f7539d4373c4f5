/*
 * Builds the chat line that is actually shown for a message: a new text holding the message, and
 * for a line repeated within a minute a grey " (xN)" counter after it. The message itself is never
 * changed, since the chat keeps reading its click events and copy text.
 */
package net.quavavio.autoconnect;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_5250;

public final class ChatTextCopy {
    private ChatTextCopy() {}

    /** The line to show; count 1 shows the message alone, count 3 adds " (x3)". */
    public static class_5250 display(class_2561 message, int count) {
        // An empty parent with the message as its child keeps the message's own style and
        // siblings, and the counter is added beside it rather than into it.
        class_5250 line = new class_2585("").method_10852(message);
        // ChatDedupe and ChatNotice strip exactly this " (xN)" tail again.
        if (count > 1) line.method_10852(new class_2585(" (x" + count + ")").method_27692(class_124.field_1080));
        return line;
    }
}
