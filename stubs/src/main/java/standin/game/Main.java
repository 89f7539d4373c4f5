// Stand-in host: starts the stand-in client and plays a scenario file, one verb a line:
//   tick N                      run N client ticks (20 a second, one frame each)
//   screen                      print the open screen, the window title, the texts drawn in the
//                               last frame and the draw counts
//   key <keysym> [down|up|press] a real X key event (xdotool), e.g. key Escape, key l, key F3 down
//   click <x> <y> [left|right|middle] [down|up]   move and click (or only press or release) at
//                               window pixel x,y (xdotool)
//   move <x> <y>                move the mouse there
//   scroll <n>                  n wheel steps, positive up (xdotool)
//   type <text>                 text typed into the open screen, character by character
//   server ... / sent           the stand-in game server (standin.game.Server); a verb that needs
//                               the client (join, chat, payload ...) first ticks until it is
//                               there (at most 10 s)
//   clipboard                   print the system clipboard (GLFW's, as the game's Keyboard reads it)
//   web ...                     the stand-in web endpoints (standin.game.Web)
//   player <name> <x> <y> <z>   moves a player already in the world (the own one too) to x y z, as the
//                               server's position packets would
//   die [text]                  the own player dies: health 0 and the death screen with that message
//   camera                      print the camera's position, yaw and pitch (last frame) and the
//                               perspective
//   open chest <rows> <title> | open crafting | open creative
//                               open a container screen as the server would (title: literal text,
//                               or JSON such as {"translate":"container.chest"})
//   item <slot|inv:n> <id> [count] [<enchantment>=<level> ...] [damage=<damage>/<max>] [name=<text>] [lore=<line>|<line>...]
//                               put a stack into a slot of the open screen or of the player's inventory
//                               (inv: 0-8 hotbar, 9-35 main, 36-39 feet to head, 40 offhand)
//   toast <recipe|advancement|tutorial>  the game adds one of its toasts
//   voice <name|uuid> <entity|locational|static> <peak>   20 ms of a 1 kHz tone with that peak
//                               from a player (offline UUID from the name) through the voice chat
//   drop player                 the client loses its player while its world stays
//   model <id>                  print what the model manager gives for a model id (e.g. minecraft:trident#inventory)
// The world's state, set as the server's packets would set it (no packet is sent):
//   stats health|food|absorption|armor <n>, stats xp <progress> <level>, stats yaw <degrees>,
//   stats mode survival|creative|adventure|spectator, stats slot <0-8>   the own player
//   hurt <name> <health>        the health of another player in the world
//   tab ping <name> <ms> | tab footer <text>   a player list entry's latency; the list's footer
//   sidebar title <text> | sidebar <score> <text> | sidebar clear   the scoreboard sidebar
//   bossbar <key> <progress> <pink|blue|red|green|yellow|purple|white> <title> | bossbar remove <key>
//   textures <dir>              write the images of the textures drawn in the last frame as PNG
// Lines starting with # are comments.
package standin.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.client.ClientVoicechat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1259;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1714;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2378;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_345;
import net.minecraft.class_418;
import net.minecraft.class_366;
import net.minecraft.class_367;
import net.minecraft.class_368;
import net.minecraft.class_372;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_479;
import net.minecraft.class_481;
import net.minecraft.class_339;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFWNativeX11;

