/*
 * Shows a temporary corner notice after a screenshot is saved, and offers an action screen that
 * reveals the file. capture checks an incoming message and, when it is a file link directly inside
 * the screenshots folder, schedules recent and shownUntil to be set. render draws the notice until
 * shownUntil passes, and tick opens Actions when key 296 goes down. These static fields are the
 * state shared between the paths, and Actions clears shownUntil once its button is used.
 */
package net.quavavio.autoconnect.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.class_156;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.apache.logging.log4j.LogManager;

public final class ScreenshotNotice {
    private static final int WIDTH = 190;
    /**
     * Set only by capture and never cleared, so the key keeps opening Actions for the last
     * screenshot even after the notice has expired.
     */
    private static Path recent;
    private static long shownUntil;
    /**
     * Key state from the previous tick, so holding the key opens the screen once rather than on
     * every tick.
     */
    private static boolean keyDown;

    private ScreenshotNotice() {}

    // Accepts only the "screenshot saved" message whose link points to a file directly in the screenshots folder.
    public static boolean capture(class_310 client, class_2561 message) {
        if (!(message instanceof class_2588)) return false;
        class_2588 translated = (class_2588) message;
        if (!"screenshot.success".equals(translated.method_11022())) return false;
        Object[] args = translated.method_11023();
        if (args.length != 1 || !(args[0] instanceof class_2561)) return false;
        class_2558 link = ((class_2561) args[0]).method_10866().method_10970();
        if (link == null || link.method_10845() != class_2558.class_2559.field_11746) return false;
        // Both paths are made absolute and normalised before comparing, so ".." segments or
        // relative links cannot pass the parent check.
        Path root = client.field_1697.toPath().resolve("screenshots").toAbsolutePath().normalize();
        Path saved;
        try {
            // Paths.get throws InvalidPathException, a RuntimeException, for strings this file
            // system rejects; such messages are not captured.
            saved = Paths.get(link.method_10844()).toAbsolutePath().normalize();
        } catch (RuntimeException invalidPath) {
            return false;
        }
        // The file must sit directly in the screenshots folder, not in a subfolder, and must exist
        // as a regular file.
        if (!root.equals(saved.getParent()) || !Files.isRegularFile(saved)) return false;
        // The shared fields are updated through client.execute, so the change lands on the client
        // thread, where tick and render read them.
        client.execute(() -> {
            recent = saved;
            shownUntil = class_156.method_658() + 8_500L;
        });
        // True as soon as the message matches, even though the state change itself is deferred.
        return true;
    }

    public static void tick(class_310 client) {
        if (recent == null) return;
        // 296 is the F7 key code.
        boolean pressed = class_3675.method_15987(client.method_22683().method_4490(), 296);
        // Opens only on the press edge, while client.field_1687 is present and no screen is set in
        // client.field_1755.
        if (pressed && !keyDown && client.field_1687 != null && client.field_1755 == null) {
            client.method_1507(new Actions(recent));
        }
        keyDown = pressed;
    }

    public static void render(class_4587 matrices, class_310 client) {
        // Hidden while any screen is open; Actions draws its own copy of the card.
        if (recent == null || client.field_1755 != null || class_156.method_658() > shownUntil) return;
        int width = Math.min(WIDTH, client.method_22683().method_4486() - 20);
        // Windows narrower than 110 scaled pixels give a width below 90 and show nothing.
        if (width < 90) return;
        int x = client.method_22683().method_4486() - width - 10;
        // The card spans y 64 to 114, so the key hint at y 101 sits inside its lower part.
        draw(matrices, x, width, 50, recent);
        UiFont.draw(matrices, "F7  ·  Действия", x + 9, 101, 8, 1, -3554084, false);
    }

    private static void draw(class_4587 matrices, int x, int width, int height, Path file) {
        UiDraw.card(matrices, x, 64, width, height, 8, -1089269982);
        UiFont.draw(matrices, "Скриншот сохранён", x + 9, 70, 11, 2, -658689, false);
        String label = UiFont.trim(file.getFileName().toString(), width - 18, 9, 0);
        UiFont.draw(matrices, label, x + 9, 87, 9, 0, -3554084, false);
    }

    private static final class Actions extends class_437 {
        private final Path file;

        Actions(Path file) {
            super(new class_2585("Скриншот сохранён"));
            this.file = file;
        }

        @Override
        protected void method_25426() {
            // Uses the same x and width as the corner notice, so the button at y 103 falls inside
            // the taller 66 px card that render draws.
            int width = Math.min(WIDTH, field_22789 - 20);
            int x = field_22789 - width - 10;
            method_25411(new class_4185(x + 8, 103, width - 16, 19, new class_2585("Показать в папке"),
                button -> {
                    try {
                        // On Windows the file itself is selected in Explorer; elsewhere the folder is opened.
                        if (class_156.method_668() == class_156.class_158.field_1133 && Files.isRegularFile(file)) {
                            new ProcessBuilder("explorer.exe", "/select," + file).start();
                        } else {
                            class_156.method_668().method_672(file.getParent().toFile());
                        }
                    } catch (IOException error) {
                        LogManager.getLogger("QuavaVio").warn("Could not reveal screenshot", error);
                        // If Explorer cannot be started, the parent folder is opened instead.
                        class_156.method_668().method_672(file.getParent().toFile());
                    }
                    // Using the action hides the corner notice at once and closes this screen.
                    shownUntil = 0L;
                    field_22787.method_1507(null);
                }));
        }

        @Override
        public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
            int width = Math.min(WIDTH, field_22789 - 20);
            ScreenshotNotice.draw(matrices, field_22789 - width - 10, width, 66, file);
            super.method_25394(matrices, mouseX, mouseY, delta);
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }
}
