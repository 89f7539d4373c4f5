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
// The world's state, set as the server's packets would set it (no packet is sent):
//   player health|food|absorption|armor <n>, player xp <progress> <level>, player pos <x> <y> <z>,
//   player yaw <degrees>, player mode survival|creative|adventure|spectator, player slot <0-8>
//   item <slot> <id> [count] [damage/max] [name...]   a stack in slot 0-35, offhand, feet, legs,
//                               chest or head (id "none" empties it)
//   tab <name> [ping] | tab remove <name> | tab footer <text>   the player list
//   sidebar title <text> | sidebar <score> <text> | sidebar clear   the scoreboard sidebar
//   bossbar <key> <progress> <pink|blue|red|green|yellow|purple|white> <title> | bossbar remove <key>
//   spawn <name> <x> <y> <z> [health]   another player in the world (again: moved, health set)
//   textures <dir>              writes the images of the textures drawn in the last frame as PNG
// Lines starting with # are comments.
package standin.game;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_345;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_745;
import net.minecraft.class_746;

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
            case "player":
                player(words);
                break;
            case "item":
                item(words, line);
                break;
            case "tab":
                tab(words, line);
                break;
            case "sidebar":
                sidebar(words, line);
                break;
            case "bossbar":
                bossbar(words, line);
                break;
            case "spawn":
                spawn(words);
                break;
            case "textures":
                textures(Paths.get(words.get(1)));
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

    private static void player(List<String> w) {
        class_746 p = client.field_1724;
        switch (w.get(1)) {
            case "health" -> p.method_6033(Float.parseFloat(w.get(2)));
            case "food" -> p.method_7344().method_7580(Integer.parseInt(w.get(2)));
            case "absorption" -> p.method_6073(Float.parseFloat(w.get(2)));
            case "armor" -> p.setArmor(Integer.parseInt(w.get(2)));
            case "xp" -> {
                p.field_7510 = Float.parseFloat(w.get(2));
                p.field_7520 = Integer.parseInt(w.get(3));
            }
            case "pos" -> p.method_5808(Double.parseDouble(w.get(2)), Double.parseDouble(w.get(3)), Double.parseDouble(w.get(4)), p.field_6031, p.field_5965);
            case "yaw" -> p.field_6031 = Float.parseFloat(w.get(2));
            case "mode" -> client.field_1761.method_2907(class_1934.values()[List.of("", "survival", "creative", "adventure", "spectator").indexOf(w.get(2))]);
            case "slot" -> p.field_7514.field_7545 = Integer.parseInt(w.get(2));
            default -> System.out.println("scenario: unknown player field " + w.get(1));
        }
    }

    private static final Map<String, class_1792> ITEMS = new HashMap<>(Map.of("totem_of_undying", class_1802.field_8288));

    private static void item(List<String> w, String line) {
        class_1661 inv = client.field_1724.field_7514;
        String slot = w.get(1);
        class_1799 stack = class_1799.field_8037;
        if (!w.get(2).equals("none")) {
            String[] damage = w.size() > 4 ? w.get(4).split("/") : new String[] {"0", "0"};
            class_1792 item = ITEMS.computeIfAbsent(w.get(2), id -> new class_1792(id, Integer.parseInt(damage[1])));
            stack = new class_1799(item, w.size() > 3 ? Integer.parseInt(w.get(3)) : 1);
            stack.method_7974(Integer.parseInt(damage[0]));
            if (w.size() > 5) stack.method_7977(new class_2585(String.join(" ", w.subList(5, w.size()))));
        }
        int armor = List.of("feet", "legs", "chest", "head").indexOf(slot);
        if (slot.equals("offhand")) inv.field_7544.set(0, stack);
        else if (armor >= 0) inv.field_7548.set(armor, stack);
        else inv.field_7547.set(Integer.parseInt(slot), stack);
    }

    private static void tab(List<String> w, String line) {
        class_634 handler = client.field_1724.field_3944;
        if (w.get(1).equals("remove")) {
            handler.playerList().remove(uuid(w.get(2)));
        } else if (w.get(1).equals("footer")) {
            client.field_1705.method_1750().method_1924(new class_2585(rest(line, 2).replace("\\n", "\n")));
        } else {
            String name = w.get(1);
            int ping = w.size() > 2 ? Integer.parseInt(w.get(2)) : 0;
            handler.playerList().put(uuid(name), new class_640(new GameProfile(uuid(name), name), ping));
        }
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void sidebar(List<String> w, String line) {
        class_269 board = client.field_1687.method_8428();
        class_266 objective = board.method_1189(1);
        if (w.get(1).equals("clear")) {
            board.method_1158(1, null);
        } else if (w.get(1).equals("title")) {
            if (objective == null) board.method_1158(1, objective = new class_266(board, "sidebar", new class_2585("")));
            objective.method_1121(new class_2585(rest(line, 2)));
        } else {
            if (objective == null) board.method_1158(1, objective = new class_266(board, "sidebar", new class_2585("")));
            board.method_1180(rest(line, 2), objective).method_1128(Integer.parseInt(w.get(1)));
        }
    }

    private static final List<String> COLORS = List.of("pink", "blue", "red", "green", "yellow", "purple", "white");

    private static void bossbar(List<String> w, String line) {
        Map<UUID, class_345> bars = client.field_1705.method_1740().field_2060;
        UUID key = UUID.nameUUIDFromBytes(w.get(w.get(1).equals("remove") ? 2 : 1).getBytes(StandardCharsets.UTF_8));
        if (w.get(1).equals("remove")) {
            bars.remove(key);
            return;
        }
        class_1259.class_1260 color = class_1259.class_1260.values()[COLORS.indexOf(w.get(3))];
        bars.put(key, new class_345(key, new class_2585(rest(line, 4)), Float.parseFloat(w.get(2)), color));
    }

    private static void spawn(List<String> w) {
        class_638 world = client.field_1687;
        UUID id = uuid(w.get(1));
        class_1297 entity = null;
        for (class_1297 e : world.method_18112()) if (id.equals(e.method_5667())) entity = e;
        if (entity == null) {
            entity = new class_745(world, new GameProfile(id, w.get(1)));
            world.method_2942(100 + world.method_18456().size(), entity);
        }
        entity.method_5808(Double.parseDouble(w.get(2)), Double.parseDouble(w.get(3)), Double.parseDouble(w.get(4)), 0, 0);
        if (w.size() > 5) ((class_745) entity).method_6033(Float.parseFloat(w.get(5)));
    }

    /** The words of a line from the given word on, as written. */
    private static String rest(String line, int word) {
        String[] parts = line.trim().split("\\s+", word + 1);
        return parts.length > word ? parts[word] : "";
    }

    private static void textures(java.nio.file.Path dir) throws IOException {
        Files.createDirectories(dir);
        for (String id : Readout.lastBound()) {
            if (!(client.method_1531().field_5286.get(new class_2960(id)) instanceof class_1043 texture)) continue;
            class_1011 image = texture.method_4525();
            if (image == null) continue;
            java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(image.method_4307(), image.method_4323(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < image.method_4323(); y++) {
                for (int x = 0; x < image.method_4307(); x++) {
                    int abgr = image.method_4315(x, y);
                    out.setRGB(x, y, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16) & 0xFF);
                }
            }
            java.nio.file.Path file = dir.resolve(id.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
            javax.imageio.ImageIO.write(out, "png", file.toFile());
            System.out.println("texture: " + id + " " + image.method_4307() + "x" + image.method_4323() + " " + file);
        }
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
