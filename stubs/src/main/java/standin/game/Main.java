// Stand-in host: starts the stand-in client and plays a scenario file, one verb a line:
//   tick N                      run N client ticks (20 a second, one frame each)
//   screen                      print the open screen, the window title, the texts drawn in the
//                               last frame and the draw counts
//   key <keysym> [down|up|press] a real X key event (xdotool), e.g. key Escape, key l, key F3 down
//   click <x> <y> [left|right|middle]   move and click at window pixel x,y (xdotool)
//   move <x> <y>                move the mouse there
//   scroll <n>                  n wheel steps, positive up (xdotool)
//   type <text>                 text typed into the open screen, character by character
//   server ... / sent           the stand-in game server (standin.game.Server)
//   web ...                     the stand-in web endpoints (standin.game.Web)
// Lines starting with # are comments.
package standin.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFWNativeX11;

public final class Main {
    private static class_310 client;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        client = new class_310(FabricLoader.getInstance().getGameDir().toFile());
        List<String> lines = args.length > 0 ? Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8) : List.of("tick 20");
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            System.out.println("> " + trimmed);
            run(new ArrayList<>(Arrays.asList(trimmed.split("\\s+"))), trimmed);
            if (!client.method_22108()) break;
        }
        System.out.println(client.method_22108() ? "scenario: done" : "client: stopped");
        System.out.flush();
        Runtime.getRuntime().halt(0);
    }

    private static void run(List<String> words, String line) throws Exception {
        switch (words.get(0)) {
            case "tick":
                ticks(Integer.parseInt(words.get(1)));
                break;
            case "screen":
                screen();
                break;
            case "key":
                focus();
                String mode = words.size() > 2 ? words.get(2) : "press";
                xdotool(mode.equals("down") ? "keydown" : mode.equals("up") ? "keyup" : "key", words.get(1));
                break;
            case "click":
                focus();
                xdotool("mousemove", "--window", window(), words.get(1), words.get(2));
                ticks(1);
                String button = words.size() > 3 ? words.get(3) : "left";
                xdotool("click", button.equals("right") ? "3" : button.equals("middle") ? "2" : "1");
                break;
            case "move":
                xdotool("mousemove", "--window", window(), words.get(1), words.get(2));
                break;
            case "scroll":
                int steps = Integer.parseInt(words.get(1));
                for (int i = 0; i < Math.abs(steps); i++) xdotool("click", steps > 0 ? "4" : "5");
                break;
            case "type":
                String text = line.substring(line.indexOf("type") + 4).trim();
                long handle = client.method_22683().method_4490();
                text.codePoints().forEach(c -> client.execute(() -> client.field_1774.method_1457(handle, c, 0)));
                break;
            case "server":
                Server.command(words);
                break;
            case "web":
                Web.command(words);
                break;
            case "sent":
                Server.sent();
                break;
            default:
                System.out.println("scenario: unknown verb " + words.get(0));
        }
    }

    /** Runs n ticks at the game's pace of 20 a second. */
    public static void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n && client.method_22108(); i++) {
            long start = System.nanoTime();
            client.method_1523(true);
            long left = 50 - (System.nanoTime() - start) / 1_000_000L;
            if (left > 0) Thread.sleep(left);
        }
    }

    private static void screen() {
        class_437 screen = client.field_1755;
        System.out.println("screen: " + (screen == null ? "none" : name(screen.getClass())));
        System.out.println("  window title: " + client.method_22683().title());
        if (screen != null) {
            for (class_339 widget : screen.widgets()) {
                System.out.println("  widget: " + name(widget.getClass()) + " \"" + widget.method_25369().getString() + "\" at "
                    + widget.field_22760 + "," + widget.field_22761 + " size " + widget.method_25368() + "x" + widget.method_25364()
                    + (widget.field_22763 ? "" : " inactive"));
            }
        }
        for (String line : Readout.lastWorld()) System.out.println("  world: " + line);
        for (String text : Readout.lastTexts()) System.out.println("  text: " + text);
        System.out.println("  " + Readout.counts());
    }

    private static String name(Class<?> type) {
        while (type.isAnonymousClass()) type = type.getSuperclass();
        return type.getName().replace("net.minecraft.", "");
    }

    private static String window() {
        return String.valueOf(GLFWNativeX11.glfwGetX11Window(client.method_22683().method_4490()));
    }

    private static void focus() throws IOException, InterruptedException {
        xdotool("windowfocus", window());
    }

    private static void xdotool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add("xdotool");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (process.waitFor() != 0 || !out.isEmpty()) System.out.println("xdotool: " + out);
    }
}
