// Stand-in for Minecraft 1.16.5 (intermediary names): ClientBuiltinResourcePackProvider. register
// offers the built-in "vanilla" profile; download fetches the server's pack into
// server-resource-packs/<sha1 of the url> and checks its SHA-1, as in the game (the stand-in
// applies nothing from it).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class class_1066 implements class_3285 {
    private final File field_5292;

    public class_1066(File serverPacksRoot) {
        this.field_5292 = serverPacksRoot;
    }

    @Override
    public void method_14453(Consumer<class_3288> consumer, class_3288.class_5351 factory) {
        // The pack supplier yields null here, whereas the game's vanilla profile opens the default
        // resource pack.
        consumer.accept(new class_3288("vanilla", true, () -> null, new class_2585("Default"), new class_2585("The default look of Minecraft"),
            class_3281.field_14224, class_3288.class_3289.field_14280, true, class_5352.field_25348));
    }

    public CompletableFuture<?> method_4640(String url, String hash) {
        return CompletableFuture.runAsync(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // Reads the whole pack with no size cap or progress screen, whereas the game
                // limits download size.
                byte[] data = in.readAllBytes();
                field_5292.mkdirs();
                Files.write(new File(field_5292, sha1(url.getBytes(StandardCharsets.UTF_8))).toPath(), data);
                if (!hash.isEmpty() && !sha1(data).equalsIgnoreCase(hash)) {
                    throw new IllegalStateException("File " + url + " downloaded, but with wrong hash - expected " + hash + " but got " + sha1(data));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, class_156.method_18349());
    }

    private static String sha1(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
