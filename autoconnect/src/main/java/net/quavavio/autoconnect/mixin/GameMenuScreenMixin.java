/*
 * Turns the pause screen into a lobby menu whenever vanilla init has added the return-to-game
 * button. The layout injection removes the vanilla widgets and adds a column of LobbyButton items
 * through quavavio$item; extra items appear only when the world is remote and the host matches
 * the lobby server. A click only stores the item's action and the click time. The render injection
 * draws the screen through LobbyPause and later runs the stored action on a frame at least 150 ms
 * after the click.
 */
package net.quavavio.autoconnect.mixin;

import java.time.OffsetDateTime;
import java.util.Locale;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ui.ExitManagementScreen;
import net.quavavio.autoconnect.ui.ImpactGraphicsScreen;
import net.quavavio.autoconnect.ui.LobbyButton;
import net.quavavio.autoconnect.ui.LobbyPause;
import net.quavavio.autoconnect.ui.PillButton;
import net.quavavio.autoconnect.ui.SkinScreen;
import net.quavavio.autoconnect.ui.StreamerMode;
import net.quavavio.autoconnect.ui.TelegramButton;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Меню паузы в виде лобби: ванильные кнопки заменяются своими, а действие
 * выбранного пункта выполняется после анимации взмаха.
 */
@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {

    /**
     * Set only after the lobby layout is built; while it is false, render leaves the vanilla
     * screen untouched.
     */
    @Unique
    private boolean quavavio$lobby;
    /**
     * Running y for the next item: quavavio$item advances it by one gap, and one extra third of
     * a gap is added before the exit item.
     */
    @Unique
    private int quavavio$y;
    /**
     * Index passed to each LobbyButton in creation order and reset to 0 on every init.
     */
    @Unique
    private int quavavio$order;
    /**
     * System.nanoTime of the last accepted click; LobbyPause.render receives it and the pending
     * delay is measured from it.
     */
    @Unique
    private long quavavio$swingAt;
    /**
     * Action waiting for the delay; while it is non-null, further clicks are ignored.
     */
    @Unique
    private Runnable quavavio$pending;

    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    /**
     * Runs at TAIL so it can inspect the buttons vanilla created; the flag is reset first, so a
     * re-init without the return button stays vanilla.
     */
    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$layout(CallbackInfo callback) {
        this.quavavio$lobby = false;
        boolean keepVanilla = false;
        for (class_339 button : this.field_22791) {
            class_2561 text = button.method_25369();
            if (text instanceof class_2588 && "menu.returnToGame".equals(((class_2588) text).method_11022())) {
                keepVanilla = true;
                break;
            }
        }
        if (!keepVanilla) {
            return;
        }

        // Both widget lists are cleared so the vanilla buttons neither draw nor take input;
        // method_25411 re-adds the new ones.
        this.field_22791.clear();
        this.field_22786.clear();
        boolean world = !this.field_22787.method_1542() && this.field_22787.field_1724 != null;
        // With no server entry, the quavavio.server system property is used, defaulting to an
        // empty string that matches no host.
        String serverAddress = this.field_22787.method_1558() == null
                ? System.getProperty("quavavio.server", "") : this.field_22787.method_1558().field_3761;
        // Strips only a trailing port, so a host followed by :25565 compares by host alone.
        String serverHost = serverAddress.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        boolean quavaVio = world && (serverHost.equals("lobby.example") || serverHost.endsWith(".lobby.example"));
        this.quavavio$lobby = true;
        LobbyPause.open();

        // Nine items on the lobby server and five elsewhere; this is used only to size the
        // spacing.
        int actions = quavaVio ? 9 : 5;
        // 30% of the width, clamped to 118..210; a width of 480 gives 144.
        int w = Math.max(118, Math.min(210, Math.round(this.field_22789 * 0.30F)));
        int x = Math.max(6, this.field_22789 / 28);
        // Spreads the height left after the top margin (height/6, at least 34) and 24 reserved
        // pixels over actions+1 rows, clamped to 11..30. For a height of 270 with 9 actions,
        // (270-45-24)/10 gives 20.
        int gap = Math.max(11, Math.min(30, (this.field_22790 - Math.max(34, this.field_22790 / 6) - 24) / (actions + 1)));
        // Aims for 28% of the height but moves up until the rows fit, never above the top margin.
        // For a height of 270 and a gap of 20, min(76, 48) and then max(45, 48) give 48.
        int rawY = Math.max(Math.max(34, this.field_22790 / 6), Math.min(Math.round(this.field_22790 * 0.28F),
                this.field_22790 - 22 - gap * (actions + 1)));
        this.quavavio$y = rawY;
        this.quavavio$order = 0;

        // The only item drawn active: it closes the screen and then calls method_1612 on
        // field_1729.
        this.quavavio$item(x, w, gap, "\u041f\u0420\u041e\u0414\u041e\u041b\u0416\u0418\u0422\u042c", true, false, () -> {
            this.field_22787.method_1507(null);
            this.field_22787.field_1729.method_1612();
        });
        if (quavaVio) {
            this.quavavio$item(x, w, gap, "\u041c\u0410\u0413\u0410\u0417\u0418\u041d", false, false,
                    () -> this.quavavio$command("/menu"));
            this.quavavio$item(x, w, gap, "\u041f\u0420\u0418\u0412\u0418\u041b\u0415\u0413\u0418\u0418", false, false,
                    () -> Branding.openUrl("https://lobby.example/donate"));
            this.quavavio$item(x, w, gap, "\u0412 \u0425\u0410\u0411", false, false,
                    () -> this.quavavio$command("/hub"));
            this.quavavio$item(x, w, gap, "\u0414\u0420\u0423\u0417\u042c\u042f", false, false,
                    () -> this.quavavio$command("/friends"));
        }
        // Label and active flag reflect StreamerMode at layout time. Opening a new class_433 after
        // the toggle rebuilds the label.
        this.quavavio$item(x, w, gap,
                StreamerMode.on() ? "\u0421\u0422\u0420\u0418\u041c\u0415\u0420: \u0412\u041a\u041b" : "\u0421\u0422\u0420\u0418\u041c\u0415\u0420: \u0412\u042b\u041a\u041b",
                StreamerMode.on(), false, () -> {
                    boolean on = StreamerMode.toggle();
                    if (this.field_22787.field_1724 != null) {
                        this.field_22787.field_1724.method_7353(new class_2585("§d§lIMPACT§8 » §f" + StreamerMode.message(on)), false);
                    }
                    this.field_22787.method_1507(new class_433(true));
                });
        this.quavavio$item(x, w, gap, "\u0413\u0420\u0410\u0424\u0418\u041a\u0410 \u0418 FPS", false, false,
                () -> this.field_22787.method_1507(new ImpactGraphicsScreen(this)));
        this.quavavio$item(x, w, gap, "\u041d\u0410\u0421\u0422\u0420\u041e\u0419\u041a\u0418", false, false,
                () -> this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690)));
        this.quavavio$y += gap / 3;
        // Marked as danger. In a remote world it opens ExitManagementScreen; otherwise it leaves
        // the world and opens class_442.
        this.quavavio$item(x, w, gap, world ? "\u0412\u042b\u0419\u0422\u0418" : "\u0412 \u041c\u0415\u041d\u042e", false, true, () -> {
            if (world) {
                this.field_22787.method_1507(new ExitManagementScreen(this));
                return;
            }
            if (this.field_22787.field_1687 != null) {
                this.field_22787.field_1687.method_8525();
            }
            this.field_22787.method_18099();
            this.field_22787.method_1507(new class_442());
        });
        // Shown only on the lobby server with a width of at least 330. y is 82% of the height plus
        // 8, but no lower than 22 above the bottom.
        if (quavaVio && this.field_22789 >= 330) {
            int extraY = Math.min(this.field_22790 - 22, Math.round(this.field_22790 * 0.82F) + 8);
            this.method_25411(new PillButton(Math.round(this.field_22789 * 0.52F) - 55, extraY, 110, 18,
                    "\u0421\u041c\u0415\u041d\u0418\u0422\u042c \u0421\u041a\u0418\u041d", true, button ->
                            this.field_22787.method_1507(new SkinScreen(this))));
            this.method_25411(new PillButton(Math.round(this.field_22789 * 0.52F) + 59, extraY, 56, 18,
                    "\u041a\u0420\u042b\u041b\u042c\u042f", true, button -> this.quavavio$command("/wings")));
        }
        long releaseAt = OffsetDateTime.parse("2026-12-07T00:00:00+03:00").toInstant().toEpochMilli();
        // Needs the lobby server, a screen of at least 600x240, and a current time before
        // releaseAt.
        if (quavaVio && this.field_22789 >= 600 && this.field_22790 >= 240 && System.currentTimeMillis() < releaseAt) {
            this.method_25411(new PillButton(this.field_22789 - Math.max(10, this.field_22789 / 22) - 180,
                    this.field_22790 - 62, 180, 18, "\u041e\u0422\u041a\u0420\u042b\u0422\u042c", true,
                    button -> this.quavavio$command("/start")));
        }
        if (this.field_22789 >= 420) {
            // Placed 12 pixels from the bottom-right corner on any server when the width is at
            // least 420.
            this.method_25411(new TelegramButton(this.field_22789 - 36, this.field_22790 - 36, 24));
        }
    }

    /**
     * Replaces the whole vanilla render while the lobby layout is active. LobbyPause draws the
     * scene and returns a stack, which is drawn as a tooltip only when non-empty, after the
     * buttons.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$render(class_4587 stack, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        if (!this.quavavio$lobby) {
            return;
        }
        class_1799 grabbed = LobbyPause.render(stack, this.field_22787, this.field_22789, this.field_22790, mouseX, mouseY, this.quavavio$swingAt);
        super.method_25394(stack, mouseX, mouseY, delta);
        if (!grabbed.method_7960()) {
            this.method_25409(stack, grabbed, mouseX, mouseY);
        }
        callback.cancel();
        // Отложенное действие выполняется через 150 мс после взмаха, если экран всё ещё открыт.
        if (this.quavavio$pending != null && System.nanoTime() - this.quavavio$swingAt >= 150_000_000L) {
            // Cleared before running, because the action may open a screen or re-init this one,
            // and it must never run twice.
            Runnable action = this.quavavio$pending;
            this.quavavio$pending = null;
            if (this.field_22787.field_1755 == this) {
                action.run();
            }
        }
    }

    @Unique
    private void quavavio$command(String command) {
        // The screen closes first. The text goes through method_3142, which GuideChatMixin also
        // intercepts; nothing is sent without a player.
        this.field_22787.method_1507(null);
        if (this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_3142(command);
        }
    }

    @Unique
    private void quavavio$item(int x, int width, int gap, String label, boolean active, boolean danger, Runnable action) {
        // Inactive items are gap-3 high but at least 10, so a gap of 20 gives 20 for the active
        // item and 17 for the others.
        int height = active ? gap : Math.max(10, gap - 3);
        this.method_25411(new LobbyButton(x, this.quavavio$y, width, height, label,
                this.quavavio$order++, active, danger, button -> {
                    if (this.quavavio$pending != null) {
                        return;
                    }
                    this.quavavio$swingAt = System.nanoTime();
                    this.quavavio$pending = action;
                }));
        this.quavavio$y += gap;
    }
}
