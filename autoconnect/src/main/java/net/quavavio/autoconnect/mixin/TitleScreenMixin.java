/*
 * Rebuilds class_442 after init. MenuLock strips the title, the widgets keyed menu.options and
 * menu.quit are removed, and a four-row ImpactMenu gets play, settings, shop and exit buttons. The
 * language and accessibility icons move to the bottom right, and a TelegramButton may be added.
 * Rendering is replaced by a loading view while HubReconnect.allowAutoConnect holds, and otherwise
 * by the themed background, the panel and the widgets. Each tick either opens one preview scene,
 * when the quavavio.theme.preview property is set, or calls HubReconnect.connect.
 * quavavio$menu is assigned only in init, so render depends on init having run.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.MenuLock;
import net.quavavio.autoconnect.ui.DebugShot;
import net.quavavio.autoconnect.ui.ImpactButton;
import net.quavavio.autoconnect.ui.ImpactMenu;
import net.quavavio.autoconnect.ui.TelegramButton;
import net.quavavio.autoconnect.ui.ThemePreviewScreen;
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

    // Панель QuavaVio с четырьмя кнопками. Рисуем сами.
    @Unique
    private ImpactMenu quavavio$menu;

    /**
     * Set on the first preview tick and never cleared, so a preview scene opens at most once per
     * screen instance.
     */
    @Unique
    private boolean quavavio$previewShown;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$layout(CallbackInfo callback) {
        MenuLock.stripTitle(this.field_22791, this.field_22786);
        // ванильные «Настройки» и «Выход» заменяем своими кнопками
        this.quavavio$remove(this.quavavio$find("menu.options"));
        // quavavio$find returns null for a missing key and quavavio$remove ignores null, so
        // a layout without either button just skips it.
        this.quavavio$remove(this.quavavio$find("menu.quit"));

        // quavavio$action reads buttonX, firstY, step and the button size from this field, so
        // it must be assigned before the four calls below.
        ImpactMenu menu = new ImpactMenu(this.field_22789, this.field_22790, 4);
        this.quavavio$menu = menu;
        // Only row 0 gets style 1; a style takes effect only when the created class_4185 is an
        // ImpactButton.
        this.quavavio$action(0, "Играть", 1, UiIcons.Icon.ARROW, button -> HubReconnect.connect(this.field_22787, this));
        this.quavavio$action(1, "Настройки", 0, UiIcons.Icon.GEAR, button -> this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690)));
        this.quavavio$action(2, "Магазин", 0, UiIcons.Icon.BASKET, button -> Branding.openUrl("https://quavavio.net/shop"));
        this.quavavio$action(3, "Выход", 0, UiIcons.Icon.EXIT, button -> this.field_22787.method_1592());

        // Vanilla-иконки (язык, спец-возможности) уносим в правый нижний угол
        int x = this.field_22789 - 22;
        // The first matching icon goes 22 px from the right edge and each next one 20 px further
        // left, all 19 px above the bottom. With width 854 they land at x 832, then 812.
        for (class_339 child : this.field_22791) {
            if (child instanceof class_4185 && this.quavavio$isVanillaIcon(child)) {
                child.field_22760 = x;
                child.field_22761 = this.field_22790 - 19;
                child.method_25358(16);
                ((ClickableWidgetAccess) child).quavavio$height(16);
                x -= 20;
            }
        }

        // кнопка Telegram — рядом с меню
        if (menu.panelX >= 100) {
            // Added only when panelX is at least 100, so the 28 px button at panelX − 45 never
            // starts left of x 55.
            this.method_25411(new TelegramButton(menu.panelX - 45, this.field_22790 - 49, 28));
        }
    }

    @Unique
    private void quavavio$action(int row, String label, int style, UiIcons.Icon icon, class_4185.class_4241 press) {
        ImpactMenu menu = this.quavavio$menu;
        // Rows are spaced menu.step apart, so row 3 sits at firstY + 3 × step.
        class_4185 button = this.method_25411(new class_4185(menu.buttonX, menu.firstY + row * menu.step, menu.buttonWidth, menu.buttonHeight,
                new class_2585(label), press));
        this.quavavio$style(button, style, icon, null);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$chrome(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        // пока идёт автоподключение — вместо меню экран загрузки
        if (!Boolean.getBoolean("quavavio.theme.preview") && HubReconnect.allowAutoConnect()) {
            // This view replaces all drawing, widgets included, and the cancel skips class_442's
            // own render.
            ClientTheme.loading(matrices, this.field_22789, this.field_22790,
                    new class_2585("Подключаемся к QuavaVio…"), 0.0F, true);
            callback.cancel();
            return;
        }
        ClientTheme.background(matrices, this.field_22789, this.field_22790);
        this.quavavio$menu.render(matrices, this.field_22787, false, mouseX, mouseY, 0L);
        // super draws whatever is still in the widget lists, including the moved icons and the
        // Telegram button, on top of the panel; the cancel then skips class_442's drawing.
        super.method_25394(matrices, mouseX, mouseY, delta);
        // The cancel below also skips TitleDebugMixin's TAIL hook, so the frame goes to DebugShot here.
        DebugShot.frame(matrices);
        callback.cancel();
    }

    // Автоподключение к хабу, пока открыт титульный экран и мир не загружен.
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void quavavio$connectToHub(CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        if (Boolean.getBoolean("quavavio.theme.preview") && !this.quavavio$previewShown) {
            String scene = System.getProperty("quavavio.theme.scene");
            this.quavavio$previewShown = true;
            // Scenes are matched in turn. An unknown or missing scene opens nothing but still sets
            // the flag, and the auto-connect check below then returns because preview is set.
            if ("disconnect".equals(scene)) {
                client.method_1507(new class_419(this, new class_2585("Соединение завершено"),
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
        // Auto-connect needs method_18506 to be null, this screen to be field_1755, and field_1687
        // to be null.
        if (client.method_18506() == null && client.field_1755 == this && client.field_1687 == null) {
            if (Boolean.getBoolean("quavavio.theme.preview") || !HubReconnect.allowAutoConnect()) return;
            // Nothing is recorded when these are null, so the check simply repeats on the next
            // tick.
            if (client.method_1554() != null && client.method_1554().method_4744() != null) {
                HubReconnect.connect(client, this);
            }
        }
    }

    @Unique
    private boolean quavavio$isVanillaIcon(class_339 widget) {
        // Only a class_2588 message with one of the two narrator keys matches; any other message
        // type is rejected.
        class_2561 message = widget.method_25369();
        if (!(message instanceof class_2588)) return false;
        String key = ((class_2588) message).method_11022();
        return "narrator.button.language".equals(key) || "narrator.button.accessibility".equals(key);
    }

    @Unique
    private void quavavio$style(class_339 widget, int tier, UiIcons.Icon icon, String tag) {
        if (widget instanceof ImpactButton) ((ImpactButton) widget).quavavio$style(tier, icon, tag);
    }

    @Unique
    private class_339 quavavio$find(String key) {
        // Returns the first widget in field_22791 whose class_2588 key equals key, or null if none
        // does.
        for (class_339 button : this.field_22791) {
            class_2561 message = button.method_25369();
            if (message instanceof class_2588 && key.equals(((class_2588) message).method_11022())) return button;
        }
        return null;
    }

    @Unique
    private void quavavio$remove(class_339 button) {
        if (button == null) return;
        // Removed from both lists so it is neither drawn nor handled any more.
        this.field_22791.remove(button);
        this.field_22786.remove(button);
    }

}