public final class Main {
    private static class_310 client;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        client = new class_310(FabricLoader.getInstance().getGameDir().toFile());
        List<String> lines = args.length > 0 ? Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8) : List.of("tick 20");
        try {
            for (String line : lines) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
                System.out.println("> " + trimmed);
                run(new ArrayList<>(Arrays.asList(trimmed.split("\\s+"))), trimmed);
                if (!client.method_22108()) break;
            }
        } catch (Throwable crash) {
            // Other threads (the web server's) would keep the JVM alive: report and stop.
            crash.printStackTrace(System.out);
            System.out.println("client: crashed");
            System.out.flush();
            Runtime.getRuntime().halt(1);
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
            case "where":
                String what = line.substring(line.indexOf("where") + 5).trim();
                for (String place : Readout.lastPlaces()) if (place.startsWith(what)) System.out.println("where: " + place);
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
                String action = words.size() > 4 ? words.get(4) : "";
                xdotool(action.equals("down") ? "mousedown" : action.equals("up") ? "mouseup" : "click",
                    button.equals("right") ? "3" : button.equals("middle") ? "2" : "1");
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
                for (int i = 0; i < 200 && !Server.ready(words); i++) ticks(1);
                Server.command(words);
                break;
            case "web":
                Web.command(words);
                break;
            case "player":
                player(words.get(1), Double.parseDouble(words.get(2)), Double.parseDouble(words.get(3)), Double.parseDouble(words.get(4)));
                break;
            case "die":
                client.field_1724.method_6033(0.0F);
                client.method_1507(new class_418(words.size() > 1 ? new class_2585(line.substring(4).trim()) : null, false));
                break;
            case "drop":
                if (words.size() > 1 && words.get(1).equals("player")) client.execute(() -> client.field_1724 = null);
                else System.out.println("scenario: drop what? " + line);
                break;
            case "model":
                client.execute(() -> {
                    class_1087 model = client.method_1554().method_4742(new class_1091(words.get(1)));
                    System.out.println("model: " + words.get(1) + " -> " + (model == null ? "none"
                        : model == client.method_1554().method_4744() ? "missing model" : model));
                });
                ticks(1);
                break;
            case "voice":
                voice(words);
                break;
            case "sent":
                Server.sent();
                break;
            case "clipboard":
                System.out.println("clipboard: " + client.field_1774.method_1460());
                break;
            case "camera":
                class_4184 camera = client.field_1773.method_19418();
                class_5498 view = client.field_1690.method_31044();
                System.out.printf(java.util.Locale.ROOT, "camera: %.2f %.2f %.2f yaw %.1f pitch %.1f (%s)%n", camera.method_19326().field_1352,
                    camera.method_19326().field_1351, camera.method_19326().field_1350, camera.method_19330(), camera.method_19329(),
                    view.method_31034() ? "first person" : view.method_31035() ? "third person front" : "third person back");
                break;
            case "open":
                open(words, line);
                break;
            case "item":
                item(words, line);
                break;
            case "stats":
                stats(words);
                break;
            case "hurt":
                for (class_742 other : client.field_1687.method_18456()) {
                    if (other.method_7334().getName().equals(words.get(1))) other.method_6033(Float.parseFloat(words.get(2)));
                }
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
            case "textures":
                textures(Paths.get(words.get(1)));
                break;
            case "toast":
                client.method_1566().method_1999(words.get(1).equals("recipe") ? new class_366()
                    : words.get(1).equals("advancement") ? new class_367() : new class_372());
                break;
            default:
                System.out.println("scenario: unknown verb " + words.get(0));
        }
    }

    private static void player(String name, double x, double y, double z) {
        for (class_742 player : client.field_1687.method_18456()) {
            if (!player.method_7334().getName().equals(name)) continue;
            player.method_5814(x, y, z);
            System.out.println("player: " + name + " at " + x + " " + y + " " + z);
        }
    }

    private static int syncId;

    private static void open(List<String> words, String line) {
        class_1661 inventory = client.field_1724.field_7514;
        switch (words.get(1)) {
            case "chest" -> {
                int rows = Integer.parseInt(words.get(2));
                String title = line.substring(line.indexOf(words.get(2), line.indexOf("chest") + 5) + words.get(2).length()).trim();
                class_2561 text = title.startsWith("{") ? class_2561.class_2562.method_10877(title) : new class_2585(title);
                client.method_1507(new class_476(new class_1707(++syncId, inventory, new class_1277(rows * 9), rows), inventory, text));
            }
            case "crafting" -> client.method_1507(new class_479(new class_1714(++syncId, inventory), inventory, new class_2588("container.crafting")));
            case "creative" -> client.method_1507(new class_481(client.field_1724));
            default -> System.out.println("scenario: unknown container " + words.get(1));
        }
    }

    private static void item(List<String> words, String line) {
        class_2960 id = new class_2960(words.get(2));
        class_1792 item = class_2378.field_11142.method_10223(id);
        if (item == null) item = class_2378.method_10230(class_2378.field_11142, id, new class_1792());
        int damage = line.indexOf(" damage=");
        if (damage >= 0 && item.method_7841() == 0) {
            int max = Integer.parseInt(line.substring(damage + 8).split("[\\s]")[0].split("/")[1]);
            item = class_2378.method_10230(class_2378.field_11142, id, new class_1792(max));
        }
        class_1799 stack = new class_1799(item, words.size() > 3 && words.get(3).matches("\\d+") ? Integer.parseInt(words.get(3)) : 1);
        class_2487 tag = new class_2487();
        class_2499 enchantments = new class_2499();
        for (String word : words.subList(3, words.size())) {
            if (word.startsWith("name=") || word.startsWith("lore=")) break;
            if (!word.matches("[a-z_:]+=\\d+")) continue;
            class_2487 enchantment = new class_2487();
            enchantment.method_10582("id", new class_2960(word.substring(0, word.indexOf('='))).toString());
            enchantment.method_10569("lvl", Integer.parseInt(word.substring(word.indexOf('=') + 1)));
            enchantments.add(enchantment);
        }
        if (enchantments.size() > 0) {
            tag.method_10566("Enchantments", enchantments);
            stack.method_7980(tag);
        }
        int name = line.indexOf(" name="), lore = line.indexOf(" lore=");
        if (name >= 0 || lore >= 0) {
            class_2487 display = new class_2487();
            if (name >= 0) display.method_10582("Name", class_2561.class_2562.method_10867(new class_2585(line.substring(name + 6, lore > name ? lore : line.length()).trim())));
            if (lore >= 0) {
                class_2499 lines = new class_2499();
                for (String entry : line.substring(lore + 6, name > lore ? name : line.length()).trim().split("\\|"))
                    lines.add(class_2561.class_2562.method_10867(new class_2585(entry)));
                display.method_10566("Lore", lines);
            }
            tag.method_10566("display", display);
            stack.method_7980(tag);
        }
        if (damage >= 0) stack.method_7974(Integer.parseInt(line.substring(damage + 8).split("[\\s/]")[0]));
        String slot = words.get(1);
        if (slot.startsWith("inv:")) client.field_1724.field_7514.method_5447(Integer.parseInt(slot.substring(4)), stack);
        else ((class_465<?>) client.field_1755).method_17577().field_7761.get(Integer.parseInt(slot)).method_7673(stack);
    }

    private static void stats(List<String> w) {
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
            case "yaw" -> p.field_6031 = Float.parseFloat(w.get(2));
            case "mode" -> client.field_1761.method_2907(class_1934.values()[List.of("", "survival", "creative", "adventure", "spectator").indexOf(w.get(2))]);
            case "slot" -> p.field_7514.field_7545 = Integer.parseInt(w.get(2));
            default -> System.out.println("scenario: unknown stats field " + w.get(1));
        }
    }

    private static void tab(List<String> w, String line) {
        if (w.get(1).equals("footer")) {
            client.field_1705.method_1750().method_1924(new class_2585(rest(line, 2)));
        } else {
            class_640 entry = client.method_1562().method_2871(class_1657.method_7271(new GameProfile(null, w.get(2))));
            if (entry == null) System.out.println("scenario: no player list entry " + w.get(2));
            else entry.method_2970(Integer.parseInt(w.get(3)));
        }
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

    /** Audio from the voice server, as Simple Voice Chat would receive it. */
    private static void voice(List<String> words) {
        ClientVoicechat voice = ClientManager.getClient();
        if (voice == null) {
            System.out.println("voicechat: not connected");
            return;
        }
        String who = words.get(1);
        UUID sender = who.contains("-") ? UUID.fromString(who) : class_1657.method_7271(new GameProfile(null, who));
        short[] tone = new short[960];
        int peak = Integer.parseInt(words.get(3));
        for (int i = 0; i < tone.length; i++) tone[i] = (short) Math.round(peak * Math.sin(2 * Math.PI * 1000 * i / 48000.0));
        voice.receive(sender, words.get(2), tone);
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
        for (class_368 toast : client.method_1566().toasts()) System.out.println("  toast: " + name(toast.getClass()));
        for (String view : Readout.lastView()) System.out.println("  view: " + view);
        for (String text : Readout.lastTexts()) System.out.println("  text: " + text);
        for (String model : Readout.lastModels()) System.out.println("  model: " + model);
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
