package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Area S jobs, each played from the program's start through the stand-in host. */
class StartupTest {
    @Test
    void prelaunchWritesProfilesOnceAndKeepsLaterEdits() throws Exception {
        ScenarioRun run = new ScenarioRun();
        Path options = run.gameDir.resolve("options.txt");
        Files.write(options, List.of("renderDistance:16", "maxFps:120", "renderClouds:true"));
        run.play("tick 1");
        assertEquals(List.of("renderDistance:10", "maxFps:260", "renderClouds:false"), Files.readAllLines(options));
        assertTrue(Files.exists(run.gameDir.resolve("config/quavavio-perf-v1.done")));
        assertTrue(Files.readString(run.gameDir.resolve("config/sodium-options.json")).contains("\"cloud_quality\": \"FAST\""));

        Files.write(options, List.of("renderDistance:16"));
        run.play("tick 1");
        assertEquals(List.of("renderDistance:16"), Files.readAllLines(options));
    }

    @Test
    void titleMenuRowsOpenOptionsShopAndQuit() throws Exception {
        String out = new ScenarioRun().property("quavavio.theme.preview", "true").play(
            "tick 15", "screen", "click 720 120", "tick 3", "screen", "key Escape", "tick 3",
            "click 720 155", "tick 3", "click 560 445", "tick 3", "click 720 190", "tick 5", "screen");
        String title = out.substring(out.indexOf("screen: class_442"), out.indexOf("> click 720 120"));
        assertTrue(title.contains("widget: class_4185 \"Играть\" at 609,73 size 230x30"), out);
        assertTrue(title.contains("widget: class_344 \"Language\" at 832,461 size 16x16"), out);
        assertTrue(title.contains("TelegramButton"), out);
        assertFalse(title.contains("Options...") || title.contains("Quit Game") || title.contains("Singleplayer"), out);
        assertTrue(out.contains("screen: class_429"), out);
        assertTrue(out.contains("browser: open https://quavavio.net/shop"), out);
        assertTrue(out.contains("browser: open https://messenger.example/channel"), out);
        assertTrue(out.endsWith("client: stopped\n"), out);
    }

    @Test
    void previewScenesOpenTheirScreens() throws Exception {
        String disconnect = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "disconnect").play("tick 12", "screen");
        assertTrue(disconnect.contains("screen: class_419"), disconnect);
        assertTrue(disconnect.contains("text: Соединение завершено"), disconnect);
        String connect = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "connect").play("tick 12", "screen");
        assertTrue(connect.contains("screen: net.quavavio.autoconnect.ui.ThemePreviewScreen"), connect);
        assertTrue(connect.contains("text: Отмена"), connect);
        String video = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "video").play("tick 12", "screen");
        assertTrue(video.contains("screen: class_446"), video);
    }
}
