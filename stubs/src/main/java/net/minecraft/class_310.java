// Stand-in for Minecraft 1.16.5 (intermediary names): MinecraftClient. The stand-in's client loop:
// each render(true) runs queued tasks, one tick (screen, input, HUD, world entities, connection), then
// draws world (through the GameRenderer), HUD, screen and toasts and flips the frame (which polls GLFW input).
package net.minecraft;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.game.Readout;

public class class_310 extends class_1255<Runnable> {
    private static final Logger field_1762 = LogManager.getLogger();
    private static class_310 field_1700;
    public class_638 field_1687;
    public class_315 field_1690;
    public class_1297 field_1692;
    public File field_1697;
    public class_1041 field_1704;
    public class_329 field_1705;
    public class_746 field_1724;
    public class_312 field_1729;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_761 field_1769;
    public String field_1770 = "";
    private int field_1735;
    private long field_1712 = System.currentTimeMillis();
    public class_327 field_1772;
    public class_757 field_1773;
    public class_309 field_1774;
    private class_4071 field_18175;
    private volatile boolean field_1734 = true;
    private final boolean onlineChatEnabled = false;
    private final boolean multiplayerEnabled = false;
    private final class_1060 textureManager = new class_1060();
    private final class_1092 bakedModelManager = new class_1092();
    private final class_1144 soundManager;
    private final class_1071 skinProvider = new class_1071();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_776 blockRenderManager = new class_776();
    private final class_918 itemRenderer = new class_918();
    private final class_374 toastManager = new class_374(this);
    /** The game's assets on the class path (the stand-in's placeholder art), as a resource manager. */
    private final class_3300 resourceManager = new class_3300() {
        @Override
        public class_3298 method_14486(class_2960 id) throws java.io.IOException {
            java.io.InputStream in = class_310.class.getResourceAsStream("/assets/" + id.method_12836() + "/" + id.method_12832());
            if (in == null) throw new java.io.FileNotFoundException(id.toString());
            return new class_3298() {
                @Override public java.io.InputStream method_14482() { return in; }
                @Override public void close() throws java.io.IOException { in.close(); }
            };
        }

        @Override
        public java.util.List<class_3298> method_14489(class_2960 id) throws java.io.IOException {
            return java.util.List.of(method_14486(id));
        }

        @Override
        public boolean method_18234(class_2960 id) {
            return class_310.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832()) != null;
        }
    };
    private final class_4599 bufferBuilders = new class_4599();
    private final class_320 session = new class_320("Player", "00000000-0000-0000-0000-000000000000");
    private class_642 currentServerEntry;
    private final class_1066 field_1722;
    private final class_3283 field_1715;
    private int loadingFrames = 10;
    private int shownWidth = 854, shownHeight = 480;

    /**
     * The stand-in account has online chat and multiplayer switched off (as a restricted account
     * would), so isOnlineChatEnabled and isMultiplayerEnabled answer false unless a mod changes it.
     */
    public class_310(File runDirectory) {
        field_1700 = this;
        this.field_1697 = runDirectory;
        this.field_1690 = new class_315(this, runDirectory);
        this.soundManager = new class_1144(runDirectory);
        this.field_1722 = new class_1066(new File(runDirectory, "server-resource-packs"));
        this.field_1715 = new class_3283(field_1722);
        field_1715.method_14445();
        field_1762.info("Reloading ResourceManager: {}", String.join(", ", field_1715.method_29210()));
        this.field_1704 = new class_1041("Minecraft 1.16.5");
        this.field_1772 = new class_327();
        this.field_1774 = new class_309(this);
        this.field_1729 = new class_312(this);
        this.field_1774.method_1472(field_1704.method_4490());
        this.field_1729.method_1607(field_1704.method_4490());
        this.field_1705 = new class_329(this);
        this.field_1773 = new class_757(this);
        this.field_1769 = new class_761(this, bufferBuilders);
        this.field_18175 = new class_425();
        method_24288();
        method_1507(new class_442());
        // Client entrypoints (Fabric runs them while the client starts): Simple Voice Chat's.
        de.maxhenkel.voicechat.VoicechatClient.onInitializeClient(this);
    }

    public static class_310 method_1551() { return field_1700; }

    public class_1041 method_22683() { return field_1704; }
    public class_3300 method_1478() { return resourceManager; }
    public class_918 method_1480() { return itemRenderer; }
    public boolean method_1493() { return false; }
    public class_1066 method_1516() { return field_1722; }
    public class_3283 method_1520() { return field_1715; }
    public CompletableFuture<Void> method_1521() { return null; }
    public class_276 method_1522() { return null; }
    public class_776 method_1541() { return blockRenderManager; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_1297 method_1560() { return field_1692; }
    public class_374 method_1566() { return toastManager; }
    public boolean method_1569() { return true; }
    public boolean method_1573() { return false; }
    public class_1071 method_1582() { return skinProvider; }
    public class_4074 method_18505() { return null; }
    public class_4599 method_22940() { return bufferBuilders; }
    public class_4071 method_18506() { return field_18175; }
    public void method_18502(class_4071 overlay) { this.field_18175 = overlay; }
    public class_1060 method_1531() { return textureManager; }
    public class_1092 method_1554() { return bakedModelManager; }
    public class_1144 method_1483() { return soundManager; }
    public class_320 method_1548() { return session; }
    public class_642 method_1558() { return currentServerEntry; }
    public void method_1584(class_642 entry) { this.currentServerEntry = entry; }
    public boolean method_1542() { return false; }
    public boolean method_1496() { return false; }
    public boolean method_22108() { return field_1734; }
    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }
    public boolean method_29044() { return onlineChatEnabled; }
    public boolean method_29043() { return multiplayerEnabled; }

    public String method_24287() {
        // Any loaded world gets the third-party server suffix in this stub; the game picks among
        // singleplayer, LAN, Realms and third-party server.
        return "Minecraft 1.16.5" + (field_1687 != null ? " - Multiplayer (3rd-party Server)" : "");
    }

    public void method_24288() {
        field_1704.method_24286(method_24287());
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // A dead player always gets a non-hardcore death screen in this stub; the game checks
        // hardcore mode and may respawn at once instead.
        if (screen == null && field_1687 == null) screen = new class_442();
        else if (screen == null && field_1724 != null && field_1724.method_6032() <= 0.0F) screen = new class_418(null, false);
        this.field_1755 = screen;
        if (screen != null) {
            field_1729.method_1610();
            class_304.method_1437();
            screen.method_25423(this, field_1704.method_4486(), field_1704.method_4502());
        } else {
            field_1729.method_1612();
        }
        method_24288();
    }

    public void method_20539(boolean pauseOnly) {
        // The menu without buttons follows F3 here even with no local world; the game uses it only
        // for its own integrated server that is not open to LAN.
        if (field_1755 == null) method_1507(new class_433(!pauseOnly));
    }

    public void method_29041(String text) {
        if (!method_1542() && !method_29044()) {
            field_1705.method_1743().method_1812(new class_2588("chat.cannotSend"));
        } else {
            method_1507(new class_408(text));
        }
    }

    public void method_1481(class_638 world) {
        this.field_1687 = world;
        method_24288();
    }

    public void method_18099() {
        this.field_1687 = null;
        this.field_1724 = null;
        this.field_1761 = null;
        method_24288();
    }

    public void method_18096(class_437 screen) {
        method_18099();
        method_1507(screen);
    }

    /** The window changed size: the open screen is laid out again for the new size. */
    public void method_15993() {
        // The GUI scale factor is not recomputed in this stub, unlike the game, which resets it on
        // the window before laying out the screen.
        shownWidth = field_1704.method_4486();
        shownHeight = field_1704.method_4502();
        if (field_1755 != null) field_1755.method_25410(this, shownWidth, shownHeight);
    }

    public void method_1592() {
        this.field_1734 = false;
    }

    public void method_1574() {
        if (field_1687 != null) field_1761.method_2927();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1755 == null && field_1724 != null) method_1508();
        if (field_1687 != null) {
            field_1705.method_1748();
            field_1687.method_18116();
        }
        class_634 handler = method_1562();
        if (handler != null) handler.method_2872().method_10754();
        if (field_1687 != null) field_1773.method_3182();
        // Fabric API's end-of-tick event: Simple Voice Chat's handler.
        de.maxhenkel.voicechat.voice.client.ClientManager.onClientTick(this);
    }

    /**
     * Only four bindings are drained in this stub; the game's input handling also covers hotbar
     * slots, perspective, dropping, swapping hands, attacking and using.
     */
    private void method_1508() {
        while (field_1690.field_1890.method_1436()) method_29041("");
        while (field_1690.field_1845.method_1436()) method_29041("/");
        while (field_1690.field_1844.method_1436()) method_1507(new class_457());
        while (field_1690.field_1822.method_1436()) method_1507(new class_490(field_1724));
    }

    public void method_1523(boolean tick) {
        method_5383();
        // The loading overlay goes away after a fixed count of frames in this stub; the game
        // removes it once resource reloading finishes.
        if (field_18175 != null && --loadingFrames <= 0) {
            bakedModelManager.method_18178();
            field_18175 = null;
        }
        // One tick per frame with a fixed 1.0 tick delta in this stub; the game runs as many ticks
        // as elapsed time calls for, up to ten, and renders with a partial delta.
        if (tick) method_1574();
        method_5383();
        if (shownWidth != field_1704.method_4486() || shownHeight != field_1704.method_4502()) method_15993();
        class_4587 matrices = new class_4587();
        int mouseX = (int) field_1729.method_1603(), mouseY = (int) field_1729.method_1604();
        if (field_1687 != null) field_1773.method_3192(1.0F, System.nanoTime(), tick);
        if (field_1687 != null) field_1705.method_1753(matrices, 1.0F);
        if (field_1755 != null) field_1755.method_25394(matrices, mouseX, mouseY, 1.0F);
        toastManager.method_2003(matrices);
        if (field_18175 != null) field_18175.method_25394(matrices, mouseX, mouseY, 1.0F);
        field_1704.method_15998();
        Readout.endFrame();
        field_1735++;
        if (System.currentTimeMillis() >= field_1712 + 1000L) {
            // Only the frame count is measured in this stub; the game fills the rest from its
            // frame limit, vsync, graphics, cloud and biome blend settings.
            field_1770 = field_1735 + " fps T: 260 vsync fancy fancy-clouds B: 2";
            field_1712 += 1000L;
            field_1735 = 0;
        }
    }
}
