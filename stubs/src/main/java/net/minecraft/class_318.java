// Stand-in for Minecraft 1.16.5 (intermediary names): ScreenshotUtils. Nothing is rasterized, so the
// saved PNG is a blank image of the window's size; the file name and the chat message (with its
// open_file link) are the game's.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public class class_318 {
    public static void method_1659(File gameDirectory, int width, int height, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        method_22690(gameDirectory, null, width, height, framebuffer, messageReceiver);
    }

    public static void method_22690(File gameDirectory, String fileName, int width, int height, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        File folder = new File(gameDirectory, "screenshots");
        folder.mkdirs();
        File file = fileName == null ? method_1660(folder) : new File(folder, fileName);
        try {
            // Writes on the calling thread; the game writes the PNG and sends the message on its
            // IO worker thread.
            ImageIO.write(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB), "png", file);
            System.out.println("screenshot: saved " + file);
            class_2561 link = new class_2585(file.getName()).method_27692(class_124.field_1073)
                .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11746, file.getAbsolutePath())));
            messageReceiver.accept(new class_2588("screenshot.success", link));
        } catch (IOException e) {
            messageReceiver.accept(new class_2588("screenshot.failure", e.getMessage()));
        }
    }

    private static File method_1660(File folder) {
        String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        for (int i = 1; ; i++) {
            File file = new File(folder, name + (i == 1 ? "" : "_" + i) + ".png");
            if (!file.exists()) return file;
        }
    }
}
