/*
 * A full-screen page that the server opens, updates and closes with small messages on CHANNEL.
 * receive parses each message and applies it on the client thread. "open" shows the page with a
 * reply field and a one-time sound, and "wait" shows it without either. "notice" sets a line under
 * the form, "close" dismisses the page, and "style" picks the background for pages opened later.
 * Replies go back on the same channel tagged with session and revision. The page ignores Escape,
 * does not pause the game, and closes itself once the connection is gone.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/** Full-screen check page opened and driven by the server over the quavavio:check channel. */
public final class InspectionScreen extends class_437 {
    public static final class_2960 CHANNEL = new class_2960("quavavio", "check");
    private static final String TITLE = "ВАС ЗАМЕТИЛИ";
    private static final String CHECK_LINE = "Идёт проверка · не покидайте игру";

    /**
     * style copies this value when a screen is constructed, so a style message affects only
     * screens opened afterwards.
     */
    private static String nextStyle = "eye";
    /**
     * Holds the last session whose sound played, so reopening the same session stays silent.
     */
    private static String scared = "";

    private final String style = nextStyle;
    private final String session, prompt;
    private final int revision;
    private final boolean acceptsReply, playScareSound;
    private final long openedAt;
    private String notice = "";

    private class_342 reply;
    private class_4185 submit;
    private long canSendAt;
    private boolean soundPlayed;
    private int panelX, panelWidth, logoSize, logoY, titleY, checkLineY, promptY, fieldY, buttonY, noticeY;

    private InspectionScreen(String session, int revision, String prompt, boolean acceptsReply, boolean playScareSound) {
        super(new class_2585(TITLE));
        this.session = session;
        this.revision = revision;
        this.prompt = stripLegacy(prompt);
        this.acceptsReply = acceptsReply;
        this.playScareSound = playScareSound;
        this.openedAt = class_156.method_658();
    }

