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
//   camera                      print the camera: perspective, position, yaw and pitch
//   item <slot> <id> [<enchantment>=<level> ...]   puts one item on the player: slot head, chest,
//                               legs, feet, offhand or a hotbar slot 0-8 (enchantments in its tag)
// Lines starting with # are comments.
package standin.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_4184;
import net.minecraft.class_5498;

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
            case "item":
                item(words);
                break;
            case "camera":
                camera();
                break;
            default:
                System.out.println("scenario: unknown verb " + words.get(0));
        }
    }

    private static void camera() {
        class_4184 camera = client.field_1773.method_19418();
        class_5498 view = client.field_1690.method_31044();
        class_243 pos = camera.method_19326();
        System.out.println("camera: " + (view.method_31034() ? "first person" : view.method_31035() ? "third person front" : "third person back")
            + (pos == null ? ", not placed" : String.format(Locale.ROOT, ", at %.2f %.2f %.2f, yaw %.1f, pitch %.1f",
                pos.field_1352, pos.field_1351, pos.field_1350, camera.method_19330(), camera.method_19329())));
    }

    private static void item(List<String> words) {
        if (client.field_1724 == null) {
            System.out.println("item: error: no player");
            return;
        }
        class_2960 id = new class_2960(words.get(2));
        class_1792 item = class_2378.field_11142.method_10223(id);
        if (item == null) item = class_2378.method_10230(class_2378.field_11142, id, new class_1792());
        class_1799 stack = new class_1799(item);
        class_2499 enchantments = new class_2499();
        for (String word : words.subList(3, words.size())) {
            class_2487 enchantment = new class_2487();
            enchantment.method_10582("id", new class_2960(word.substring(0, word.indexOf('='))).toString());
            enchantment.method_10569("lvl", Integer.parseInt(word.substring(word.indexOf('=') + 1)));
            enchantments.add(enchantment);
        }
        if (!enchantments.isEmpty()) {
            class_2487 tag = new class_2487();
            tag.method_10566("Enchantments", enchantments);
            stack.method_7980(tag);
        }
        class_1661 inventory = client.field_1724.field_7514;
        List<String> armor = List.of("feet", "legs", "chest", "head");
        String slot = words.get(1);
        if (armor.contains(slot)) inventory.field_7548.set(armor.indexOf(slot), stack);
        else if (slot.equals("offhand")) inventory.field_7544.set(0, stack);
        else inventory.field_7547.set(Integer.parseInt(slot), stack);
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
