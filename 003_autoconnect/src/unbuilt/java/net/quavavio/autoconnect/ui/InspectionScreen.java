/*
 * Shows a modal check panel driven by packets on the CHANNEL plugin channel, and sends the
 * player's typed answer back on that same channel. receive parses an operation, session id,
 * revision and prompt on the calling thread, then hands all screen work to the client thread,
 * where it opens a new screen for "open" or "wait", updates the notice of the matching screen for
 * "notice", or closes it for "close". The screen recomputes its layout on init and again every
 * frame, keeps any typed reply across re-inits, and limits sends with the canSendAt cooldown. It
 * ignores Escape, does not pause the game and closes itself once the network handler is gone.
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

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2585;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

public final class InspectionScreen extends class_437 {
    /**
     * Identifier the reply packet is sent on; receive expects payloads with the same field order
     * that send writes.
     */
    public static final class_2960 CHANNEL = new class_2960("quavavio", "check");

    private static final String TITLE = "ВАС ЗАМЕТИЛИ";
    private static final String CHECK_LINE = "Идёт проверка · не покидайте игру";

    private final String session;
    private final int revision;
    private final String prompt;
    private final boolean acceptsReply;
    /**
     * Both this flag and acceptsReply come from one value in receive: true for "open", false for
     * "wait".
     */
    private final boolean playScareSound;
    /**
     * Clock reading at construction; render measures the 420-unit fade-in of the logo and title
     * from it.
     */
    private final long openedAt;

    /**
     * Text shown under the panel contents; only a "notice" packet carrying this screen's session
     * and revision replaces it.
     */
    private String notice = "";

    private class_342 reply;
    private class_4185 submit;
    /**
     * Earliest clock value at which a reply may go out; it starts at zero, so the first reply is
     * never held back, and each send moves it 1,400 ahead.
     */
    private long canSendAt;
    /**
     * Init runs again on every resize, so this flag keeps the sound to a single play per screen
     * instance.
     */
    private boolean soundPlayed;

    /**
     * Written by layout() and read by init and render to place the logo, text, reply field, button
     * and notice.
     */
    private int panelX;
    private int panelWidth;
    private int logoSize;
    private int logoY;
    private int titleY;
    private int checkLineY;
    private int promptY;
    private int fieldY;
    private int buttonY;
    private int noticeY;

    private InspectionScreen(String session, int revision, String prompt,
                             boolean acceptsReply, boolean playScareSound) {
        super(new class_2585(TITLE));
        this.session = session;
        this.revision = revision;
        // Codes are stripped once here, so layout and render measure and wrap only the visible
        // text.
        this.prompt = stripLegacy(prompt);
        this.acceptsReply = acceptsReply;
        this.playScareSound = playScareSound;
        this.openedAt = class_156.method_658();
    }

    public static void receive(class_2540 buffer) {
        int length = buffer.readableBytes();
        // Payloads over 1,800 readable bytes are dropped before anything is copied or parsed.
        if (length > 1_800) return;
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);

        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            String operation = in.readUTF();
            String session = in.readUTF();
            int revision = in.readInt();
            String prompt = in.readUTF();
            // Trailing bytes, a session that is not exactly 36 characters of lowercase hex and
            // hyphens, or a prompt over 350 characters cause the whole packet to be ignored.
            if (in.available() != 0 || !session.matches("[a-f0-9-]{36}") || prompt.length() > 350) return;

            class_310 client = class_310.method_1551();
            client.execute(() -> {
                // With no player or no network handler there is no game session, so the packet is
                // dropped.
                if (client.field_1724 == null || client.method_1562() == null) return;
                InspectionScreen current = client.field_1755 instanceof InspectionScreen
                        ? (InspectionScreen) client.field_1755 : null;

                if ("close".equals(operation)) {
                    // A close naming a different session leaves the current screen open.
                    if (current != null && current.session.equals(session)) client.method_1507(null);
                    return;
                }
                if ("notice".equals(operation)) {
                    // Both session and revision must match, so a notice meant for an older
                    // revision of the same session is discarded.
                    if (current != null && current.session.equals(session)
                            && current.revision == revision) {
                        current.notice = stripLegacy(prompt);
                    }
                    return;
                }
                // Unknown operations are ignored without any effect.
                if (!"open".equals(operation) && !"wait".equals(operation)) return;
                boolean interactive = "open".equals(operation);
                // Both operations replace the current screen, even an InspectionScreen with the
                // same session; because the new instance starts with no reply field, typed text
                // does not carry over.
                client.method_1507(new InspectionScreen(session, revision, prompt, interactive, interactive));
            });
        } catch (IOException ignored) {
        }
    }

    // Removes legacy section-sign formatting codes together with their code character.
    private static String stripLegacy(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char current = raw.charAt(i);
            // A lone section sign at the very end has no code character after it and is kept, for
            // example "§cHi§" becomes "Hi§".
            if (current == '\u00a7' && i + 1 < raw.length()) {
                i++;
                continue;
            }
            out.append(current);
        }
        // Trimming after stripping drops the padding that removed codes leave beside spaces.
        return out.toString().trim();
    }

    /**
     * Example for a 400 by 300 screen with a reply field and a two-line prompt: panelWidth 340,
     * panelX 30, promptHeight 24, total 177, logoY 71, titleY 100, checkLineY 117, promptY 133,
     * fieldY 167, buttonY 197, noticeY 235.
     */
    private void layout() {
        // The outer max keeps the width at least 1 on windows narrower than 49 pixels.
        panelWidth = Math.max(1, Math.min(340, field_22789 - 48));
        panelX = (field_22789 - panelWidth) / 2;
        int lines = field_22793.method_1728(new class_2585(prompt), panelWidth).size();
        // At most four prompt lines are reserved, matching the four lines render draws.
        int promptHeight = Math.min(4, lines) * 12;
        int replyHeight = acceptsReply ? 22 : 0;
        int buttonHeight = acceptsReply ? 28 : 0;
        logoSize = field_22790 < 220 ? 14 : 21;
        int total = 95 + promptHeight + (acceptsReply ? 58 : 0);
        logoY = Math.max(12, (field_22790 - total) / 2 + 10);
        titleY = logoY + logoSize + 8;
        checkLineY = titleY + 17;
        promptY = checkLineY + 16;
        fieldY = promptY + promptHeight + 10;
        // Without a reply field the button position falls back to fieldY and only feeds the
        // noticeY choice, which then ignores it.
        buttonY = acceptsReply ? fieldY + replyHeight + 8 : fieldY;
        noticeY = (acceptsReply ? buttonY + buttonHeight : promptY + promptHeight) + 10;
    }

    @Override
    protected void method_25426() {
        // The sound plays only for interactive screens and only on the first init.
        if (playScareSound && !soundPlayed) {
            soundPlayed = true;
            field_22787.method_1483().method_4873(
                    class_1109.method_4757(class_3417.field_15203, 1.0F, 1.0F));
        }

        layout();
        // Both widget lists are emptied so that a re-init after a resize does not stack duplicate
        // widgets.
        field_22791.clear();
        field_22786.clear();

        // Text typed before a resize is read out here and restored into the new field below.
        String kept = reply == null ? "" : reply.method_1882();
        reply = null;
        submit = null;
        if (!acceptsReply) return;

        reply = new class_342(field_22793, panelX, fieldY, panelWidth, 22,
                new class_2585("Ответ"));
        // Answers are capped at 300 characters.
        reply.method_1880(300);
        reply.method_1852(kept);

        field_22786.add(reply);
        method_20085(reply);
        submit = method_25411(new class_4185(panelX, buttonY, panelWidth, 28,
                new class_2585("Отправить ответ"), button -> send()));
        // The extra styling applies only when the button instance also implements ImpactButton.
        if (submit instanceof ImpactButton) {
            ((ImpactButton) submit).quavavio$style(1, null, null);
        }
    }

    @Override
    public void method_25393() {
        // The screen closes itself as soon as the network handler is gone, because no reply could
        // be sent.
        if (field_22787.method_1562() == null) {
            field_22787.method_1507(null);
            return;
        }
        if (reply == null) return;
        reply.method_1865();
        if (submit != null) {
            // The button is active only with non-blank text and after the cooldown; for example,
            // after a send at 10,000 it stays disabled until 11,400.
            submit.field_22763 = !reply.method_1882().trim().isEmpty()
                    && class_156.method_658() >= canSendAt;
            submit.field_22764 = true;
        }
    }

    private void send() {
        // These checks repeat the button's conditions because the Enter key calls send directly,
        // bypassing the button's active state.
        if (reply == null || field_22787.method_1562() == null
                || class_156.method_658() < canSendAt) return;

        String answer = reply.method_1882().trim();
        if (answer.isEmpty()) return;

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Field order mirrors what receive reads: operation, session, revision, then the text.
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                out.writeUTF("reply");
                out.writeUTF(session);
                out.writeInt(revision);
                out.writeUTF(answer);
            }

            field_22787.method_1562().method_2883((class_2596) new class_2817(CHANNEL,
                    new class_2540(Unpooled.wrappedBuffer(bytes.toByteArray()))));
            // The cooldown starts and the field is cleared only after the packet was built and
            // handed off; an IOException leaves the text in place.
            canSendAt = class_156.method_658() + 1_400L;
            reply.method_1852("");
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // 257 and 335 are the GLFW codes for Enter and keypad Enter; they are consumed even when
        // send does nothing, so they never reach the text field.
        if (key == 257 || key == 335) {
            send();
            return true;
        }
        return super.method_25404(key, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY,
                             float partialTicks) {
        // Layout and widget positions are refreshed every frame, so the widgets stay aligned even
        // between inits.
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

        // Progress rises from 0 to 1 over 420 clock units and is eased with a cubic ease-out; at
        // 210 progress is 0.5 and eased is 0.875.
        float progress = class_3532.method_15363(
                (float) (class_156.method_658() - openedAt) / 420.0F, 0.0F, 1.0F);
        float eased = 1.0F - (float) Math.pow(1.0F - progress, 3.0D);
        ClientTheme.background(matrices, field_22789, field_22790);
        method_25294(matrices, 0, 0, field_22789, field_22790, -1728053248);
        ClientTheme.panel(matrices, panelX - 12, logoY - 10, panelWidth + 24,
                Math.min(field_22790 - 4, noticeY + 20) - logoY + 10);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The logo is drawn at the eased alpha, and the colour is reset right after so the later
        // draws are not faded.
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, eased);
        ClientTheme.logo(matrices, field_22789 / 2.0F, logoY, logoSize);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);

        int center = field_22789 / 2;
        // The title alpha climbs from 0xB4 (180) to 255 as eased goes from 0 to 1.
        int alpha = 0xB4 + (int) (75.0F * eased);
        UiFont.drawCentered(matrices, TITLE, center, titleY, 11, 2,
                alpha << 24 | 0xF2F2F2, false);
        // Pulse swings between 0 and 1 with a period of about 2,388 clock units, so the check line
        // alpha moves between 180 and 230.
        double pulse = 0.5D + 0.5D * Math.sin(class_156.method_658() / 380.0D);
        int checkAlpha = 0xB4 + (int) (50.0D * pulse);
        UiFont.drawCentered(matrices, CHECK_LINE, center, checkLineY, 10, 1,
                checkAlpha << 24 | 0xF8A4B0, false);

        if (!prompt.isEmpty()) {
            List<class_5481> lines = field_22793.method_1728(new class_2585(prompt), panelWidth);
            int y = promptY;
            int drawn = 0;
            for (class_5481 line : lines) {
                // Only four lines are drawn, matching the height layout reserves.
                if (drawn++ >= 4) break;
                field_22793.method_27517(matrices, line,
                        center - field_22793.method_30880(line) / 2.0F, y, -1515280);
                y += 12;
            }
        }

        // The reply field is drawn here before super.render draws the remaining widgets, including
        // the submit button.
        if (reply != null) reply.method_25394(matrices, mouseX, mouseY, partialTicks);
        super.method_25394(matrices, mouseX, mouseY, partialTicks);

        if (!notice.isEmpty()) {
            // The notice is kept at least 8 pixels from the left edge and at least 14 above the
            // bottom, so it stays on screen when it is long or the window is short.
            field_22793.method_1720(matrices, notice,
                    Math.max(8.0F, center - field_22793.method_1727(notice) / 2.0F),
                    Math.min(field_22790 - 14, noticeY), -482128);
        }
    }

    @Override
    public boolean method_25422() {
        // Escape does not close this screen; only a close packet or a lost connection does.
        return false;
    }

    @Override
    public boolean method_25421() {
        // The game keeps running while the check is shown.
        return false;
    }
}
