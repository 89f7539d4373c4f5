/*
 * Rebuilds the class_442 layout after init. It removes the widgets keyed menu.options and
 * menu.quit, then adds three stacked buttons sized by a density from Ui.menuScale, a
 * TelegramButton at the bottom left, and moves the language and accessibility icons to the bottom
 * right. Rendering is taken over entirely: it draws the themed background, the children, the logo,
 * a version chip and the animated social circle, then cancels vanilla render. On each tick it may
 * open a preview scene when the quavavio.theme.preview property is set; otherwise it calls
 * HubReconnect.connect once auto-connect is allowed and the client is idle on this screen.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.MenuLock;
import net.quavavio.autoconnect.ui.ImpactButton;
import net.quavavio.autoconnect.ui.TelegramButton;
import net.quavavio.autoconnect.ui.ThemePreviewScreen;
import net.quavavio.autoconnect.ui.Ui;
import net.quavavio.autoconnect.ui.UiDraw;
import net.quavavio.autoconnect.ui.UiFont;
import net.quavavio.autoconnect.ui.UiIcons;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_446;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {
    /**
     * Base pixel sizes at density 1. Both init and quavavio$social multiply them by the density
     * and clamp them to a minimum.
     */
    private static final int COLUMN = 260;
    private static final int EDGE = 20;
    private static final int SOCIAL = 36;
    /**
     * These defaults hold only until init runs; render and quavavio$social then read the values
     * init stored.
     */
    @Unique private float quavavio$density = 1f;
    @Unique private int quavavio$playHeight = 46;
    @Unique private int quavavio$secondaryHeight = 38;
    @Unique private int quavavio$logoSize = 28;
    /**
     * Top of the logo, derived in init from the position of the button stack.
     */
    @Unique private int quavavio$logoY;
    @Unique private float quavavio$socialHover;
    /**
     * Time in milliseconds of the last social draw. A value of 0 means no frame has been drawn
     * yet, which gives a fixed 0.016 s step.
     */
    @Unique private long quavavio$socialFrame;
    /**
     * Keeps the preview scene from reopening on every tick of this screen instance.
     */
    @Unique private boolean quavavio$previewShown;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$layout(CallbackInfo callback) {
        // quavavio$remove takes each widget out of both field_22791 and field_22786. A key that is
        // not found gives null, and removing null does nothing.
        MenuLock.stripTitle(this.field_22791, this.field_22786);
        class_339 options = quavavio$find("menu.options");
        class_339 quit = quavavio$find("menu.quit");
        quavavio$remove(options);
        quavavio$remove(quit);

        // At density 1 the sizes are: column 260 (when field_22789 is at least 292), play 46,
        // secondary 38, gap after play 12, gap 10, logo 28.
        float density = Ui.menuScale(this.field_22790);
        this.quavavio$density = density;
        // The column never exceeds field_22789 minus 32, which leaves at least 16 on each side.
        int column = Math.min(Math.round(COLUMN * density), this.field_22789 - 32);
        int playHeight = Math.max(34, Math.round(46 * density));
        int secondaryHeight = Math.max(28, Math.round(38 * density));
        int gapAfterPlay = Math.max(8, Math.round(12 * density));
        int gap = Math.max(6, Math.round(10 * density));
        int logoSize = Math.max(18, Math.round(28 * density));
        this.quavavio$playHeight = playHeight;
        this.quavavio$secondaryHeight = secondaryHeight;
        this.quavavio$logoSize = logoSize;

        // Offsets are measured from the top of the play button. At density 1, settings starts at
        // 58, exit at 106, and the stack ends at 144.
        int settingsY = playHeight + gapAfterPlay;
        int exitY = settingsY + secondaryHeight + gap;
        int stack = exitY + secondaryHeight;
        // At density 1, logoGap is 20 + 4 + 22 = 46; logoBlock then adds the logo's line height.
        int logoGap = Math.max(12, Math.round(20 * density)) + 4 + Math.round(22 * density);
        int logoBlock = logoGap + Math.round(UiFont.lineHeight(logoSize));
        // Centres the stack and logo block together, then shifts down by logoBlock so that y is
        // the top of the play button. For example, with field_22790 = 300 and logo line height L,
        // y = (300 − 144 − 46 − L)/2 + 46 + L.
        int y = Math.round((this.field_22790 - stack - logoBlock) / 2f + logoBlock);
        // Keeps at least 10·density above and below the stack. When the screen is too short for
        // both margins, the outer Math.max lets the top margin win.
        y = Math.max(Math.round(10 * density), Math.min(y, this.field_22790 - stack - Math.round(10 * density)));
        // The logo sits logoGap plus its line height above the play button, but never closer than
        // 6·density to the top.
        this.quavavio$logoY = Math.max(Math.round(6 * density), y - logoGap - Math.round(UiFont.lineHeight(logoSize)));

        int left = this.field_22789 / 2 - column / 2;
        // method_25411 returns the added widget, and casting it back lets quavavio$style restyle
        // it when it is an ImpactButton.
        class_4185 play = (class_4185) this.method_25411(new class_4185(left, y, column, playHeight,
                new class_2585("\u0418\u0433\u0440\u0430\u0442\u044c"),
                button -> HubReconnect.connect(class_310.method_1551(), this)));
        // Play gets style 1 with no icon, while settings and exit get style 0 with an icon; the
        // badge is null for all three.
        quavavio$style(play, 1, null, null);

        y += playHeight + gapAfterPlay;
        class_4185 settings = (class_4185) this.method_25411(new class_4185(left, y, column, secondaryHeight,
                new class_2585("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"),
                button -> class_310.method_1551().method_1507(new class_429(this, class_310.method_1551().field_1690))));
        quavavio$style(settings, 0, UiIcons.Icon.GEAR, null);

        y += secondaryHeight + gap;
        class_4185 exit = (class_4185) this.method_25411(new class_4185(left, y, column, secondaryHeight,
                new class_2585("\u0412\u044b\u0445\u043e\u0434"),
                button -> class_310.method_1551().method_1592()));
        quavavio$style(exit, 0, UiIcons.Icon.EXIT, null);

        int social = Math.max(26, Math.round(SOCIAL * density));
        int edge = Math.max(10, Math.round(EDGE * density));
        // The social button uses the same size and edge formula as quavavio$social, so its
        // click area matches the drawn circle.
        this.method_25411(new TelegramButton(edge, this.field_22790 - edge - social, social));

        // Matching icons are placed from the bottom-right corner leftwards, each one iconSize + 4
        // further left; at density 1 that is a 24-pixel step.
        int iconSize = Math.max(16, Math.round(20 * density));
        int iconY = this.field_22790 - edge - iconSize;
        int iconX = this.field_22789 - edge - iconSize;
        for (class_339 widget : this.field_22791) {
            if (widget instanceof class_4185 && quavavio$isVanillaIcon(widget)) {
                widget.field_22760 = iconX;
                widget.field_22761 = iconY;
                widget.method_25358(iconSize);
                ((ClickableWidgetAccess) widget).quavavio$height(iconSize);
                iconX -= iconSize + 4;
            }
        }
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$chrome(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        // The background is drawn first, super.method_25394 draws the widgets over it, and then
        // the logo, chip and social circle are layered on top.
        ClientTheme.background(matrices, this.field_22789, this.field_22790);
        super.method_25394(matrices, mouseX, mouseY, delta);
        ClientTheme.logo(matrices, this.field_22789 / 2f, this.quavavio$logoY, this.quavavio$logoSize);

        // At density 1 the chip font is 11 and the chip height is 22.
        int fontSize = Math.max(9, Math.round(11 * this.quavavio$density));
        float chipHeight = Math.round(22 * this.quavavio$density);
        String version = "Minecraft 1.16.5";
        // The extra 24 gives 12 of padding on each side of the text.
        float chipWidth = UiFont.width(version, fontSize, 1) + 24f;
        float chipY = this.quavavio$logoY + UiFont.lineHeight(this.quavavio$logoSize) + 4f;
        // The chip and its text are skipped when the chip's bottom would reach field_22790.
        if (chipY + chipHeight < this.field_22790) {
            ClientTheme.chip(matrices, this.field_22789 / 2f - chipWidth / 2f, chipY, chipWidth, chipHeight, 1f);
            UiFont.drawCentered(matrices, version, this.field_22789 / 2f,
                    chipY + chipHeight / 2f - UiFont.lineHeight(fontSize) / 2f + 1f,
                    fontSize, 1, -3554595, false);
        }

        quavavio$social(matrices, mouseX, mouseY);
        // Cancelling stops the vanilla render from drawing the screen a second time.
        callback.cancel();
    }

    /**
     * Draws the social circle in the same box where init placed TelegramButton. Hover is computed
     * here from the mouse position, not taken from the widget.
     */
    @Unique
    private void quavavio$social(class_4587 matrices, int mouseX, int mouseY) {
        int size = Math.max(26, Math.round(SOCIAL * this.quavavio$density));
        int edge = Math.max(10, Math.round(EDGE * this.quavavio$density));
        float x = edge;
        float y = this.field_22790 - edge - size;
        // The hover test includes both edges of the box.
        boolean hovered = mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size;

        long now = System.currentTimeMillis();
        // The first frame uses 0.016 s. Later steps are capped at 0.1 s, so a long gap between
        // frames counts as at most 0.1 s.
        float deltaSeconds = this.quavavio$socialFrame == 0L ? 0.016f
                : Math.min(0.1f, (now - this.quavavio$socialFrame) / 1000f);
        this.quavavio$socialFrame = now;
        // Ui.approach moves quavavio$socialHover toward 1 or 0 at rate 18. The circle, icon and
        // tooltip all blend their colours by this value.
        this.quavavio$socialHover = Ui.approach(this.quavavio$socialHover, hovered ? 1f : 0f, 18f, deltaSeconds);

        UiDraw.rounded(matrices, x, y, size, size, size / 2f, Ui.mix(0x8A14121E, 0xFF2AABEE, this.quavavio$socialHover));
        // The icon is 16/36 of the circle (16 at size 36) and is centred by splitting the leftover
        // space evenly on each side.
        float iconSize = size * 16f / 36f;
        UiIcons.draw(matrices, UiIcons.Icon.TELEGRAM, x + (size - iconSize) / 2f, y + (size - iconSize) / 2f,
                iconSize, Ui.mix(-3554595, 0xFFFFFFFF, this.quavavio$socialHover));

        // The tooltip appears once hover passes 0.05 and fades in through Ui.withAlpha using the
        // same value.
        if (this.quavavio$socialHover > 0.05f) {
            int fontSize = Math.max(9, Math.round(11 * this.quavavio$density));
            String tip = "\u041d\u0430\u0448 Telegram";
            float width = UiFont.width(tip, fontSize, 1) + 20f;
            // The tooltip starts 10 to the right of the circle and is centred vertically on it.
            float tipX = x + size + 10f;
            float tipHeight = Math.round(26 * this.quavavio$density);
            float tipY = y + size / 2f - tipHeight / 2f;
            UiDraw.card(matrices, tipX, tipY, width, tipHeight, 8f, Ui.withAlpha(0xBF121218, this.quavavio$socialHover));
            UiFont.draw(matrices, tip, tipX + 10f, tipY + tipHeight / 2f - UiFont.lineHeight(fontSize) / 2f + 1f,
                    fontSize, 1, Ui.withAlpha(-3554595, this.quavavio$socialHover), false);
        }
    }

    /**
     * The preview branch runs at most once per instance. A recognised scene opens its screen and
     * returns. An unknown or missing scene falls through to the checks below, which then stop
     * because the preview property is set.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void quavavio$connectToHub(CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        if (Boolean.getBoolean("quavavio.theme.preview") && !this.quavavio$previewShown) {
            String scene = System.getProperty("quavavio.theme.scene");
            this.quavavio$previewShown = true;
            if ("disconnect".equals(scene)) {
                client.method_1507(new class_419(this,
                        new class_2585("\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043e"),
                        new class_2585("io.netty.channel.AbstractChannel$AnnotatedConnectException: Connection refused: getsockopt")));
                return;
            }
            if ("progress".equals(scene) || "connect".equals(scene)) {
                client.method_1507(new ThemePreviewScreen(scene));
                return;
            }
            if ("options".equals(scene)) {
                client.method_1507(new class_429(this, client.field_1690));
                return;
            }
            if ("video".equals(scene)) {
                client.method_1507(new class_446(this, client.field_1690));
                return;
            }
        }
        // Does nothing unless method_18506() is null and this instance is the client's field_1755.
        if (client.method_18506() != null || client.field_1755 != this) {
            return;
        }
        if (client.field_1687 != null || Boolean.getBoolean("quavavio.theme.preview")) {
            return;
        }
        if (!HubReconnect.allowAutoConnect()) {
            return;
        }
        // Nothing here records an earlier attempt, so once every check passes, connect is called
        // on each tick until one of the conditions changes.
        if (client.method_1554() == null || client.method_1554().method_4744() == null) {
            return;
        }
        HubReconnect.connect(client, this);
    }

    /**
     * Only translatable messages carrying one of the two narrator keys count; any other message
     * type returns false.
     */
    @Unique
    private boolean quavavio$isVanillaIcon(class_339 widget) {
        class_2561 message = widget.method_25369();
        if (!(message instanceof class_2588)) {
            return false;
        }
        String key = ((class_2588) message).method_11022();
        return "narrator.button.language".equals(key) || "narrator.button.accessibility".equals(key);
    }

    /**
     * Widgets that are not ImpactButton instances are left unstyled.
     */
    @Unique
    private void quavavio$style(class_339 widget, int style, UiIcons.Icon icon, String badge) {
        if (widget instanceof ImpactButton) {
            ((ImpactButton) widget).quavavio$style(style, icon, badge);
        }
    }

    /**
     * Returns the first widget in field_22791 whose translatable key equals key, or null when no
     * widget matches.
     */
    @Unique
    private class_339 quavavio$find(String key) {
        for (class_339 button : this.field_22791) {
            class_2561 message = button.method_25369();
            if (message instanceof class_2588 && key.equals(((class_2588) message).method_11022())) {
                return button;
            }
        }
        return null;
    }

    /**
     * A null argument is ignored, so a key that was not found does not break init.
     */
    @Unique
    private void quavavio$remove(class_339 button) {
        if (button == null) {
            return;
        }
        this.field_22791.remove(button);
        this.field_22786.remove(button);
    }
}
