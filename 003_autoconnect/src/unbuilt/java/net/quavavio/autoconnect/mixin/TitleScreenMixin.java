/*
 * Rebuilds the class_442 screen. After init it strips widgets through MenuLock, removes the
 * menu.options and menu.quit buttons, and lays out four labeled actions using an ImpactMenu's
 * geometry. It then moves the language and accessibility icon buttons to the bottom right and may
 * add a TelegramButton. render is cancelled and replaced with a themed background and the menu
 * panel, with the widgets drawn on top. Each tick may open a preview scene chosen by system
 * properties, or else start a HubReconnect connection once the screen is idle.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.MenuLock;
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
    /**
     * Created in init and read by quavavio$action and render, so render relies on init having
     * run first.
     */
    @Unique private ImpactMenu quavavio$menu;
    /**
     * Stops the preview scene from reopening on every tick.
     */
    @Unique private boolean quavavio$previewShown;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$layout(CallbackInfo callback) {
        MenuLock.stripTitle(field_22791, field_22786);
        quavavio$remove(quavavio$find("menu.options"));
        quavavio$remove(quavavio$find("menu.quit"));
        // The field has to be assigned before quavavio$action runs, because action reads the
        // field and not this local.
        ImpactMenu menu = quavavio$menu = new ImpactMenu(field_22789, field_22790, 4);
        // Rows 0 to 3 stack downward from menu.firstY in steps of menu.step, and only Играть gets
        // style 1.
        quavavio$action(0, "Играть", 1, UiIcons.Icon.ARROW,
                button -> HubReconnect.connect(field_22787, this));
        quavavio$action(1, "Настройки", 0, UiIcons.Icon.GEAR,
                button -> field_22787.method_1507(
                        new class_429(this, field_22787.field_1690)));
        quavavio$action(2, "Магазин", 0, UiIcons.Icon.BASKET,
                button -> Branding.openUrl("https://store.example/shop"));
        quavavio$action(3, "Выход", 0, UiIcons.Icon.EXIT,
                button -> field_22787.method_1592());
        // Move the language and accessibility icon buttons to the bottom right corner
        int x = field_22789 - 22;
        // Buttons are placed right to left, 20 pixels apart, starting 22 from the right edge. For
        // a width of 854 they land at x 832 and 812, both 19 above the bottom.
        for (class_339 widget : field_22791) {
            if (widget instanceof class_4185 && quavavio$isVanillaIcon(widget)) {
                widget.field_22760 = x;
                widget.field_22761 = field_22790 - 19;
                // The width is set through method_25358 and the height through the
                // ClickableWidgetAccess setter, making each button 16 by 16.
                widget.method_25358(16);
                ((ClickableWidgetAccess) widget).quavavio$height(16);
                x -= 20;
            }
        }
        // The button's x is panelX - 45, so this check keeps it at 55 or more.
        if (menu.panelX >= 100) {
            method_25411(new TelegramButton(menu.panelX - 45, field_22790 - 49, 28));
        }
    }

    /**
     * Adds a class_4185 in the menu's button column, offset by row * menu.step: row 2 with firstY
     * 120 and step 24 lands at y 168. Styling applies only if the created widget is an
     * ImpactButton.
     */
    @Unique
    private void quavavio$action(int row, String label, int style, UiIcons.Icon icon,
                                    class_4185.class_4241 action) {
        ImpactMenu menu = quavavio$menu;
        class_4185 widget = method_25411(new class_4185(menu.buttonX,
                menu.firstY + row * menu.step, menu.buttonWidth, menu.buttonHeight,
                new class_2585(label), action));
        quavavio$style(widget, style, icon, null);
    }

    /**
     * Cancelled at HEAD, so the rest of the vanilla render never runs. The class_437 superclass
     * render still draws the widgets over the background and the panel.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$chrome(class_4587 matrices, int mouseX, int mouseY, float delta,
                                    CallbackInfo callback) {
        ClientTheme.background(matrices, field_22789, field_22790);
        quavavio$menu.render(matrices, field_22787, false);
        super.method_25394(matrices, mouseX, mouseY, delta);
        callback.cancel();
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void quavavio$connectToHub(CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        // Theme preview: opens the requested scene once
        if (Boolean.getBoolean("quavavio.theme.preview") && !quavavio$previewShown) {
            String scene = System.getProperty("quavavio.theme.scene");
            // The flag is set before any scene opens, so an unknown scene name also uses up the
            // preview and falls through to the checks below.
            quavavio$previewShown = true;
            if ("disconnect".equals(scene)) {
                client.method_1507(new class_419(this,
                        new class_2585("Соединение завершено"), new class_2585(
                        "io.netty.channel.AbstractChannel$AnnotatedConnectException: "
                                + "Connection refused: getsockopt")));
                return;
            } else if ("progress".equals(scene) || "connect".equals(scene)) {
                client.method_1507(new ThemePreviewScreen(scene));
                return;
            } else if ("options".equals(scene)) {
                client.method_1507(new class_429(this, client.field_1690));
                return;
            } else if ("video".equals(scene)) {
                client.method_1507(new class_446(this, client.field_1690));
                return;
            }
        }
        // Auto-connect goes ahead only when method_18506 is null, field_1755 is this screen and
        // field_1687 is null. In any other state it waits for a later tick.
        if (client.method_18506() != null || client.field_1755 != this
                || client.field_1687 != null) {
            return;
        }
        // Preview mode blocks auto-connect on every tick, even after its scene has been shown.
        if (Boolean.getBoolean("quavavio.theme.preview") || !HubReconnect.allowAutoConnect())
            return;
        // Both method_1554 and its method_4744 must be non-null before connecting.
        if (client.method_1554() == null || client.method_1554().method_4744() == null) return;
        // This line is reached again on every tick while all the conditions above hold.
        HubReconnect.connect(client, this);
    }

    @Unique
    private boolean quavavio$isVanillaIcon(class_339 widget) {
        // Matching is by class_2588 key, so position and label do not matter, and any other
        // message type is rejected.
        class_2561 message = widget.method_25369();
        if (!(message instanceof class_2588)) return false;
        String key = ((class_2588) message).method_11022();
        return "narrator.button.language".equals(key) || "narrator.button.accessibility".equals(key);
    }

    @Unique
    private void quavavio$style(class_339 widget, int style, UiIcons.Icon icon, String badge) {
        // Widgets that are not ImpactButton instances stay unstyled. quavavio$action always
        // passes a null badge.
        if (widget instanceof ImpactButton) {
            ImpactButton impact = (ImpactButton) widget;
            impact.quavavio$style(style, icon, badge);
        }
    }

    @Unique
    private class_339 quavavio$find(String key) {
        // Returns the first button in field_22791 whose class_2588 key equals key, or null if
        // there is none.
        for (class_339 button : field_22791) {
            class_2561 message = button.method_25369();
            if (message instanceof class_2588
                    && key.equals(((class_2588) message).method_11022())) {
                return button;
            }
        }
        return null;
    }

    @Unique
    private void quavavio$remove(class_339 button) {
        // Accepts null, so a vanilla button that is missing is skipped without error.
        if (button == null) return;
        field_22791.remove(button);
        field_22786.remove(button);
    }
}
