package net.quavavio.autoconnect;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Plays a scenario through the stand-in host in a child JVM (as ./run.sh does) and returns what it printed. */
final class ScenarioRun {
    final Path gameDir;
    private final List<String> properties = new ArrayList<>();

    ScenarioRun() throws IOException {
        gameDir = Files.createTempDirectory("scenario");
        // Past the first launch, which switches the window to fullscreen once (FirstRunMixin):
        // clicks land where the tests expect. firstLaunch() undoes it.
        Files.createDirectories(gameDir.resolve("config"));
        Files.createFile(gameDir.resolve("config/quavavio-fullscreen.done"));
    }

    /** The game directory as on the very first launch. */
    ScenarioRun firstLaunch() throws IOException {
        Files.delete(gameDir.resolve("config/quavavio-fullscreen.done"));
        return this;
    }

    ScenarioRun property(String key, String value) {
        properties.add("-D" + key + "=" + value);
        return this;
    }

    /** The mod's own HUD switched off (config/quavavio-hud.properties), as a player can: the game's HUD and the older HUD pieces show. */
    ScenarioRun hudOff() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/quavavio-hud.properties"), "enabled=false\n");
        return this;
    }

    String play(String... lines) throws IOException, InterruptedException {
        Path scenario = gameDir.resolve("scenario.txt");
        Files.write(scenario, List.of(lines), StandardCharsets.UTF_8);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            "-Dstandin.gameDir=" + gameDir, "-Djdk.net.hosts.file=" + Path.of("../stubs/hosts").toAbsolutePath(),
            "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=25880"));
        command.addAll(properties);
        command.add("standin.launch.Launcher");
        command.add(scenario.toString());
        // The game directory is also the working directory, as the launcher sets it for the game.
        Process process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
        byte[] out = process.getInputStream().readAllBytes();
        if (!process.waitFor(180, TimeUnit.SECONDS)) process.destroyForcibly();
        return new String(out, StandardCharsets.UTF_8);
    }

    /** What a run printed from the first place marker stands onwards. */
    static String after(String out, String marker) {
        int at = out.indexOf(marker);
        assertTrue(at >= 0, marker + " missing in\n" + out);
        return out.substring(at);
    }

    /** What a run printed between the first line "> from" and the next line "> to" (or the end). */
    static String between(String out, String from, String to) {
        int start = out.indexOf("> " + from);
        assertTrue(start >= 0, out);
        int end = to == null ? -1 : out.indexOf("> " + to, start + 1);
        return out.substring(start, end < 0 ? out.length() : end);
    }
}
