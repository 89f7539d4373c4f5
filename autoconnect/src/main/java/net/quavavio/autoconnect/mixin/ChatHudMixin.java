/*
 * Takes over the chat HUD's addMessage(Text). It normalizes branded JSON, applies streamer
 * masking, and collapses a line repeated within a minute into one entry with a count. It then
 * re-adds the result through method_1804 under its own id and cancels vanilla. remember maps
 * /chatmenu UUID keys to those ids so quavavio$delete can remove the line later. A redirect on
 * the line list wraps each rendered line with ChatWave and records its source message for
 * messageAt.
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
import net.quavavio.autoconnect.ui.ChatNotice;
import net.quavavio.autoconnect.ui.ChatWave;
import net.quavavio.autoconnect.ui.DeathMark;
import net.quavavio.autoconnect.ui.ScreenshotNotice;
import net.quavavio.autoconnect.ui.StreamerMode;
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

/** Condenses repeated chat lines, tracks chat-menu message ids for deletion and remembers copy sources. */
@Mixin(class_338.class)
public abstract class ChatHudMixin implements ImpactChatAccess, ChatClipboard {
    @Shadow private void method_1804(class_2561 text, int id) { throw new AssertionError(); }
    @Shadow private void method_1807(int id) { throw new AssertionError(); }
    /**
     * Holds the masked text of the previous line; an empty string means there is nothing to
     * condense with.
     */
    @Unique private String quavavio$last = "";
    @Unique private long quavavio$at;
    @Unique private int quavavio$count;
    /**
     * Ids are incremented before use, so the first one issued is 1000001.
     */
    @Unique private int quavavio$id = 1000000;
    /**
     * Insertion order lets the 500-entry cap in remember evict the oldest keys first.
     */
    @Unique private final Map<String, Integer> quavavio$messageIds = new LinkedHashMap<>();

    @Inject(method = "clear", at = @At("HEAD"))
    private void quavavio$reset(boolean clearHistory, CallbackInfo info) {
        // The id counter is not reset, so ids keep rising across clears.
        quavavio$last = ""; quavavio$count = 0; quavavio$messageIds.clear();
    }

    @Inject(method = "addMessage(Lnet/minecraft/text/Text;)V", at = @At("HEAD"), cancellable = true)
    private void quavavio$condense(class_2561 text, CallbackInfo info) {
        String plain = text.getString();
        // A line telling where the player died becomes the death mark.
        DeathMark.see(plain);
        // Streamer mode masking, before the cards take their lines, so no card shows what chat hides.
        text = StreamerMode.mask(text);
        // A saved screenshot becomes its corner notice and the server's system lines become cards;
        // either way the line is not added here.
        if (ScreenshotNotice.capture(class_310.method_1551(), text) || ChatNotice.take(text)) {
            info.cancel();
            return;
        }
        // Lines carrying the server name get their JSON normalized by BrandJson.
        if (plain.contains("QUAVAVIO") || plain.contains("\uFF29\uFF2D\uFF30\uFF21\uFF23\uFF34\uFF27\uFF32\uFF29\uFF25\uFF26")) {
            JsonElement json = class_2561.class_2562.method_10868(text);
            JsonElement edited = BrandJson.normalize(json);
            // normalize signals no change by returning the same object, which is tested by
            // reference. A null deserialization keeps the original text.
            if (edited != json) {
                class_2561 branded = class_2561.class_2562.method_10872(edited);
                if (branded != null) text = branded;
            }
        }
        // The comparison uses the text after masking, so the duplicate check works on what is
        // shown.
        String key = text.getString();
        long now = System.currentTimeMillis();

        // The same line again within a minute replaces the previous one with a higher count.
        if (!key.isEmpty() && key.equals(this.quavavio$last) && (now - this.quavavio$at) < 60000L) {
            this.quavavio$count++;
            this.method_1807(this.quavavio$id);
        } else {
            this.quavavio$last = key;
            this.quavavio$count = 1;
            this.quavavio$id++;
        }

        this.quavavio$at = now;
        class_5250 shown = ChatTextCopy.display(text, this.quavavio$count);
        // Keys are recorded against the id before the line is added, including on repeats where
        // the id is reused.
        this.quavavio$remember(text, this.quavavio$id);
        this.method_1804(shown, this.quavavio$id);
        info.cancel();
    }