    public static void receive(class_2540 buffer) {
        int size = buffer.readableBytes();
        // A payload over 1800 bytes is dropped without being read.
        if (size > 1800) return;
        byte[] data = new byte[size];
        buffer.readBytes(data);
        // The layout is UTF operation, UTF session, int revision, UTF prompt. A message with
        // trailing bytes, a session that is not 36 hex or dash characters, or a prompt over 350
        // characters is ignored, and a short payload ends in a silently caught IOException.
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(data))) {
            String operation = input.readUTF();
            String session = input.readUTF();
            int revision = input.readInt();
            String prompt = input.readUTF();
            if (input.available() != 0 || !session.matches("[a-f0-9-]{36}") || prompt.length() > 350) return;
            class_310 client = class_310.method_1551();
            // Screen changes run through client.execute, and they do nothing if the player or the
            // connection is gone by then.
            client.execute(() -> {
                if (client.field_1724 == null || client.method_1562() == null) return;
                InspectionScreen current = client.field_1755 instanceof InspectionScreen ? (InspectionScreen) client.field_1755 : null;
                if ("style".equals(operation)) {
                    // For "style" the prompt carries the style name; any value other than smile
                    // gives eye.
                    nextStyle = "smile".equals(prompt) ? "smile" : "eye";
                } else if ("close".equals(operation)) {
                    nextStyle = "eye";
                    // The page closes only if the screen shown belongs to the same session, but
                    // the style is reset either way.
                    if (current != null && current.session.equals(session)) client.method_1507(null);
                } else if ("notice".equals(operation)) {
                    // A notice must also match the revision, so a notice for an older revision is
                    // ignored.
                    if (current != null && current.session.equals(session) && current.revision == revision) {
                        current.notice = stripLegacy(prompt);
                    }
                } else if ("open".equals(operation) || "wait".equals(operation)) {
                    boolean requestReply = "open".equals(operation);
                    // "open" and "wait" replace whatever screen is shown, and the operation sets
                    // both the reply and the sound flags.
                    client.method_1507(new InspectionScreen(session, revision, prompt, requestReply, requestReply));
                }
            });
        } catch (IOException ignored) {}
    }

    /**
     * Removes each § and the character after it, then trims. Example: "§cHi " becomes "Hi". A lone
     * trailing § is kept, and null becomes "".
     */
    private static String stripLegacy(String value) {
        if (value == null || value.isEmpty()) return "";
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char character = value.charAt(i);
            if (character == 0x00A7 && i + 1 < value.length()) i++;
            else result.append(character);
        }
        return result.toString().trim();
    }

    private void layout() {
        panelWidth = Math.max(1, Math.min(300, field_22789 - 48));
        panelX = (field_22789 - panelWidth) / 2;
        int lines = field_22793.method_1728(new class_2585(prompt), panelWidth).size();
        // At most three prompt lines of 11 px are counted. Example: 2 lines with a reply at height
        // 240 gives stack 108, checkLineY 126, promptY 140, fieldY 166, buttonY 194 and noticeY
        // 218.
        int stack = 30 + Math.min(3, lines) * 11 + (acceptsReply ? 56 : 0);
        checkLineY = field_22790 - stack - 6;
        promptY = checkLineY + 14;
        fieldY = promptY + Math.min(3, lines) * 11 + 4;
        buttonY = acceptsReply ? fieldY + 28 : fieldY;
        // Without a reply field, the notice takes the field's position.
        noticeY = acceptsReply ? buttonY + 24 : fieldY;
    }

    @Override
    protected void method_25426() {
        // Init runs again on every resize. soundPlayed limits the sound to once per instance, and
        // scared limits it to once per session.
        if (playScareSound && !soundPlayed) {
            soundPlayed = true;
            if (!session.equals(scared)) {
                scared = session;
                field_22787.method_1483().method_4873(class_1109.method_4757(
                        new class_3414(new class_2960("quavavio", "check.scream")), 1.0f, 1.0f));
                field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15203, 0.7f, 1.0f));
                field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_14713, 0.6f, 1.0f));
            }
        }
        layout();
        field_22791.clear();
        field_22786.clear();
        // Text already typed is carried into the rebuilt field after a resize.
        String leftover = reply == null ? "" : reply.method_1882();
        reply = null;
        submit = null;
        if (!acceptsReply) return;

        reply = new class_342(field_22793, panelX, fieldY, panelWidth, 22, new class_2585("Ответ"));
        reply.method_1880(300);
        reply.method_1852(leftover);
        field_22786.add(reply);
        method_20085(reply);
        submit = method_25411(new class_4185(panelX, buttonY, panelWidth, 20, new class_2585("Отправить ответ"), b -> send()));
        // The custom style is applied only when the created button also implements ImpactButton.
        if (submit instanceof ImpactButton) ((ImpactButton) submit).quavavio$style(1, null, null);
    }

    @Override
    public void method_25393() {
        if (field_22787.method_1562() == null) {
            field_22787.method_1507(null);
            return;
        }
        if (reply == null) return;
        reply.method_1865();
        if (submit != null) {
            // Submit is enabled only with non-blank text and once the cooldown has passed.
            submit.field_22763 = !reply.method_1882().trim().isEmpty() && class_156.method_658() >= canSendAt;
            submit.field_22764 = true;
        }
    }

    private void send() {
        // The same checks are repeated here because Enter calls send directly, bypassing the
        // button's active state.
        if (reply == null || field_22787.method_1562() == null || class_156.method_658() < canSendAt) return;
        String answer = reply.method_1882().trim();
        if (answer.isEmpty()) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream output = new DataOutputStream(bytes)) {
                output.writeUTF("reply");
                output.writeUTF(session);
                output.writeInt(revision);
                output.writeUTF(answer);
            }
            field_22787.method_1562().method_2883(new class_2817(CHANNEL, new class_2540(Unpooled.wrappedBuffer(bytes.toByteArray()))));
            // After a send there is a 1400 ms cooldown, and the field is cleared.
            canSendAt = class_156.method_658() + 1400;
            reply.method_1852("");
        } catch (IOException ignored) {}
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // 257 and 335 are the GLFW codes for Enter and keypad Enter; they are consumed even when
        // send does nothing.
        if (key == 257 || key == 335) {
            send();
            return true;
        }
        return super.method_25404(key, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Layout and widget positions are recomputed every frame, so they follow the current
        // screen size and prompt wrap.
        layout();
        if (reply != null) {
            reply.field_22760 = panelX;
            reply.field_22761 = fieldY;
            reply.method_25358(panelWidth);
            reply.field_22764 = true;
        }
        if (submit != null) {
            submit.field_22760 = panelX;
            submit.field_22761 = buttonY;
            submit.method_25358(panelWidth);
            submit.field_22764 = true;
        }
        boolean smile = "smile".equals(style);
        int imageWidth = 1280, imageHeight = smile ? 960 : 720;
        UiDraw.rect(matrices, 0, 0, field_22789, field_22790, 0xff000000);
        // Uses the larger of the two ratios so the image covers the screen and the overflow is
        // cropped. Example: a 400×400 screen with eye (1280×720) gives max(0.3125, 0.556) = 0.556,
        // an image about 711 px wide, offset by about −156 px in x.
        float cover = Math.max((float) field_22789 / imageWidth, (float) field_22790 / imageHeight);
        RenderSystem.enableTexture();
        RenderSystem.color4f(1, 1, 1, 1);
        field_22787.method_1531().method_22813(new class_2960("quavavio",
                "textures/gui/check/" + (smile ? "smile" : "eye") + ".png"));
        matrices.method_22903();
        matrices.method_22904((field_22789 - imageWidth * cover) / 2.0f, (field_22790 - imageHeight * cover) / 2.0f, 0);
        matrices.method_22905(cover, cover, 1);
        method_25290(matrices, 0, 0, 0.0f, 0.0f, imageWidth, imageHeight, imageWidth, imageHeight);
        matrices.method_22909();

        // pulse swings between 0 and 1 with a 0.4 s period, since the sine argument advances 5π
        // per second.
        float pulse = (float) (0.5 + 0.5 * Math.sin((class_156.method_658() - openedAt) / 1000.0 * Math.PI * 5));
        // The full-screen red wash varies in alpha from 20 to 105.
        UiDraw.rect(matrices, 0, 0, field_22789, field_22790, ((int) (20 + 85 * pulse)) << 24 | 0xff0000);
        // 14 nested 3-px red frames, each fainter going inward. The outer frame's alpha ranges
        // from 60 to 200, and frame 13 gets 1/14 of that.
        for (int i = 0; i < 14; i++) {
            int alpha = (int) ((60 + 140 * pulse) * (14 - i) / 14f);
            int colour = alpha << 24 | 0xff0000;
            UiDraw.rect(matrices, i * 3, i * 3, field_22789 - i * 3, i * 3 + 3, colour);
            UiDraw.rect(matrices, i * 3, field_22790 - i * 3 - 3, field_22789 - i * 3, field_22790 - i * 3, colour);
            UiDraw.rect(matrices, i * 3, i * 3 + 3, i * 3 + 3, field_22790 - i * 3 - 3, colour);
            UiDraw.rect(matrices, field_22789 - i * 3 - 3, i * 3 + 3, field_22789 - i * 3, field_22790 - i * 3 - 3, colour);
        }
        UiDraw.rect(matrices, panelX - 10, checkLineY - 8, panelX + panelWidth + 10, field_22790 - 2, 0xb0000000);
        int center = field_22789 / 2;
        UiFont.drawCentered(matrices, CHECK_LINE, center, checkLineY, 10, 2, 0xfff8a4b0, false);
        if (!prompt.isEmpty()) {
            List<class_5481> wrapped = field_22793.method_1728(new class_2585(prompt), panelWidth);
            int y = promptY;
            for (int i = 0; i < Math.min(3, wrapped.size()); i++) {
                class_5481 line = wrapped.get(i);
                field_22793.method_27517(matrices, line, center - field_22793.method_30880(line) / 2f, y, 0xffe8e0f0);
                y += 11;
            }
        }
        // The field is drawn here because only submit was added through method_25411, whose
        // widgets super.method_25394 draws.
        if (reply != null) reply.method_25394(matrices, mouseX, mouseY, delta);
        super.method_25394(matrices, mouseX, mouseY, delta);
        if (!notice.isEmpty()) {
            // The notice is centred but kept at least 8 px from the left edge and above the last
            // 14 px.
            field_22793.method_1720(matrices, notice, Math.max(8, center - field_22793.method_1727(notice) / 2f), Math.min(field_22790 - 14, noticeY), 0xfff8a4b0);
        }
    }

    /**
     * Returning false keeps the game running behind the page, and the next override stops Escape
     * from closing it.
     */
    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return false; }
}
