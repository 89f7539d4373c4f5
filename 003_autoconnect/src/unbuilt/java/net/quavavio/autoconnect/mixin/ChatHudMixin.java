/*
 * Changes how the chat hud adds messages. Messages containing the brand text are rebuilt from JSON
 * after BrandJson normalizes them. An identical line repeated within 60 seconds replaces its
 * earlier entry under the same id, shown with a count. Message ids are tracked through "/chatmenu
 * <uuid>" click events so quavavio$delete can remove a message later. Each wrapped line also
 * records its source message, so quavavio$messageAt can turn a screen point back into plain
 * text for the copy feature.
 */
package net.quavavio.autoconnect.mixin;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.quavavio.autoconnect.BrandJson;
import net.quavavio.autoconnect.ChatClipboard;
import net.quavavio.autoconnect.ChatTextCopy;
import net.quavavio.autoconnect.ImpactChatAccess;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public abstract class ChatHudMixin implements ImpactChatAccess, ChatClipboard {
    @Shadow
    private void method_1804(class_2561 message, int messageId) {
        throw new AssertionError();
    }

    @Shadow
    private void method_1807(int messageId) {
        throw new AssertionError();
    }

    /**
     * last, at and count describe the entry currently being collapsed into. id is the hud id of
     * that entry and increases by one for each new entry.
     */
    @Unique private String quavavio$last = "";
    @Unique private long quavavio$at;
    @Unique private int quavavio$count;
    @Unique private int quavavio$id = 1_000_000;
    /**
     * Insertion order lets the oldest uuid mapping be evicted first once there are more than 500.
     */
    @Unique private final Map<String, Integer> quavavio$messageIds = new LinkedHashMap<>();

    @Inject(method = "clear", at = @At("HEAD"))
    private void quavavio$reset(boolean clearHistory, CallbackInfo callback) {
        // id is not reset, so ids stay unique across clears.
        quavavio$last = "";
        quavavio$count = 0;
        quavavio$messageIds.clear();
    }

    @Inject(
        method = "addMessage(Lnet/minecraft/text/Text;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void quavavio$condense(class_2561 message, CallbackInfo callback) {
        String plainMessage = message.getString();
        if (plainMessage.contains("QUAVAVIO")
            || plainMessage.contains("ＩＭＰＡＣＴＧＲＩＥＦ")) {
            // The message goes through JSON only when it contains the brand text. The same
            // instance back from normalize means no change, and a null result from rebuilding
            // keeps the original.
            JsonElement json = class_2561.class_2562.method_10868(message);
            JsonElement normalized = BrandJson.normalize(json);
            if (normalized != json) {
                class_2561 branded = class_2561.class_2562.method_10872(normalized);
                if (branded != null) message = branded;
            }
        }

        String line = message.getString();
        long now = System.currentTimeMillis();
        // A new entry starts for an empty line, different text, or a gap of 60000 ms or more.
        // Otherwise the earlier entry is removed and re-added under the same id with a higher
        // count; for example, three identical lines in a minute leave one entry with count 3.
        if (line.isEmpty() || !line.equals(quavavio$last)
            || now - quavavio$at >= 60_000L) {
            quavavio$last = line;
            quavavio$count = 1;
            quavavio$id++;
        } else {
            quavavio$count++;
            method_1807(quavavio$id);
        }
        // The time is updated on every message, so the 60 second window runs from the latest
        // repeat.
        quavavio$at = now;
        class_5250 displayed = ChatTextCopy.display(message, quavavio$count);
        quavavio$remember(message, quavavio$id);
        method_1804(displayed, quavavio$id);
        // Cancelling skips the vanilla add, since the message was already added under this id.
        callback.cancel();
    }

    @Unique
    private void quavavio$remember(class_2561 message, int id) {
        // Walks the whole text tree. A uuid after the 10-character "/chatmenu " prefix is kept
        // only if it is 36 lowercase hex digits or dashes.
        class_2558 click = message.method_10866().method_10970();
        if (click != null && click.method_10844().startsWith("/chatmenu ")) {
            String uuid = click.method_10844().substring(10);
            if (uuid.matches("[a-f0-9-]{36}")) quavavio$messageIds.put(uuid, id);
        }
        for (class_2561 sibling : message.method_10855()) quavavio$remember(sibling, id);
        // Trimming runs after each node, so the map never keeps more than 500 entries.
        while (quavavio$messageIds.size() > 500) {
            quavavio$messageIds.remove(quavavio$messageIds.keySet().iterator().next());
        }
    }

    @Override
    @Unique
    public void quavavio$delete(String messageId) {
        // Clearing last when the newest entry is deleted stops the next identical message from
        // collapsing into an entry that is gone.
        Integer id = quavavio$messageIds.remove(messageId);
        if (id != null) {
            method_1807(id);
            if (id == quavavio$id) quavavio$last = "";
        }
    }
    @Shadow public abstract double method_1814();

    @Shadow public abstract int method_1813();

    @Shadow public abstract class_2583 method_1816(double x, double y);

    @Shadow @Final private class_310 field_2062;
    @Shadow @Final private List<class_303<class_5481>> field_2064;
    @Shadow private int field_2066;

    /**
     * Weak keys let entries disappear once the hud drops its wrapped line objects.
     */
    @Unique private final Map<class_303<?>, class_2561> quavavio$copySources = new WeakHashMap<>();

    @Redirect(
        method = "addMessage(Lnet/minecraft/text/Text;IIZ)V",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/List;add(ILjava/lang/Object;)V",
            ordinal = 0
        )
    )
    private void quavavio$rememberCopySource(
        List<Object> messages,
        int index,
        Object wrappedLine,
        class_2561 message,
        int id,
        int creationTick,
        boolean refresh
    ) {
        // The redirect performs the original list insert, then maps the wrapped line to the full
        // message it came from.
        messages.add(index, wrappedLine);
        quavavio$copySources.put((class_303<?>)wrappedLine, message);
    }

    @Override
    public String quavavio$messageAt(double x, double y) {
        if (method_1816(x, y) == null) return "";
        // lineY is measured up from the screen bottom, less 40. With a line height of 1, lineY 45
        // gives floor 45, divided by 9 gives 5, plus the scroll field_2066. The result must lie in
        // the visible range and within the list.
        double lineY = field_2062.method_22683().method_4502() - y - 40;
        double lineHeight = method_1814() * (1 + field_2062.field_1690.field_23932);
        int index = (int)(Math.floor(lineY / lineHeight) / 9 + field_2066);
        if (index < field_2066 || index >= field_2066 + method_1813()
            || index >= field_2064.size()) return "";
        class_2561 message = quavavio$copySources.get(field_2064.get(index));
        // Wrapped lines with no recorded source give an empty string, so no copy happens.
        return message == null ? "" : class_124.method_539(message.getString());
    }
}
