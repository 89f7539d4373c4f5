/*
 * Rebuilds the in-game pause menu as a centred column of buttons that scales with screen height.
 * The init hook strips several vanilla buttons, keeps the resume button and adds new options,
 * services and quit buttons plus a Telegram button in the bottom-left corner. It stores the scaled
 * sizes and the logo position in @Unique fields. The render hooks read those fields to draw the
 * logo and a ping/online chip, so init must run before render gives the right layout. The vanilla
 * title is blanked so the logo can stand in its place.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.MenuLock;
import net.quavavio.autoconnect.ui.ImpactButton;
import net.quavavio.autoconnect.ui.TelegramButton;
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
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
    /**
     * Base sizes in pixels at density 1; init multiplies each by the density and most of them get
     * a minimum.
     */
    private static final int COLUMN_WIDTH = 240;
    private static final int BUTTON_HEIGHT = 38;
    private static final int GAP = 10;
    private static final int TELEGRAM_SIZE = 36;
    private static final int EDGE = 20;
    private static final int BUTTONS = 4;

    /**
     * Scaled copies of the base sizes, written by init and read by render and the helpers; they
     * start at the unscaled values.
     */
    @Unique
    private int quavavio$columnWidth = COLUMN_WIDTH;
    @Unique
    private int quavavio$buttonHeight = BUTTON_HEIGHT;
    @Unique
    private int quavavio$gap = GAP;
    @Unique
    private int quavavio$edge = EDGE;
    @Unique
    private int quavavio$telegramSize = TELEGRAM_SIZE;
    @Unique
    private int quavavio$logoSize = 26;
    @Unique
    private int quavavio$logoY;
    @Unique
    private float quavavio$density = 1f;

    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    /** Rebuilds the pause menu as a compact themed column of buttons. */
    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$layout(CallbackInfo callback) {
        MenuLock.stripPause(this.field_22791, this.field_22786);
        // Buttons are matched by translation key, so any lookup can return null and each later
        // step accepts null.
        class_339 resume = quavavio$find("menu.returnToGame");
        class_339 options = quavavio$find("menu.options");
        class_339 disconnect = quavavio$find("menu.disconnect");
        if (disconnect == null) disconnect = quavavio$find("menu.returnToMenu");
        quavavio$remove(quavavio$find("gui.advancements"));
        quavavio$remove(quavavio$find("gui.stats"));
        quavavio$remove(quavavio$find("menu.reportBugs"));
        // Disconnect and options are removed from the screen but kept here; the disconnect label
        // is reused for the new quit button.
        quavavio$remove(disconnect);
        quavavio$remove(options);

        float density = Ui.menuScale(this.field_22790);
        this.quavavio$density = density;
        this.quavavio$columnWidth = Math.round(COLUMN_WIDTH * density);
        this.quavavio$buttonHeight = Math.max(24, Math.round(BUTTON_HEIGHT * density));
        this.quavavio$gap = Math.max(6, Math.round(GAP * density));
        this.quavavio$edge = Math.max(10, Math.round(EDGE * density));
        this.quavavio$telegramSize = Math.max(24, Math.round(TELEGRAM_SIZE * density));
        this.quavavio$logoSize = Math.max(16, Math.round(26 * density));

        int left = this.field_22789 / 2 - this.quavavio$columnWidth / 2;
        // The height of the stack always counts four buttons and three gaps, even when no resume
        // button was found.
        int stack = this.quavavio$buttonHeight * BUTTONS + this.quavavio$gap * (BUTTONS - 1);
        int logoGap = Math.max(10, Math.round(32 * density));
        int logoBlock = logoGap + Math.round(UiFont.lineHeight(this.quavavio$logoSize));
        // The column is centred with the logo block above it. For example, at height 480 with
        // density 1 and a 30 px logo line, stack is 182 and logoBlock is 62. That gives y =
        // (480-182-62)/2 + 62 = 180, and the logo sits at 180-32-30 = 118.
        int y = Math.round((this.field_22790 - stack - logoBlock) / 2f + logoBlock);
        // Keeps the top of the column at least 10*density from the top and its bottom at least
        // 8*density above the screen edge; on very short screens the top limit wins.
        y = Math.max(Math.round(10 * density), Math.min(y, this.field_22790 - stack - Math.round(8 * density)));
        this.quavavio$logoY = Math.max(Math.round(6 * density), y - logoGap - Math.round(UiFont.lineHeight(this.quavavio$logoSize)));

        // The resume button is only moved if it was found; otherwise the column starts with the
        // options button.
        if (resume != null) {
            quavavio$place(resume, left, y);
            quavavio$style(resume, 1,
                    null, null);
            y += this.quavavio$buttonHeight + this.quavavio$gap;
        }
        // The replacement options button opens the vanilla options screen with this menu as its
        // parent, so going back returns here.
        class_4185 optionsButton = ((class_4185) this.method_25411(new class_4185(left, y, this.quavavio$columnWidth, this.quavavio$buttonHeight, new class_2585("Настройки..."), b -> {
            class_310 client = class_310.method_1551();
            client.method_1507(new class_429(this, client.field_1690));
        })));
        quavavio$style(optionsButton, 0,
                UiIcons.Icon.GEAR, null);
        y += this.quavavio$buttonHeight + this.quavavio$gap;

        class_4185 services = ((class_4185) this.method_25411(new class_4185(left, y, this.quavavio$columnWidth, this.quavavio$buttonHeight, new class_2585("Доп. услуги"), b -> Branding.openUrl("https://server.example"))));
        quavavio$style(services, 0,
                UiIcons.Icon.BASKET, null);
        y += this.quavavio$buttonHeight + this.quavavio$gap;

        // Reuses the vanilla disconnect label when one was found, and otherwise uses the
        // translated menu.disconnect key.
        class_2561 quitText = disconnect != null ? disconnect.method_25369() : new class_2588("menu.disconnect");
        // Quit does not go back to the title screen; it calls quitToLauncher, which sets quitting
        // first so no reconnect follows.
        class_4185 quit = ((class_4185) this.method_25411(new class_4185(left, y, this.quavavio$columnWidth, this.quavavio$buttonHeight, quitText, b -> HubReconnect.quitToLauncher(class_310.method_1551()))));
        quavavio$style(quit, 2,
                UiIcons.Icon.EXIT, null);

        // Anchored to the bottom-left corner, inset by the scaled edge margin.
        this.method_25411(new TelegramButton(
                this.quavavio$edge,
                this.field_22790 - this.quavavio$edge - this.quavavio$telegramSize,
                this.quavavio$telegramSize));
    }

    /** Hides the vanilla title; the logo is drawn in its place. */
    @ModifyArg(method = "render",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawableHelper;drawCenteredText(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/Text;III)V"),
            index = 2, require = 0)
    private class_2561 quavavio$hideTitle(class_2561 original) {
        // Index 2 is the Text argument, so an empty literal blanks the title. require = 0 lets
        // loading go on if the call is not found.
        return new class_2585("");
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void quavavio$widgets(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        // Runs at TAIL, so the logo and chip draw on top of everything vanilla rendered.
        ClientTheme.logo(matrices, this.field_22789 / 2f, this.quavavio$logoY, this.quavavio$logoSize);
        quavavio$serverChip(matrices);
    }

    @Unique
    private void quavavio$serverChip(class_4587 matrices) {
        // Both values stay 0 when there is no network handler or player entry, and any Throwable
        // is swallowed, so the chip is always drawn.
        int online = 0;
        int ping = 0;
        class_310 client = class_310.method_1551();
        try {
            if (client.method_1562() != null) {
                // The online count is the size of the player list, so a list of 3 entries shows 3.
                online = client.method_1562().method_2880().size();
                if (client.field_1724 != null) {
                    class_640 entry = client.method_1562()
                            .method_2871(client.field_1724.method_5667());
                    // Negative latency shows as 0.
                    if (entry != null) ping = Math.max(0, entry.method_2959());
                }
            }
        } catch (Throwable ignored) {
        }
        int fontSize = Math.max(9, Math.round(11 * this.quavavio$density));
        float chipHeight = Math.round(26 * this.quavavio$density);
        String text = "Пинг: " + ping + " ms  •  Онлайн: " + online;
        // The text is trimmed to the screen width minus both edge margins and 40 px so the chip
        // fits.
        String label = UiFont.trim(text,
                this.field_22789 - this.quavavio$edge * 2 - 40f, fontSize,
                1);
        // Chip width is the label width plus 30*density of padding for the dot and margins; the
        // chip is right-aligned at the edge.
        float width = UiFont.width(label,
                fontSize, 1) + 30f * this.quavavio$density;
        float x = this.field_22789 - this.quavavio$edge - width;
        float y = this.quavavio$edge;
        ClientTheme.chip(matrices, x, y, width, chipHeight, 1f);
        float dot = Math.max(4f, 4.5f * this.quavavio$density);
        // The dot is drawn in one colour when anyone is online and in another when the count is 0.
        UiDraw.rounded(matrices,
                x + 12f * this.quavavio$density,
                y + chipHeight / 2f - dot / 2f, dot, dot, dot / 2f,
                online > 0 ? 0xFF10B981 : 0xFF6B7280);
        // The text starts at 22*density, past the dot at 12*density, and is centred vertically
        // with a 1 px nudge down.
        UiFont.draw(matrices, label,
                x + 22f * this.quavavio$density, y + chipHeight / 2f -
                UiFont.lineHeight(fontSize) / 2f + 1f,
                fontSize, 1,
                0xFFC9C2DD, false);
    }

    @Unique
    private void quavavio$place(class_339 widget, int x, int y) {
        widget.field_22760 = x;
        widget.field_22761 = y;
        widget.method_25358(this.quavavio$columnWidth);
        // Height can only be set through the accessor mixin, and only for class_4185 widgets; any
        // other widget keeps its own height.
        if (widget instanceof class_4185) {
            ((ClickableWidgetAccess) widget).quavavio$height(this.quavavio$buttonHeight);
        }
    }

    @Unique
    private void quavavio$style(class_339 widget, int style,
            UiIcons.Icon icon, String badge) {
        // ButtonThemeMixin makes every class_4185 an ImpactButton; any other widget is left
        // unstyled.
        if (widget instanceof ImpactButton) {
            ((ImpactButton) widget).quavavio$style(style, icon, badge);
        }
    }

    @Unique
    private class_339 quavavio$find(String key) {
        for (class_339 button : this.field_22791) {
            class_2561 message = button.method_25369();
            // Only translatable text matches, so a button with a literal label is never found.
            if (message instanceof class_2588
                    && key.equals(((class_2588) message).method_11022())) {
                return button;
            }
        }
        return null;
    }

    @Unique
    private void quavavio$remove(class_339 button) {
        if (button == null) return;
        // The button is removed from both widget lists that init fills, so no stale reference is
        // left in either.
        this.field_22791.remove(button);
        this.field_22786.remove(button);
    }
}