    @Unique
    private void quavavio$remember(class_2561 text, int id) {
        // The click event is read from the root style and then, by recursion, from every sibling.
        // The key must be exactly 36 characters of lowercase hex and hyphens.
        class_2558 event = text.method_10866().method_10970();
        if (event != null && event.method_10844().startsWith("/chatmenu ")) {
            String key = event.method_10844().substring("/chatmenu ".length());
            if (key.matches("[a-f0-9-]{36}")) this.quavavio$messageIds.put(key, id);
        }
        for (class_2561 sibling : text.method_10855()) this.quavavio$remember(sibling, id);
        // Runs in every recursive call and trims the map to 500 entries by removing the oldest
        // first.
        while (this.quavavio$messageIds.size() > 500) {
            this.quavavio$messageIds.remove(this.quavavio$messageIds.keySet().iterator().next());
        }
    }

    @Override
    @Unique
    public void quavavio$delete(String messageKey) {
        Integer id = this.quavavio$messageIds.remove(messageKey);
        if (id != null) {
            this.method_1807(id);
            // If the deleted line is the one currently being condensed, clearing last makes the
            // next identical line start a new entry instead of deleting an id that is already
            // gone.
            if (id == this.quavavio$id) this.quavavio$last = "";
        }
    }

    @Shadow public abstract double method_1814();
    @Shadow public abstract int method_1813();
    @Shadow public abstract class_2583 method_1816(double x, double y);

    @Unique
    private final Map<class_303<?>, class_2561> quavavio$copySources =
        new WeakHashMap<>();

    @Redirect(
        method = "addMessage(Lnet/minecraft/text/Text;IIZ)V",
        at = @At(value = "INVOKE", target = "Ljava/util/List;add(ILjava/lang/Object;)V", ordinal = 0))
    private void quavavio$rememberCopySource(List<Object> lines, int index, Object value,
                                                class_2561 message, int ignoredId,
                                                int ignoredTick, boolean ignoredRefresh) {
        // The line is rebuilt with its content wrapped by ChatWave, and the other two constructor
        // values are kept. Only the wrapped object is keyed in copySources, which is what
        // field_2064 later holds.
        class_303<class_5481> line = (class_303<class_5481>) value;
        class_303<class_5481> waved = new class_303<>(line.method_1414(),
            ChatWave.wrap(line.method_1412()), line.method_1413());
        lines.add(index, waved);
        quavavio$copySources.put(waved, message);
    }

    @Override
    public String quavavio$messageAt(double mouseX, double mouseY) {
        if (this.method_1816(mouseX, mouseY) == null) return "";
        // Worked example: with a scaled height of 480 and mouseY 400, y is 40. With a scale of 1.0
        // that gives floor(40) / 9 = 4.44, plus a field_2066 of 0, which truncates to index 4.
        double y = (this.field_2062.method_22683().method_4502() - mouseY) - 40.0D;
        double scale = this.method_1814() * (1.0D + this.field_2062.field_1690.field_23932);
        int index = (int) (Math.floor(y / scale) / 9.0D + this.field_2066);
        // Rows outside the visible range or past the end of the list give an empty string.
        if (index < this.field_2066 || index >= this.field_2066 + this.method_1813()
            || index >= this.field_2064.size()) return "";
        class_2561 source = this.quavavio$copySources.get(this.field_2064.get(index));
        // When no source was recorded, the result is an empty string.
        return source == null ? "" : class_124.method_539(source.getString());
    }

    @Shadow @Final private class_310 field_2062;
    @Shadow @Final private List<class_303<class_5481>> field_2064;
    @Shadow private int field_2066;
}
