/*
 * Plays a scripted camera tour of server locations as a full-screen client screen, driven entirely
 * by wall-clock time since `began`. `begin` parses the server's newline-separated stop list, fits
 * every duration to the music bar when one is known, opens the screen and starts a looped track.
 * Each frame, `rawCamera` and `camera` compute the pose (intro rise, per-stop orbit, descent back
 * to the player), while the tick method fires one-shot effects as their moments pass: accent
 * sounds, NPC turning, case effects, dancers and progress packets to the server. The render method
 * draws overlays keyed to the same timeline. Holding space freezes time in `asking` and shows a
 * skip dialog, and `finish` tears everything down and reports to the server whether the tour ran
 * to its end. Static `active` holds the single running tour, which other code queries through
 * `running`, `camera` and `isDummy`.
 */
package net.quavavio.autoconnect.ui;

import org.lwjgl.glfw.GLFW;

/** Обзорный тур по серверу: точки приходят с сервера, камера облетает их по орбите. */
public final class TourScreen extends net.minecraft.class_437 {

    /**
     * One tour point parsed from a server line, plus mutable per-run state such as NPC turn
     * bookkeeping, camera fitting and whether its accent played. Coordinates are world blocks and
     * yaw is in degrees; begin and scanNpc overwrite yaw so it faces the NPC or case.
     */
    private static final class Stop {
        double x, y, z; float yaw; String title; String[] text;
        double[] fx;     // точки открытия кейса: две тройки x,y,z
        double[] at;     // точка NPC, к которой едет камера
        double[] live;   // текущая позиция найденного NPC
        java.util.UUID npc;      // NPC в кадре
        java.util.UUID waveFor;  // NPC, который сейчас повёрнут к камере
        boolean  accent;         // звук точки уже сыгран
        float[]  npcOrig;        // поза NPC до поворота к камере
        java.util.UUID backFor;  // NPC, который возвращается в исходную позу
        long     waveAt, backAt;
        double[] cam;    // серверный ракурс: начало x,y,z → конец x,y,z
        /**
         * bias is a yaw offset in radians and scale a distance multiplier, both used live by
         * orbitShot. The *Goal values are what fitCamera last chose, and each fitCamera call moves
         * the live values 18% of the way toward them.
         */
        double   bias, biasGoal, scale = 1.0, scaleGoal = 1.0;
        long     fitAt;
        String[][] prizes; int[] themes;
        /**
         * Showing time in ms after the flight. begin overwrites it for case, dance and bar-aligned
         * stops, and the constructor sums FLIGHT plus this value into cum, so changing it after
         * construction desynchronises the timeline.
         */
        long     stay = 6200;
        boolean  dance;
        /**
         * Extra delay subtracted from the dance clock in the tick before the first dancer step is
         * counted.
         */
        long     lead;
        String[][] pages;          // разделы текста, разделённые «~»
        /**
         * Number of camera plans. orbit splits the stay into two halves when this is 2 or more;
         * begin sets it to 1 for ordinary stops.
         */
        int      shots = 1;
    }

    /**
     * Timeline lengths in ms. They are static and non-final because begin rewrites them at the
     * start of every tour, either as multiples of BAR or as fixed fallbacks. BAR 0 means no
     * beat-aligned timing and switches several branches to plain millisecond values.
     */
    private static long FLIGHT = 1800, STAY = 6200, INTRO = 3800, BAR = 0, OUTRO = 6000;
    private static int HELLO = 0; // порядковый номер игрока из строки @hello, 0 – нет
    /**
     * The one open tour. begin sets it, finish clears it first, and the static hooks read it, so
     * at most one tour screen is live at a time.
     */
    private static TourScreen active;
    /**
     * Start of the after-tour dark overlay drawn by outroTick; 0 means none. It is static, so the
     * fade outlives the closed screen.
     */
    private static long fadeInAt;
    /**
     * Reflective handle to the sound volume field, looked up once by setVolume and reused.
     */
    private static java.lang.reflect.Field volumeField;
    private net.minecraft.class_1113 tune;
    /**
     * Last time the tick checked whether the music still plays; checks run at most every 2 s.
     */
    private long tuneCheck;
    /**
     * Stop whose NPC is easing back to its saved pose after the camera left; only one at a time.
     */
    private Stop backStop;
    /**
     * Stop whose NPC is currently turned toward the camera; the tick hands it over to backStop
     * when the next stop's cut happens.
     */
    private Stop waveStop;

    /** Вид жеста NPC по названию точки. */
    private static int kindOf(String title) {
        // Gesture code passed to TourWave.start. Titles must match the server strings exactly;
        // anything else gives 0.
        return switch (title) {
            case "СКУПЩИК" -> 1;
            case "АУКЦИОН" -> 2;
            case "БЕСПЛАТНЫЙ БОНУС" -> 3;
            case "СКУПЩИК ШАХТЫ" -> 4;
            case "ТОП ШАХТЁРОВ" -> 5;
            case "ИВЕНТЫ И БОИ" -> 6;
            default -> 0;
        };
    }

    /** Меняет громкость уже играющего звука. */
    private static void setVolume(net.minecraft.class_1113 s, float v) {
        // Writes the volume field of an already playing sound so the looped track can fade without
        // restarting. Negative values clamp to 0, and any reflection failure is swallowed, leaving
        // the volume unchanged.
        try {
            if (volumeField == null) {
                volumeField = net.minecraft.class_1102.class
                    .getDeclaredField("field_5442"); // volume
                volumeField.setAccessible(true);
            }
            volumeField.setFloat(s, Math.max(0.0F, v));
        } catch (Throwable ignored) {}
    }

    /** Затемнение после тура, которое плавно уходит. */
    public static void outroTick(net.minecraft.class_4587 m) {
        // Draws the fading overlay each frame after a watched tour. Alpha falls from 255 to 0 over
        // 1400 ms; at 700 ms, for example, k is 0.5, ease gives 0.5 and alpha is 127. finish(true)
        // arms it, and the caller must invoke this every frame.
        if (fadeInAt == 0) return;
        double k = (System.currentTimeMillis() - fadeInAt) / 1400.0;
        // Resetting fadeInAt makes the overlay one-shot, and later calls return immediately.
        if (k >= 1) { fadeInAt = 0; return; }
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        int a = (int) (255 * (1 - ease(k)));
        net.minecraft.class_332.method_25294(m, 0, 0,
            c.method_22683().method_4486(), c.method_22683().method_4502(),
            (a << 24) | 0x04010a);
    }

    public static boolean running() { return active != null; }

    /** Сущность – танцор, созданный туром. */
    public static boolean isDummy(java.util.UUID id) {
        // Reads active once, so the null check and the list lookup see the same screen even if
        // finish clears the field in between.
        TourScreen t = active;
        return t != null && id != null && t.crowdIds.contains(id);
    }

    /**
     * UUIDs of spawned dancers in spawn order. spawnDancer adds one per slot starting at 0, so
     * index i matches entity id DUMMY + i, which removeDummy relies on when it removes them.
     */
    private final java.util.List<java.util.UUID> crowdIds = new java.util.ArrayList<>();
    private final java.util.List<Stop> stops = new java.util.ArrayList<>();
    /**
     * Every phase is measured from began. asking is the moment the skip dialog opened, or 0; while
     * it is set, every time reader uses it instead of the clock, which freezes the tour, and
     * resuming shifts began forward by the pause. spaceSince is when the space key started being
     * held.
     */
    private long began = System.currentTimeMillis(), asking, spaceSince;
    /**
     * Index of the last stop already handled by the matching tick step; the start value of -1 lets
     * stop 0 trigger.
     */
    private int heard = -1, flown = -1;
    /**
     * Value of the option flag before the tour, restored by finish instead of a fixed value.
     */
    private final boolean hudWasHidden;
    /**
     * Guards finish so the teardown and the server packet happen once, even if both the tick and
     * the close callback call it.
     */
    private boolean over;
    /**
     * Poses are x, y, z, yaw, pitch. from is the start pose 6 blocks above the player's eye,
     * pitched 25 degrees down; home is the player's own eye pose, which the descent ends on
     * exactly.
     */
    private double[] from, home;
    /**
     * cum has n+1 entries and cum[0] is 0, so cum[i] is when stop i's flight starts after INTRO
     * and cum[n] is when the descent starts. With FLIGHT 2400 and two stays of 10000, for example,
     * cum is {0, 12400, 24800}.
     */
    private long[] cum; // накопленное время: перелёт + показ каждой точки
    /**
     * Count of case openings already started on the case stop; -1 means none yet.
     */
    private int fxStart = -1;
    /**
     * Count of prizes already revealed; prizeK and prizeAt record the latest one for the prize
     * banner.
     */
    private int fxReveal = -1;
    private int prizeK = -1;
    private long prizeAt;
    /**
     * First spawned dancer; it doubles as the flag that a crowd exists and must be removed.
     */
    private net.minecraft.class_745 dummy;
    private java.util.UUID dummyId;
    /**
     * Index of the dance name the tag shows; DANCES.length means the all-dances label, and -1
     * means none.
     */
    private int dancing = -1;
    /**
     * Last dance slot spawned; -1 before any, and reset by removeDummy so the crowd can respawn.
     */
    private int cycle = -1;
    private boolean landed;
    private static final int FINAL = 5;
    private boolean tuneOff;
    /**
     * Milliseconds between dancer spawns; begin rewrites it.
     */
    private static long DANCE_STEP = 5500;
    /** Сдвиг звука относительно экрана в секундах, из config/quavavio-tour-sync.txt (мс). */
    private static final double SYNC = syncValue();
    private static final int DUMMY  = 2_000_000_001; // id сущностей танцоров
    /**
     * Labels shown by tag in slot order. Its length, 16, also sets the dancer count, the arc
     * spacing in spawnDancer and the dance stop length in begin.
     */
    private static final String[] DANCES = { "Калинка", "Лезгинка", "Гопак", "Чечётка",
        "Шафл", "Тектоник", "Лунная походка", "Брейк-фриз", "Гридди", "Орбита",
        "Мельница", "Флекс", "Хоровод", "Паровозик", "Волна", "Хлопки" };
    /**
     * DESCENT is the length of the flight back to the player, STEP the spacing between case
     * openings, and REVEAL the delay from an opening to its prize reveal.
     */
    private static long DESCENT = 8500, STEP = 5000, REVEAL = 2200;
    /**
     * Openings per case stop. begin sizes the themes array to one entry and indexes it up to this
     * count, so the two must agree.
     */
    private static final long OPENINGS = 1;

    /** Цвета редкости призов. */
    private static final int[] RARITY = { 0xd8d8e8, 0x4fa3ff, 0xb45cff, 0xffb524, 0xff3355 };
    /**
     * Rank names indexed like RARITY; prize rarity strings are clamped to 0..4 before they index
     * either array.
     */
    private static final String[] RANKS = { "ОБЫЧНЫЙ", "РЕДКИЙ", "ЭПИЧЕСКИЙ", "ЛЕГЕНДАРНЫЙ", "ХАОТИЧЕСКИЙ" };
    /**
     * Per-rarity finale lengths in ms; begin indexes this with the prize rarity clamped to 0..3.
     */
    private static final long[] FINALE_MS   = { 2500, 4500, 7500, 11500, 13500 };

    /** { yawStart, yawEnd, distStart, distEnd, heightStart, heightEnd } */
    private static final double[][] MOVES = {
        { -0.75, 0.35, 7.2, 5.0, 2.4, 1.3 },
        {    0.0,  0.0, 10.0, 3.8, 2.0,  1.0 },
        {    0.5,  0.2, 5.5, 5.0, -0.2,  5.5 },
        {    0.9, -0.5, 7.0, 4.6,  1.6,  1.2 },
        {   -0.3,  0.4, 3.4, 9.0,  1.0,  4.0 },
    };

    /**
     * Same layout as MOVES; it replaces the chosen row on case stops.
     */
    private static final double[] FX_MOVE = { 0.3, -0.4, 6.5, 4.8,  1.6, 2.6 };
    /**
     * Looked up by stop title in the tick; when a title has an entry, speak plays the voice key in
     * its first element.
     */
    private static final java.util.Map<String, String[]> VOICE = new java.util.HashMap<>();
    // субтитры точки
    private static final java.util.Map<String, String[]> SUBS = new java.util.HashMap<>();
    // { звук, громкость, высота }
    private static final java.util.Map<String, String[]> ACCENT = new java.util.HashMap<>();

    static {
        // Subtitle and accent tables are keyed by the exact stop titles the server sends; a title
        // with no entry gets no subtitle and no sound.
        SUBS.put("КЕЙСЫ", new String[] {
            "Ключ открывает кейс: приз выпадает прямо над сундуком.",
            "Не хватило места в инвентаре? Приз ждёт на складе: слово !склад." });
        SUBS.put("СКУПЩИК", new String[] {
            "Скупщик покупает всё, что ты добыл, и платит монетами.",
            "Включи автоскупку в его окне, и руда будет продаваться сама." });
        SUBS.put("АУКЦИОН", new String[] {
            "На аукционе игроки продают вещи друг другу за монеты: /ah.",
            "Свой предмет выставляй командой /ah sell и ценой." });
        SUBS.put("БЕСПЛАТНЫЙ БОНУС", new String[] {
            "Здесь раздают бесплатные награды и промокоды: /free.",
            "Заглядывай каждый день: броня, валюта и бонусы." });
        SUBS.put("ФЕРМА", new String[] {
            "Посади пшеницу, собери урожай и сдай его фермеру.",
            "Сет замка даёт +10% к доходу с урожая: слово !сеты." });
        SUBS.put("СКУПЩИК ШАХТЫ", new String[] {
            "Продай руды, слитки и блоки скупщику шахты: /miner.",
            "Там же автопродажа и кирки получше." });
        SUBS.put("ТОП ШАХТЁРОВ", new String[] {
            "Лучшие шахтёры вайпа получают призы и кейсы.",
            "Копай в автошахте: /warp mine, и попадай в таблицу." });
        SUBS.put("ИВЕНТЫ И БОИ", new String[] {
            "На спавне и в мире идут ивенты: аирдропы, боссы и рейды.",
            "Анонсы приходят в чат, а арена один на один: /pvp." });
        SUBS.put("ТАНЦЫ", new String[] {
            "Зажми колесо мыши и выбери один из 16 танцев с музыкой.",
            "Alt + J: присоединись к танцу рядом." });
        // Volume and pitch are kept as strings and parsed with Float.parseFloat each time the
        // accent plays in the tick.
        ACCENT.put("КЕЙСЫ", new String[] { "block.ender_chest.open", "0.35", "1.0" });
        ACCENT.put("СКУПЩИК", new String[] { "entity.experience_orb.pickup", "0.35", "1.5" });
        ACCENT.put("АУКЦИОН", new String[] { "block.anvil.land", "0.18", "1.3" });
        ACCENT.put("БЕСПЛАТНЫЙ БОНУС", new String[] { "entity.player.levelup", "0.22", "1.7" });
        ACCENT.put("ФЕРМА", new String[] { "block.grass.break", "0.5", "1.0" });
        ACCENT.put("СКУПЩИК ШАХТЫ", new String[] { "block.stone.break", "0.4", "1.2" });
        ACCENT.put("ТОП ШАХТЁРОВ", new String[] { "block.amethyst_block.chime", "0.3", "1.0" });
        ACCENT.put("ИВЕНТЫ И БОИ", new String[] { "block.bell.use", "0.3", "0.9" });
    }

    // { иконка, заголовок, описание }
    private static final String[][] LOSE = {
        { "nether_star", "НАГРАДА",
            "Титул и ключ к кейсу. Их выдают только за полный просмотр." },
        { "gold_ingot", "ГДЕ БРАТЬ МОНЕТЫ",
            "Скупщик, ферма, шахта и аукцион." },
        { "ender_eye", "КЕЙСЫ И СКЛАД",
            "Как открывать кейсы и где копятся призы." },
        { "netherite_sword", "БОИ И ИВЕНТЫ",
            "Поединки, боссы, рейды и замок." },
    };

    /**
     * Reads the offset in ms from the config file, trims it and accepts -300 to 800, returning
     * seconds. A missing file, unparsable text or an out-of-range value gives 0.15 s; for example,
     * "250" gives 0.25 and "900" gives 0.15.
     */
    private static double syncValue() {
        try {
            java.io.File f = new java.io.File("config/quavavio-tour-sync.txt");
            if (!f.isFile()) return 0.15;
            double v = Double.parseDouble(new String(java.nio.file.Files
                .readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8).trim());
            return v >= -300 && v <= 800 ? v / 1000.0 : 0.15;
        } catch (Exception e) { return 0.15; }
    }

    /**
     * Only begin calls this, after checking that the local player exists, because the start and
     * home poses are read from that player.
     */
    private TourScreen(java.util.List<Stop> in) {
        super(new net.minecraft.class_2585("Обучение"));
        stops.addAll(in);
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        hudWasHidden = c.field_1690.field_1842;
        // The flag stays forced on for the whole tour; finish writes back the saved value, so a
        // player who already had it on keeps it.
        c.field_1690.field_1842 = true;
        cum = new long[stops.size() + 1];
        // Each entry adds one flight plus that stop's own stay, so stops with longer stays push
        // every later stop back.
        for (int i = 0; i < stops.size(); i++) cum[i + 1] = cum[i] + FLIGHT + stops.get(i).stay;
        // стартовая поза камеры – над игроком
        from = new double[]{ c.field_1724.method_23317(), c.field_1724.method_23320() + 6,
            c.field_1724.method_23321(), c.field_1724.field_6031, 25 };
        home = new double[]{ c.field_1724.method_23317(), c.field_1724.method_23320(),
            c.field_1724.method_23321(), c.field_1724.field_6031, c.field_1724.field_5965 };
    }

    /** Разбирает точки тура от сервера (x;y;z;yaw;название;текст) и открывает экран. */
    public static void begin(String payload) {
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        // With no player there is nothing to fly over, and begin returns without opening anything
        // or touching the server.
        if (c.field_1724 == null) return;
        // длительности привязываем к такту музыки, если он известен
        double bar = CloudSounds.tourPeriod();
        if (bar > 0.2 && bar < 1.2) {
            // BAR is four beats in ms. A period of 0.5 s, for example, gives BAR 2000, INTRO 8000,
            // FLIGHT 4000, STAY 6000, DESCENT 10000, OUTRO 8000, STEP 4000, REVEAL 2000 and
            // DANCE_STEP 500.
            BAR = Math.round(bar * 4000);
            INTRO = 4 * BAR; FLIGHT = 2 * BAR;
            STAY = 3 * BAR; DESCENT = 5 * BAR; OUTRO = 4 * BAR;
            STEP = 2 * BAR; REVEAL = BAR;
            DANCE_STEP = BAR / 4;
        } else {
            BAR = 0; INTRO = 3800; FLIGHT = 2400; STAY = 10000;
            DESCENT = 8500; STEP = 3200; REVEAL = 1600; DANCE_STEP = 700;
        }
        java.util.List<Stop> list = new java.util.ArrayList<>();
        // A payload starting with "@partial" only sets the quiet flag; its lines are parsed like
        // any other.
        boolean partial = payload.startsWith("@partial");
        HELLO = 0;
        for (String l0 : payload.split("\n")) {
            // "@hello;N" sets the greeting ordinal. It is read in a separate pass, so its position
            // in the payload does not matter, and a bad number leaves 0, which the render treats
            // as no ordinal.
            if (l0.startsWith("@hello;")) try { HELLO = Integer.parseInt(l0.substring(7).trim()); }
                catch (NumberFormatException ignored) {}
        }
        for (String line : payload.split("\n")) {
            // The limit of 6 keeps semicolons inside the text field. Lines with fewer than six
            // fields are skipped, and a non-numeric number throws NumberFormatException, which
            // drops only that line.
            String[] a = line.split(";", 6);
            if (a.length < 6) continue;
            try {
                Stop s = new Stop();
                s.stay = STAY;
                s.x = Double.parseDouble(a[0]); s.y = Double.parseDouble(a[1]);
                s.z = Double.parseDouble(a[2]); s.yaw = Float.parseFloat(a[3]);
                s.title = a[4];
                String txt = a[5];
                // Prefixes are peeled in a fixed order, @at, @cam, @fx with optional @pz, @cam
                // again and then @dance, each consuming text up to its first '|'. For example,
                // "@at:1,64,2|Hi|~|Bye" sets the NPC point and leaves "Hi|~|Bye".
                if (txt.startsWith("@at:") && txt.indexOf('|') > 0) {
                    String[] at = txt.substring(4, txt.indexOf('|')).split(",");
                    s.at = new double[]{ Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]) };
                    txt = txt.substring(txt.indexOf('|') + 1);
                    // разворот от точки остановки к NPC
                    s.yaw = (float) Math.toDegrees(Math.atan2(-(s.at[0] - s.x), s.at[2] - s.z));
                }
                if (txt.startsWith("@cam:") && txt.indexOf('|') > 0) {
                    String[] cm = txt.substring(5, txt.indexOf('|')).split(",");
                    s.cam = new double[6];
                    for (int z = 0; z < 6; z++) s.cam[z] = Double.parseDouble(cm[z]);
                    txt = txt.substring(txt.indexOf('|') + 1);
                }
                // @fx carries six numbers, two x,y,z case positions that the tick uses
                // alternately.
                if (txt.startsWith("@fx:") && txt.indexOf('|') > 0) {
                    String[] fxArgs = txt.substring(4, txt.indexOf('|')).split(",");
                    s.fx = new double[6];
                    for (int z = 0; z < 6; z++) s.fx[z] = Double.parseDouble(fxArgs[z]);
                    txt = txt.substring(txt.indexOf('|') + 1);
                    // необязательный список призов: название~редкость через запятую
                    if (txt.startsWith("@pz:") && txt.indexOf('|') > 0) {
                        java.util.List<String[]> pz = new java.util.ArrayList<>();
                        for (String it : txt.substring(4, txt.indexOf('|')).split(",")) {
                            String[] p = it.split("~");
                            // Items that are not exactly name~rarity are dropped silently.
                            if (p.length == 2) pz.add(p);
                        }
                        txt = txt.substring(txt.indexOf('|') + 1);
                        s.prizes = pz.toArray(new String[0][]);
                    }
                    // без призов открытие кейса не показываем
                    if (s.prizes == null || s.prizes.length == 0) { s.fx = null; }
                    else {
                    java.util.Random rng = new java.util.Random();
                    s.themes = new int[1];
                    // Theme in 0..29; the tick adds 20 to it before passing it to CaseFx.take.
                    for (int z = 0; z < OPENINGS; z++) s.themes[z] = rng.nextInt(30);
                    long span = 0;
                    for (int k = 0; k < OPENINGS; k++)
                        span = Math.max(span, k * STEP + REVEAL
                            + FINALE_MS[Math.max(0, Math.min(3, Integer.parseInt(s.prizes[k % s.prizes.length][1])))]);
                    // Case stops last five bars, or 10 s without a beat, whatever the default stay
                    // was.
                    s.stay = BAR > 0 ? 5 * BAR : 10000;
                    // разворот к кейсу
                    s.yaw = (float) Math.toDegrees(
                        Math.atan2(-(s.fx[0] - s.x), s.fx[2] - s.z));
                    }
                }
                // A second @cam check, so a camera prefix is also accepted after the @fx block.
                if (txt.startsWith("@cam:") && txt.indexOf('|') > 0) {
                    String[] cm = txt.substring(5, txt.indexOf('|')).split(",");
                    s.cam = new double[6];
                    for (int z = 0; z < 6; z++) s.cam[z] = Double.parseDouble(cm[z]);
                    txt = txt.substring(txt.indexOf('|') + 1);
                }
                if (txt.startsWith("@dance|")) {
                    s.dance = true; txt = txt.substring(7);
                    // Sixteen dancer steps plus three bars, or 3 s. With DANCE_STEP 500 and BAR
                    // 2000 that is 14000 ms; the fallback gives 16 * 700 + 3000 = 14200.
                    s.stay = 16 * DANCE_STEP + 3 * (BAR > 0 ? BAR : 1000);
                }
                // text first holds every line and is replaced by the first page below when pages
                // exist.
                s.text = txt.split("\\|");
                // строки идут через |, разделы отделяются строкой «~»
                java.util.List<String[]> pg = new java.util.ArrayList<>();
                java.util.List<String> cur = new java.util.ArrayList<>();
                // A part that is exactly "~" closes the current page, and empty pages are skipped.
                // "A|B|~|C", for example, becomes {{A, B}, {C}}.
                for (String part : txt.split("\\|")) {
                    if (part.equals("~")) {
                        if (!cur.isEmpty()) pg.add(cur.toArray(new String[0]));
                        cur = new java.util.ArrayList<>();
                    } else cur.add(part);
                }
                if (!cur.isEmpty()) pg.add(cur.toArray(new String[0]));
                s.pages = pg.toArray(new String[0][]);
                if (s.pages.length > 0) s.text = s.pages[0];
                if (s.fx == null && !s.dance) s.shots = 1;
                // Rounds the stay up to whole bars so every stop ends on a bar line; with BAR
                // 2000, a stay of 14200 becomes 16000.
                if (BAR > 0) s.stay = ((s.stay + BAR - 1) / BAR) * BAR;
                list.add(s);
            } catch (NumberFormatException ignored) {}
        }
        // If no line parsed, nothing opens and no packets or music start; HELLO and the timing
        // statics have already been rewritten at this point.
        if (list.isEmpty()) return;
        TourScreen ts = new TourScreen(list);
        ts.quiet = partial;
        c.method_1507(ts);
        active = ts;
        // Tells the server the tour opened by sending a single byte 2 on the tour channel. finish
        // later sends 1 or 0, and the tick sends 3 followed by a stop index or 255.
        var buf = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
        buf.writeByte(2);
        if (c.method_1562() != null)
            c.method_1562().method_2883(new net.minecraft.class_2817(
                new net.minecraft.class_2960("quavavio", "tour"), buf));
        // The looped, non-positional track is kept in tune so the tick can restart it and fade it
        // out, and finish can stop it.
        active.tune = new net.minecraft.class_1109(
            new net.minecraft.class_2960("quavavio", "dance.tour"),
            net.minecraft.class_3419.valueOf("MASTER"), 0.9f, 1f, true, 0,
            net.minecraft.class_1113.class_1114.valueOf("NONE"), 0, 0, 0, true);
        c.method_1483().method_4873(active.tune);
        // With bar timing, began moves forward by the music offset plus SYNC so that timeline
        // steps land on audible beats. An offset of 0.1 s with SYNC 0.15, for example, shifts
        // began by 250 ms, and the intro plays that much longer.
        if (BAR > 0) active.began += Math.round((CloudSounds.tourOffset() + SYNC) * 1000);
    }

    /**
     * Plays a one-shot, non-positional sound from the minecraft namespace, used for stop accents.
     */
    private static void sound(String id, float vol, float pitch) {
        net.minecraft.class_310.method_1551().method_1483().method_4873(
            new net.minecraft.class_1109(new net.minecraft.class_2960("minecraft", id),
            net.minecraft.class_3419.valueOf("MASTER"), vol, pitch, false, 0,
            net.minecraft.class_1113.class_1114.valueOf("NONE"), 0, 0, 0, true));
    }

    /**
     * Clamps t to 0..1 and applies 6t^5 - 15t^4 + 10t^3, which is flat at both ends. Many callers
     * pass values outside the range and rely on the clamp. ease(0.5) is 0.5 and ease(0.25) is
     * about 0.104.
     */
    private static double ease(double t) {
        t = Math.max(0, Math.min(1, t));
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    /** Индекс точки, голос которой уже запущен. */
    private int voiced = -1;
    private boolean quiet;
    /**
     * homeSent makes the descent packet go out once. intro becomes true 400 ms into the tour.
     */
    private boolean homeSent, intro;
    private net.minecraft.class_1113 voice;

    /**
     * Stops the previous voice line before starting the new one, so two lines never overlap.
     */
    private void speak(String key) {
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (voice != null) c.method_1483().method_4870(voice);
        voice = new net.minecraft.class_1109(
            new net.minecraft.class_2960("quavavio", "dance.v_" + key),
            net.minecraft.class_3419.valueOf("MASTER"), 1f, 1f,
            false, 0, net.minecraft.class_1113.class_1114.valueOf("NONE"), 0, 0, 0, true);
        c.method_1483().method_4873(voice);
    }

    /**
     * DANCE_MOVE and NPC_MOVES share the MOVES layout. orbitShot uses NPC_MOVES row (ti * 2 + shot
     * * 3) % 5 for stops with an NPC point.
     */
    private static final double[] DANCE_MOVE = { -0.6, 0.6, 6.6, 5.6, 1.7, 1.2 };
    // { yawStart, yawEnd, distStart, distEnd, heightStart, heightEnd }
    private static final double[][] NPC_MOVES = {
        { -0.55, 0.25, 5.2, 3.4, 0.9, 0.5 }, { 0.55, -0.2, 3.2, 4.6, 0.4, 1.1 },
        { -0.2, 0.5, 4.4, 3.0, 1.2, 0.3 }, { 0.8, -0.6, 3.6, 3.6, 0.2, 0.9 }, { -0.9, 0.1, 6.0, 3.8, 1.8, 0.6 },
    };

    /**
     * t is 0..1 progress through the stay. With two or more shots, t 0.7 selects shot 1 with local
     * progress (0.7 - 0.5) * 2 = 0.4.
     */
    private double[] orbit(Stop s, int ti, double t) {
        if (s.shots < 2) return orbitShot(s, ti, t, 0);
        // несколько планов: вторая половина показа снимается вторым планом
        int shot = t >= 0.5 ? 1 : 0;
        return orbitShot(s, ti, (t - 0.5 * shot) * 2, shot);
    }

    /** Куда целится камера на точке. */
    private static double[] focusOf(Stop q) {
        double rad = Math.toRadians(q.yaw);
        if (q.cam != null && q.at != null) return new double[]{ q.at[0], q.at[1] + 0.7, q.at[2] };
        if (q.live != null) return q.live;
        if (q.at != null) return q.at;
        if (q.fx != null) return new double[]{ q.fx[0], q.fx[1] + 0.3, q.fx[2] };
        if (q.dance) return new double[]{ q.x - Math.sin(rad) * 5.5, q.y + 1.0, q.z + Math.cos(rad) * 5.5 };
        return new double[]{ q.x - Math.sin(rad) * 2.6, q.y + 1.5, q.z + Math.cos(rad) * 2.6 };
    }

    private double[] orbitShot(Stop s, int ti, double t, int shot) {
        // серверный ракурс: камера едет по отрезку и смотрит на фокус
        if (s.cam != null) {
            // The camera slides along the server segment with eased progress and is aimed at the
            // focus. Pitch is negated because in the game's convention a positive pitch looks
            // down.
            double e = ease(t);
            double cx = s.cam[0] + (s.cam[3] - s.cam[0]) * e;
            double cy = s.cam[1] + (s.cam[4] - s.cam[1]) * e;
            double cz = s.cam[2] + (s.cam[5] - s.cam[2]) * e;
            double[] f = focusOf(s);
            double dx = f[0] - cx, dy = f[1] - cy, dz = f[2] - cz;
            double yaw = Math.toDegrees(Math.atan2(-dx, dz));
            double pitch = Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
            return new double[]{ cx, cy, cz, yaw, pitch };
        }

        // The overrides that follow run in the order fx, dance, at, so the NPC move wins on a stop
        // that has both @at and @fx.
        double[] p = MOVES[((ti + 3 * shot) % MOVES.length)];
        double e = ease(t);
        double rad = Math.toRadians(s.yaw);
        double rx = -Math.sin(rad), rz = Math.cos(rad);
        double[] f = focusOf(s);
        double fx = f[0], fy = f[1], fz = f[2];
        if (s.fx != null) p = FX_MOVE;
        if (s.dance) p = DANCE_MOVE;
        if (s.at != null) p = NPC_MOVES[(ti * 2 + shot * 3) % NPC_MOVES.length];
        // The orbit yaw is in radians around the focus. fitCamera's bias is added so a blocked
        // angle can swing around the focus, and scale shortens the distance.
        double yaw = p[0] + (p[1] - p[0]) * e + s.bias;
        double dist = (p[2] + (p[3] - p[2]) * e) * s.scale;
        double hy = p[4] + (p[5] - p[4]) * e;
        // направление от фокуса к камере, повёрнутое на yaw
        double ox = -rx * Math.cos(yaw) + rz * Math.sin(yaw);
        double oz = -rx * Math.sin(yaw) - rz * Math.cos(yaw);
        double cx = fx + ox * dist, cz = fz + oz * dist, cy = fy + hy;
        double dx = fx - cx, dy = fy - cy, dz = fz - cz;
        double yaw2 = Math.toDegrees(Math.atan2(-dx, dz));
        double pitch = Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
        return new double[]{ cx, cy, cz, yaw2, pitch };
    }

    /**
     * Linear scan that returns the stop whose range [cum[i], cum[i+1]) contains into. Negative
     * values give 0, and anything past the end gives the last stop: with cum {0, 12400, 24800},
     * 13000 gives 1 and 30000 also gives 1.
     */
    private int index(long into) {
        int i = 0;
        while (i < stops.size() - 1 && into >= cum[i + 1]) i++;
        return i;
    }

    /** Спуск камеры от последней точки тура обратно к игроку. */
    private double[] descent(double t) {
        // Starts from the final frame of the last stop's orbit, so there is no cut where the
        // descent begins.
        double[] a = orbit(stops.get(stops.size() - 1), stops.size() - 1, 1);
        double r = Math.toRadians(home[3]);
        double rx = -Math.sin(r), rz = Math.cos(r);
        // промежуточная точка позади и чуть выше игрока
        double[] st = { home[0] - rx * 2.6, home[1] + 0.55, home[2] - rz * 2.6 };
        // The first 72% of the descent is the arc; the rest is the approach into the player's
        // pose.
        double SWITCH = 0.72;
        if (t < SWITCH) {
            // дугой вверх от последнего кадра к промежуточной точке
            double k = ease(t / SWITCH);
            // The arc adds 14 sin(pi k^0.6) blocks of height, which is 0 at both ends and peaks at
            // 14 when k^0.6 is 0.5, at k of about 0.31, so the climb comes early.
            double arc = 14.0 * Math.sin(Math.PI * Math.pow(k, 0.6));
            double px = a[0] + (st[0] - a[0]) * k, py = a[1] + (st[1] - a[1]) * k + arc, pz = a[2] + (st[2] - a[2]) * k;
            double dx = home[0] - px, dy = home[1] - py, dz = home[2] - pz;
            double yaw = Math.toDegrees(Math.atan2(-dx, dz));
            double pitch = Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
            // Signed shortest difference in -180..180. From -170 to 170, for example, (340 % 360 +
            // 540) % 360 - 180 gives -20.
            double dyaw = ((yaw - a[3]) % 360 + 540) % 360 - 180;
            // The turn toward the player completes by 35% of the whole descent, well before the
            // arc ends.
            double skyFrame = ease(Math.min(1, t / 0.35));
            return new double[]{ px, py, pz, a[3] + dyaw * skyFrame, a[4] + (pitch - a[4]) * skyFrame };
        } else {
            // подход в исходную позу игрока
            double k = ease((t - SWITCH) / (1.0 - SWITCH));
            double px = st[0] + (home[0] - st[0]) * k, py = st[1] + (home[1] - st[1]) * k, pz = st[2] + (home[2] - st[2]) * k;
            double dx = home[0] - st[0], dy = home[1] - st[1], dz = home[2] - st[2];
            double yaw = Math.toDegrees(Math.atan2(-dx, dz));
            double pitch = Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
            double dyaw = ((home[3] - yaw) % 360 + 540) % 360 - 180;
            return new double[]{ px, py, pz, yaw + dyaw * k, pitch + (home[4] - pitch) * k };
        }
    }

    /**
     * Over the intro the camera rises 8 blocks, turns 18 degrees and tilts from pitch 25 to 19.
     */
    private double[] introPose(double t) {
        double e = ease(t);
        return new double[]{ from[0], from[1] + 8.0 * e, from[2],
            from[3] + 18.0 * e, 25.0 - 6.0 * e };
    }

    private double pull = 1.0; // доля пути от фокуса до камеры, свободная от блоков
    private static final boolean TOUR_CARD = false;
    private static final int OUTLINE = 0xff0a041c;
    private static final int[] VIOLET = {0xff703aec, 0xffceacff, 0xff3e1a96};
    private static final int[] GREEN = {0xff22aa70, 0xffa0fac8, 0xff0e4e36};
    private static final int[] DARK = {0xff241450, 0xff5c4696, 0xff120830};

    /** Идёт ли сейчас точка с серверным ракурсом. */
    private boolean serverCamNow() {
        // Uses the frozen time while the dialog is open. Unlike rawCamera it adds no shift.
        long into = (asking != 0 ? asking : System.currentTimeMillis()) - began - INTRO;
        int n = stops.size();
        if (into >= 0 && into < cum[n]) return stops.get(index(into)).cam != null;
        return false;
    }

    /** Фокус текущей точки; во время перелёта и вне тура – null. */
    private double[] focusNow() {
        long into = (asking != 0 ? asking : System.currentTimeMillis()) - began - INTRO;
        int n = stops.size();
        if (into < 0 || into >= cum[n]) return null;
        int ti = index(into);
        return into - cum[ti] >= FLIGHT ? focusOf(stops.get(ti)) : null;
    }

    // плавный подъём камеры из блоков
    private double lift;
    private long liftAt;
    private static long shift;

    /** Камера тура с поправкой на стены и блоки; null, если тур не на экране. */
    public static double[] camera() {
        TourScreen t = active;
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        // Returns null unless the tour is the current screen and a world exists, in which case the
        // caller keeps its normal camera.
        if (t == null || c.field_1755 != t || c.field_1687 == null) return null;
        double[] a = rawCamera();
        if (a == null) return null;
        // серверный ракурс не поправляем
        if (t.serverCamNow()) return a;
        long now = System.currentTimeMillis();
        // dt in seconds, 16 ms on the first frame and capped at 0.1 s, so a stall does not jump
        // the smoothing.
        double dt = t.liftAt == 0 ? 0.016 : Math.min(0.1, (now - t.liftAt) / 1000.0);
        t.liftAt = now;

        // подтягиваем камеру к фокусу, если между ними блоки
        double[] f = t.focusNow();
        double target = 1.0;
        // Samples from the focus outward every 0.04 of the distance, starting at 0.1. The first
        // blocked sample sets the target 0.1 closer, but never under 0.15; a block found at k
        // 0.54, for example, gives a target of 0.44.
        if (f != null) for (double k = 0.1; k <= 1.0; k += 0.04) {
            if (!freePoint(c, f[0] + (a[0] - f[0]) * k, f[1] + (a[1] - f[1]) * k,
                    f[2] + (a[2] - f[2]) * k)) { target = Math.max(0.15, k - 0.1); break; }
        }
        // приближаемся быстро, отдаляемся медленно
        t.pull += (target - t.pull) * (1 - Math.exp(-dt * (target < t.pull ? 9.0 : 1.6)));

        double ox = a[0], oy = a[1], oz = a[2], yaw = a[3], pitch = a[4];
        // When the camera has been pulled in, it is re-aimed at the focus from its new position.
        if (f != null && t.pull < 0.999) {
            ox = f[0] + (a[0] - f[0]) * t.pull;
            oy = f[1] + (a[1] - f[1]) * t.pull;
            oz = f[2] + (a[2] - f[2]) * t.pull;
            double dx = f[0] - ox, dy = f[1] - oy, dz = f[2] - oz;
            yaw = Math.toDegrees(Math.atan2(-dx, dz));
            pitch = Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
        }
        // clearLift returns 0..8 in steps of 0.5; ceil rounds that up to whole blocks.
        double want = Math.ceil(clearLift(new double[]{ ox, oy, oz }));
        // поднимаемся быстрее, чем опускаемся
        t.lift += (want - t.lift) * (1 - Math.exp(-dt * (want > t.lift ? 3.0 : 1.1)));
        return new double[]{ ox, oy + t.lift, oz, yaw, pitch };
    }

    /**
     * True when the block containing the point has an empty collision shape, so the camera can sit
     * there.
     */
    private static boolean freePoint(net.minecraft.class_310 c, double x, double y, double z) {
        net.minecraft.class_2338 pos = new net.minecraft.class_2338(x, y, z);
        return c.field_1687.method_8320(pos).method_26220(c.field_1687, pos).method_1110();
    }

    /** На сколько поднять точку, чтобы она вышла из блоков (не более 8). */
    private static double clearLift(double[] a) {
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (c.field_1687 == null) return 0;
        for (double up = 0; up <= 8; up += 0.5) {
            if (freePoint(c, a[0], a[1] + up, a[2])) return up;
        }
        return 8;
    }

    /**
     * Stricter than freePoint: the point and six offsets, 0.3 horizontally and 0.25 vertically,
     * must all be free.
     */
    private static boolean free(net.minecraft.class_310 c, double x, double y, double z) {
        double[][] probe = { {0,0,0}, {0.3,0,0}, {-0.3,0,0}, {0,0,0.3}, {0,0,-0.3}, {0,0.25,0}, {0,-0.25,0} };
        for (double[] p : probe) {
            net.minecraft.class_2338 pos = new net.minecraft.class_2338(x + p[0], y + p[1], z + p[2]);
            if (!c.field_1687.method_8320(pos).method_26220(c.field_1687, pos).method_1110())
                return false;
        }
        return true;
    }

    /** Кадр по таймлайну без поправок на блоки. */
    private static double[] rawCamera() {
        TourScreen t = active;
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (t == null || c.field_1755 != t) return null;
        // Frozen while the dialog is open, plus the static shift.
        long now = (t.asking != 0 ? t.asking : System.currentTimeMillis()) + shift;
        long intro = now - t.began;
        // During the intro the intro pose is used. A negative elapsed time, which happens when
        // sync pushed began into the future, clamps to the start pose.
        if (intro < INTRO) return t.introPose(Math.max(0, intro) / (double) INTRO);

        long into = Math.max(0, now - t.began - INTRO);
        int n = t.stops.size();
        // After the last stop comes the descent. fr is capped at 1, so the camera holds at home
        // for the whole outro.
        if (into >= t.cum[n]) {
            double fr = Math.min(1.0, (into - t.cum[n]) / (double) DESCENT);
            return t.descent(fr);
        }

        int ti = t.index(into);
        long seg = into - t.cum[ti];
        // fr stays 0 during the flight and reaches 1 at the end of the stay. With FLIGHT 2400 and
        // stay 10000, seg 7400 gives 0.5.
        double fr = Math.max(0, seg - FLIGHT) / (double) t.stops.get(ti).stay;
        double[] a = t.orbit(t.stops.get(ti), ti, fr);
        if (seg >= FLIGHT) return a;
        // первая половина перелёта держит прошлый кадр, вторая – уже новый
        if (seg < FLIGHT / 2) {
            return ti == 0 ? t.introPose(1) : t.orbit(t.stops.get(ti - 1), ti - 1, 1);
        }
        return a;
    }

    /**
     * warm is true only when the tour ran to its end. active is cleared first so the static hooks
     * stop returning the tour camera, then dancers, voice, music and waves stop. The fade is armed
     * only when warm, the option flag is restored, byte 1 or 0 goes to the server, and the screen
     * is closed if it is still current.
     */
    private void finish(boolean warm) {
        // Any second call, including one caused by closing the screen below, does nothing.
        if (over) return; over = true;
        active = null;
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        removeDummy();
        if (voice != null) c.method_1483().method_4870(voice);
        if (tune != null) c.method_1483().method_4870(tune);
        TourWave.stop();
        if (warm) fadeInAt = System.currentTimeMillis();
        c.field_1690.field_1842 = hudWasHidden;
        if (c.method_1562() != null) {
            var buf = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
            buf.writeByte(warm ? 1 : 0);
            c.method_1562().method_2883(new net.minecraft.class_2817(
                new net.minecraft.class_2960("quavavio", "tour"), buf));
        }
        if (c.field_1755 == this) c.method_1507(null);
    }

    /**
     * Leaving the screen any other way counts as not watched to the end.
     */
    @Override public void method_25432() { finish(false); }

    @Override public void method_25393() {
        long now = System.currentTimeMillis();
        // While the skip dialog is open the tick does nothing, so no events fire and the timeline
        // stays frozen.
        if (asking != 0) return;
        // перезапуск музыки, если она оборвалась
        if (BAR > 0 && tune != null && now - began > INTRO / 2 && now - tuneCheck > 2000) {
            tuneCheck = now;
            net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
            if (!c.method_1483().method_4877(tune)) {
                tune = new net.minecraft.class_1109(
                    new net.minecraft.class_2960("quavavio", "dance.tour"),
                    net.minecraft.class_3419.valueOf("MASTER"), 0.9f, 1f, true, 0,
                    net.minecraft.class_1113.class_1114.valueOf("NONE"), 0, 0, 0, true);
                c.method_1483().method_4873(tune);
            }
        }
        // After the descent the volume fades over OUTRO, starting 10% in and reaching 0 at the
        // end. At t 0.55, for example, ease(0.5) gives 0.5 and the volume is 0.45.
        long tourEnd = cum[stops.size()] + DESCENT;
        if (tune != null && !stops.isEmpty() && now - began - INTRO > tourEnd) {
            double t = (double) (now - began - INTRO - tourEnd) / OUTRO;
            setVolume(tune, (float) (0.9 * (1 - ease((t - 0.1) / 0.9))));
        }
        // удержание пробела открывает диалог пропуска
        if (GLFW.glfwGetKey(net.minecraft.class_310.method_1551().method_22683().method_4490(),
                GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS) {
            if (spaceSince == 0) spaceSince = now;
            if (now - spaceSince > 1200) {
                // Holding space for 1.2 s opens the dialog: asking freezes time, and the return
                // skips the rest of this tick.
                asking = now; spaceSince = 0; return;
            }
        } else spaceSince = 0;
        // Once the outro has passed, the tour finishes as watched.
        if (now - began - INTRO > cum[stops.size()] + DESCENT + OUTRO) { finish(true); return; }
        if (!intro && now - began > 400) {
            intro = true;
        }
        long into = now - began - INTRO;
        // ушли с точки – NPC возвращается в исходную позу
        if (waveStop != null) {
            boolean back = into >= cum[stops.size()];
            if (!back && into >= 0) {
                int k = index(into);
                // The NPC is released once a different stop is current and half its flight has
                // passed, which is the moment of the cut.
                back = stops.get(k) != waveStop && into - cum[k] >= FLIGHT / 2;
            }
            // Moves the NPC from the turned state to the returning state, recording the start time
            // and stopping the gesture.
            if (back) { TourWave.stop(); waveStop.backFor = waveStop.waveFor; waveStop.backAt = now;
                waveStop.waveFor = null; backStop = waveStop; waveStop = null; }
        }
        if (backStop != null) {
            // o falls from 1 to 0 over 700 ms, turning the NPC from the camera back to its saved
            // pose; at 0 the returning state is cleared.
            double o = 1.0 - ease((now - backStop.backAt) / 700.0);
            if (backStop.backFor != null && backStop.npcOrig != null) turnNpc(backStop, backStop.backFor, o);
            if (o <= 0 || backStop.backFor == null) { backStop.backFor = null; backStop = null; }
        }

        if (into >= cum[stops.size()] && !homeSent) {
            // Sends bytes 3 and 255 once, when the descent begins.
            homeSent = true;
            net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
            if (c.method_1562() != null) {
                var off = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
                off.writeByte(3); off.writeByte(255); // home
                c.method_1562().method_2883(new net.minecraft.class_2817(
                    new net.minecraft.class_2960("quavavio", "tour"), off));
            }
        }
        // танцоры живут только на танцевальной точке
        if (dummy != null && (into < 0 || into >= cum[stops.size()] || !stops.get(index(into)).dance))
            removeDummy();
        if (into >= 0 && into < cum[stops.size()]) {
            int ti = index(into);
            long seg = into - cum[ti];
            Stop st = stops.get(ti);
            // The accent plays once per stop, when its flight ends; the flag lives on the stop.
            if (seg >= FLIGHT && !st.accent) {
                st.accent = true;
                String[] a = ACCENT.get(st.title);
                if (a != null) sound(a[0], Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            }
            if (st.at != null) {
                long tick = System.currentTimeMillis();
            // 400 ms after arrival, once for each NPC scanNpc picks, the gesture starts and the
            // NPC's current pose is saved so it can be restored.
            if (seg >= FLIGHT + 400 && st.npc != null && !st.npc.equals(st.waveFor)) {
                st.waveFor = st.npc; st.backFor = null; st.waveAt = tick;
                TourWave.stop();
                TourWave.start(st.npc, kindOf(st.title));
                waveStop = st;
                net.minecraft.class_742 me = npcEntity(st.npc);
                // Four rotation values are saved; turnNpc reads them back by index in this order.
                if (me != null) st.npcOrig = new float[]{ me.field_6031, me.field_6241, me.field_6283, me.field_5965 };
            }
            // NPC плавно поворачивается к камере
            if (st.waveFor != null && st.npcOrig != null) turnNpc(st, st.waveFor, ease((tick - st.waveAt) / 700.0));
            // Runs every tick, so the focus follows the NPC and the stop yaw is re-aimed at it.
            scanNpc(st);
            // Camera fitting starts 100 ms after arrival; fitCamera limits itself to one search
            // every 350 ms.
            if (seg >= FLIGHT + 100) fitCamera(st, ti);
            }
            // The voice line starts 250 ms after arrival, once per stop index.
            if (seg >= FLIGHT + 250 && voiced != ti) {
                voiced = ti;
                String[] v = VOICE.get(st.title);
                if (v != null) speak(v[0]);
            }
            // открытия кейса и показ призов по шагам
            if (st.fx != null) {
                // The case clock starts 800 ms after arrival. Opening k fires at k * STEP and its
                // reveal at k * STEP + REVEAL, so with one opening and REVEAL 1600 the reveal
                // comes 2400 ms after arrival. Both loops catch up if several steps fall due in
                // one tick.
                long t = seg - FLIGHT - 800;
                while (fxStart + 1 < OPENINGS && t >= (fxStart + 1) * STEP) {
                    fxStart++;
                    // Alternates between the first and second case positions from @fx.
                    int off = (fxStart % 2) * 3;
                    CaseFx.take(20 + st.themes[fxStart], st.fx[off], st.fx[off + 1], st.fx[off + 2]);
                }
                while (fxReveal + 1 < OPENINGS && t >= (fxReveal + 1) * STEP + REVEAL) {
                    fxReveal++;
                    int off = (fxReveal % 2) * 3;
                    CaseFx.take(50 + Math.max(0, Math.min(3,
                        Integer.parseInt(st.prizes[fxReveal % st.prizes.length][1]))),
                        st.fx[off], st.fx[off + 1], st.fx[off + 2]);
                    prizeK = fxReveal; prizeAt = now;
                }
            }
            // One dancer spawns per DANCE_STEP, slot k at k * DANCE_STEP. Once the last slot's
            // step has also elapsed, the label switches to all dances; with DANCE_STEP 700, slot
            // 15 spawns at 10500 and the label changes at 11200.
            if (st.dance) {
                long t = seg - FLIGHT - st.lead;
                while (cycle + 1 < DANCES.length && t >= (cycle + 1) * DANCE_STEP) {
                    cycle++;
                    dancing = cycle;
                    spawnDancer(st, cycle);
                }
                if (cycle == DANCES.length - 1 && t >= DANCES.length * DANCE_STEP) dancing = DANCES.length;
            }
            // сообщаем серверу о переходе к точке
            if (flown != ti && seg >= FLIGHT / 2) {
                flown = ti;
                net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
                if (c.method_1562() != null) {
                    var off = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
                    off.writeByte(3); off.writeByte(ti);
                    c.method_1562().method_2883(new net.minecraft.class_2817(
                        new net.minecraft.class_2960("quavavio", "tour"), off));
                }
            }
            if (seg >= FLIGHT && heard != ti) { heard = ti; }
        }
    }

    @Override
    public void method_25394(net.minecraft.class_4587 m, int mx, int my, float delta) {
        // Draws every overlay for the current timeline moment. It reads the same frozen-or-live
        // time as the camera, so the visuals and the pose stay in step during the dialog.
        int w = this.field_22789, h = this.field_22790;
        long now0 = asking != 0 ? asking : System.currentTimeMillis();
        long intro = now0 - began;
        // into clamps to 0, so during the intro the index is 0 and st is the first stop.
        long into = Math.max(0, intro - INTRO);
        int n = stops.size();
        boolean tourEnd = into >= cum[n];
        int ti = index(into);
        long seg = into - cum[ti];
        Stop st = stops.get(ti);

        // Fades the vignette out over the second half of the descent.
        float kill = tourEnd ? (float) (1 - ease((into - cum[n] - DESCENT * 0.5) / (DESCENT * 0.5))) : 1f;
        // затемнение краёв экрана кольцами
        int loff = (int) (34 * kill);
        UiDraw.rect(m, 0, 0, w, h, (loff << 24) | 0x05010c);
        final int rings = 28;
        float band = Math.min(w, h) * 0.24f / rings;
        for (int i = 0; i < rings; i++) {
            float t = (float) i / rings;
            int ga = (int) (120 * (1 - t) * (1 - t) * kill);
            int col = (ga << 24) | 0x05010c;
            float o = i * band;
            UiDraw.rect(m, o, o, w - o, o + band, col);
            UiDraw.rect(m, o, h - o - band, w - o, h - o, col);
            UiDraw.rect(m, o, o + band, o + band, h - o - band, col);
            UiDraw.rect(m, w - o - band, o + band, w - o, h - o - band, col);
        }
        float y = 24;
        // затемнение в середине перелёта и на смене плана
        Stop stFlash = stops.get(ti);
        if (!tourEnd && intro > INTRO) {
            double fl = 0;
            // Full strength, alpha 240, within 20% of the flight around its midpoint, and gone by
            // 45%. With FLIGHT 2400 it is fully dark from 720 to 1680 ms and visible from about
            // 120 to 2280 ms.
            if (seg < FLIGHT) fl = 1 - ease((Math.abs(seg - FLIGHT / 2.0) / Math.max(1, FLIGHT) - 0.2) / 0.25);
            else if (stFlash.shots > 1)
                fl = 0.85 * (1 - ease(Math.abs(seg - FLIGHT - stFlash.stay / 2.0) / (FLIGHT * 0.35)));
            if (fl > 0.01) UiDraw.rect(m, 0, 0, w, h, ((int) (240 * fl) << 24) | 0x04010a);
        }

        // Text fades in over 600 ms starting at 65% of the flight and out over the last 450 ms of
        // the stay. On the last stop it does not fade out until the descent.
        double tf = ease((seg - FLIGHT * 0.65) / 600.0) *
            (ti == stops.size() - 1 && !tourEnd ? 1
                : 1 - ease((seg - (FLIGHT + st.stay - 450)) / 450.0));
        if (tf > 0.04) {
            int a = (int) (255 * tf), slide = (int) ((1 - tf) * 44);
            int bw = Math.min(340, w - 24);
            java.util.List<String> lines = new java.util.ArrayList<>();
            String[] pg = pageText(st, seg);
            for (String l : pg) lines.addAll(wrap(l, bw - 62));
            int bh = Math.max(48, 26 + lines.size() * 11 + 8);
            int by = 18 - slide;
            // субтитры внизу экрана, печатаются по буквам
            String[] subs = SUBS.get(st.title);
            if (subs != null) {
                // Typewriter effect of one character per 22 ms, starting 700 ms after arrival.
                // talk is reduced by each line's length, so the second line starts once the first
                // is complete; 1800 ms after arrival, for example, 50 characters show.
                long talk = Math.max(0L, (seg - FLIGHT - 700) / 22L);
                int sy = h - 36;
                for (String line : subs) {
                    int n2 = (int) Math.max(0, Math.min(line.length(), talk));
                    talk -= line.length();
                    if (n2 <= 0) continue;
                    int lw = this.field_22793.method_1727(line);
                    int lx = w / 2 - lw / 2;
                    UiDraw.rect(m, lx - 7, sy - 3, lx + lw + 7, sy + 11, (int) (a * 0.6) << 24 | 0x05010c);
                    this.field_22793.method_1720(m, line.substring(0, n2), lx, sy, (a << 24) | 0xffffff);
                    sy += 15;
                }
            }
            // These titles get their own panel drawn next to the subtitles.
            if (st.title.equals("ГОЛОС")) voice(m, w, h, y, seg - FLIGHT, a);
            else if (st.title.equals("КОЛЛЕКЦИИ")) sets(m, w, h, y, seg - FLIGHT, a);
        }

        // спуск к игроку после тура
        if (tourEnd) {
            // t2 is descent progress. The glow ramps in between 8% and 38% and out between 86% and
            // 100%.
            double t2 = (double) (into - cum[n]) / DESCENT;
            double burst = ease((t2 - 0.08) / 0.3) * (1 - ease((t2 - 0.86) / 0.14));
            if (burst > 0.01) {
                int bands = 20;
                float bh = Math.min(w, h) * 0.26f / bands;
                for (int i = 0; i < bands; i++) {
                    float t = (float) i / bands;
                    int ga = (int) (70 * (1 - t) * (1 - t) * burst);
                    int col = (ga << 24) | 0x9b5cff;
                    float o = i * bh;
                    UiDraw.rect(m, o, o, w - o, o + bh, col);
                    UiDraw.rect(m, o, h - o - bh, w - o, h - o, col);
                    UiDraw.rect(m, o, o + bh, o + bh, h - o - bh, col);
                    UiDraw.rect(m, w - o - bh, o + bh, w - o, h - o - bh, col);
                }
                // искры, поднимающиеся вверх
                double wind = into > cum[n] ? (into - cum[n]) / 1000.0 : 0;
                // Positions come from fixed multipliers, so every spark keeps its column from
                // frame to frame. Sparks rise with elapsed seconds and wrap around the screen
                // height.
                for (int s = 0; s < 42; s++) {
                    double sx = (s * 73 % 100) / 100.0 * w;
                    double lift = (0.03 + (s % 5) * 0.012) * h * wind;
                    double sy = (((s * 37 % 100) / 100.0) * h - lift) % h;
                    if (sy < 0) sy += h;
                    double spark = 0.35 + 0.65 * Math.abs(Math.sin(wind * 1.7 + s));
                    int sp = (int) (200 * burst * spark);
                    int sz = s % 4 == 0 ? 3 : 2;
                    UiDraw.rect(m, (float) sx, (float) sy, (float) sx + sz, (float) sy + sz, (sp << 24) | (s % 2 == 0 ? 0xffd65a : 0xc8a0ff));
                }
            }

            // приветствие по нику
            double gm = ease((t2 - 0.06) / 0.16) * (1 - ease((t2 - 0.78) / 0.20));
            // The greeting shows from about 6% to 98% of the descent, with eased edges.
            if (gm > 0.03) {
                net.minecraft.class_310 cm = net.minecraft.class_310.method_1551();
                String name = cm.field_1724 == null ? "" : cm.field_1724.method_7334().getName();
                // A positive HELLO adds the player's ordinal; 0 gives the plain greeting.
                String main = HELLO > 0
                    ? "Добро пожаловать, " + name + "! Ты " + HELLO + "-й в истории QuavaVio."
                    : "Добро пожаловать в QuavaVio, " + name + "!";
                int gy = h - 36;
                String[] greet = { main, "Твой путь начинается сейчас. Задания и награды: F6" };
                int ga = (int) (255 * gm);
                for (String l : greet) {
                    int lw = this.field_22793.method_1727(l);
                    int lx = w / 2 - lw / 2;
                    UiDraw.rect(m, lx - 7, gy - 3, lx + lw + 7, gy + 11, (int) (ga * 0.6) << 24 | 0x05010c);
                    this.field_22793.method_1720(m, l, lx, gy, (ga << 24) | 0xffffff);
                    gy += 15;
                }
            }
        }
        // финальное затемнение
        if (tourEnd && into >= cum[n] + DESCENT) {
            // The final fade to black starts 40% into the outro and is complete at its end.
            double t2 = (double) (into - cum[n] - DESCENT) / OUTRO;
            double tr = ease((t2 - 0.4) / 0.6);
            if (tr > 0.01) UiDraw.rect(m, 0, 0, w, h, ((int) (255 * tr) << 24) | 0x04010a);
        }
        // счётчик точек
        if (intro > INTRO && !tourEnd) {
            // Drawn at 1.6x scale by pushing a transform and popping it after, so nothing else is
            // scaled.
            String s = String.format("%02d", ti + 1) + " §8/ " + String.format("%02d", stops.size());
            m.method_22903();
            m.method_22904(16, y + 10, 0);
            m.method_22905(1.6f, 1.6f, 1.0f);
            this.field_22793.method_1720(m, "§d" + s, 0, 0, 0xffffffff);
            m.method_22909();
        }

        // полоска прогресса
        float dotW = 14, sx = w / 2f - stops.size() * dotW / 2f;
        // Dots are 14 px apart; the current one is 10 wide and the others 5, and visited ones are
        // highlighted.
        if (!tourEnd) for (int i = 0; i < stops.size(); i++) {
            UiDraw.rect(m, sx + i * dotW, y / 2 - 2,
                sx + i * dotW + (i == ti ? 10 : 5), y / 2 + 3,
                i <= ti ? 0xff9b5cff : 0x60ffffff);
        }

        if (st.dance && dancing >= 0 && dummy != null) tag(m, w, y);

        // Time left includes the descent and the outro, and it freezes while the dialog is open.
        long left = Math.max(0, cum[n] + DESCENT + OUTRO - into);
        String skip = String.format("Осталось %d:%02d · держи ПРОБЕЛ, чтобы пропустить",
            left / 60000, (left / 1000) % 60);
        int sw = this.field_22793.method_1727(skip);
        int skipX = w - sw - 14, skipY = h - 16;
        if (!tourEnd)
        this.field_22793.method_1720(m, skip, skipX, skipY, 0xffb9a8e0);
        // The bar under the hint fills over the same 1200 ms the tick waits before opening the
        // dialog.
        if (spaceSince != 0) {
            float k = Math.min(1, (System.currentTimeMillis() - spaceSince) / 1200f);
            UiDraw.rect(m, skipX, skipY + 11, skipX + sw * k, skipY + 13, 0xff9b5cff);
        }

        // The intro is drawn after the other overlays, and the dialog after everything, so it
        // covers the rest.
        if (intro < INTRO) intro(m, w, h, intro);
        if (asking != 0) confirm(m, mx, my);
    }

    /** Плашка выпавшего приза. */
    private void prize(net.minecraft.class_4587 m, int w, int h, Stop st) {
        // Shows the latest revealed prize for 3.9 s, fading in over 300 ms and out from 3400 to
        // 3900 ms. The name scale fits long names into the box: on a 500 px screen a 260 px name
        // gets min(1.7, 352 / 260), about 1.35.
        if (prizeK < 0 || st.prizes == null) return;
        long age = System.currentTimeMillis() - prizeAt;
        if (age > 3_900) return;
        double e = ease(age / 300.0) * (1 - ease((age - 3400) / 500.0));
        if (e < 0.03) return;
        String[] pz = st.prizes[prizeK % st.prizes.length];
        int rarity = Math.max(0, Math.min(4, Integer.parseInt(pz[1])));
        int col = RARITY[rarity];
        int a = (int) (255 * e);
        float base = 1.7f; // наибольший масштаб названия
        int nw = this.field_22793.method_1727(pz[0]);
        float s = Math.min(base, (float) (Math.min(380, w - 40) - 28) / Math.max(1, nw));
        int bw = (int) Math.max(210, nw * s + 36), bh = 50, x = w / 2 - bw / 2;
        int y = (int) (h * 0.2f - (1 - e) * 14);

        UiDraw.rounded(m, x - 2, y - 2, bw + 4, bh + 4, 12f, (int) (a * 0.7) << 24 | col);
        UiDraw.rounded(m, x, y, bw, bh, 11f, (int) (a * 0.95) << 24 | 0x140c2a);
        String badge = "§l" + RANKS[rarity];
        this.field_22793.method_1720(m, badge,
            w / 2f - this.field_22793.method_1727(badge) / 2f, y + 7, (a << 24) | col);
        m.method_22903();
        m.method_22904(w / 2.0 - nw * s / 2, y + 21, 0);
        m.method_22905(s, s, 1);
        this.field_22793.method_1720(m, pz[0], 0, 0, (a << 24) | 0xffffff);
        m.method_22909();
    }

    /** Свободен ли отрезок между точками от блоков. */
    private static boolean clear(net.minecraft.class_310 c, double[] a, double[] b) {
        // Samples ten points from a toward b, starting one tenth of the way, so a itself is never
        // tested.
        for (double k = 0.1; k <= 1.0; k += 0.1)
            if (!freePoint(c, a[0] + (b[0] - a[0]) * k, a[1] + (b[1] - a[1]) * k,
                    a[2] + (b[2] - a[2]) * k)) return false;
        return true;
    }

    /** Подбирает поворот и дистанцию орбиты, при которых камера не в блоках и видит фокус. */
    private void fitCamera(Stop st, int ti) {
        if (st.cam != null) return;
        long now = System.currentTimeMillis();
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        // Searches at most every 350 ms; a stop that has never been fitted, with fitAt 0, always
        // searches.
        if (c.field_1687 != null && now - st.fitAt > 350 && now - st.fitAt < 1_000_000 || st.fitAt == 0) {
            st.fitAt = now;
            double[] f = focusOf(st);
            double cb = st.bias, cs = st.scale, bb = st.biasGoal, bs = st.scaleGoal;
            int best = Integer.MAX_VALUE;
            double[] sMix = {1.0, 0.75, 0.55};
            double[] bOff = {0, 0.5, -0.5, 1.0, -1.0, 1.6, -1.6, 2.4, -2.4, 3.14};
            search:
            for (double s : sMix) for (double bv : bOff) {
                st.bias = bv; st.scale = s;
                int cost = 0;
                for (double t2 = 0; t2 <= 1.0; t2 += 0.25) {
                    // Only shot 0 is probed, at progress 0, 0.25, 0.5, 0.75 and 1.
                    double[] a = orbitShot(st, ti, t2, 0);
                    if (!freePoint(c, a[0], a[1], a[2])) cost += 4; // камера в блоке
                    if (!clear(c, f, a)) cost += 2; // фокус загорожен
                }
                if (cost < best) { best = cost; bb = bv; bs = s; }
                if (cost == 0) break search;
            }
            // Probing changed the live values, so they are restored and only the goals change; the
            // easing below then moves the camera smoothly.
            st.bias = cb; st.scale = cs;
            st.biasGoal = bb; st.scaleGoal = bs;
        }
        st.bias += (st.biasGoal - st.bias) * 0.18;
        st.scale += (st.scaleGoal - st.scale) * 0.18;
    }

    /** Игрок-сущность по UUID. */
    private net.minecraft.class_742 npcEntity(java.util.UUID id) {
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (c.field_1687 == null || id == null) return null;
        for (net.minecraft.class_742 p : c.field_1687.method_18456())
            if (p.method_5667().equals(id)) return p;
        return null;
    }

    /** Поворот по короткой дуге. */
    private static float lerpAngle(float a, float b, double t) {
        // Interpolates along the shorter arc. From 350 to 10 at t 0.5, for example, the difference
        // is 20 and the result is 360.
        return (float) (a + (((b - a) % 360 + 540) % 360 - 180) * t);
    }

    /** Поворачивает NPC к камере на долю k от исходной позы. */
    private void turnNpc(Stop st, java.util.UUID id, double k) {
        // The target is the yaw toward the camera and a pitch toward it measured from 1.6 blocks
        // above the NPC's feet, clamped to ±40. Without a camera the target is the saved pose.
        // Each rotation is written after copying its current value into the companion field.
        net.minecraft.class_742 me = npcEntity(id);
        if (me == null || st.npcOrig == null) return;
        double[] cam = camera();
        float ty = st.npcOrig[0];
        float tp = st.npcOrig[3];
        if (cam != null) {
            double dx = cam[0] - me.method_23317(), dz = cam[2] - me.method_23321();
            ty = (float) Math.toDegrees(Math.atan2(-dx, dz));
            tp = (float) Math.max(-40, Math.min(40, -Math.toDegrees(
                Math.atan2(cam[1] - (me.method_23318() + 1.6), Math.hypot(dx, dz)))));
        }
        float bodyA = lerpAngle(st.npcOrig[0], ty, k), headA = lerpAngle(st.npcOrig[1], ty, k);
        float bodyB = lerpAngle(st.npcOrig[2], ty, k), pitch = (float) (st.npcOrig[3] + (tp - st.npcOrig[3]) * k);
        // на нуле – точно исходная поза
        if (k <= 0.0001) { bodyA = st.npcOrig[0]; headA = st.npcOrig[1]; bodyB = st.npcOrig[2]; pitch = st.npcOrig[3]; }
        me.field_5982 = me.field_6031; me.field_6031 = bodyA;
        me.field_6259 = me.field_6241; me.field_6241 = headA;
        me.field_6220 = me.field_6283; me.field_6283 = bodyB;
        me.field_6004 = me.field_5965; me.field_5965 = pitch;
    }

    /** Ищет ближайшего к точке NPC (в радиусе 12 блоков) и ставит на него фокус. */
    private void scanNpc(Stop st) {
        // Among non-dancer players within 12 blocks horizontally of the NPC point, unlisted
        // entities are preferred as NPCs. The nearest listed player is the fallback, and the local
        // player is skipped. Each found target updates live, npc and the stop yaw, which moves
        // both the focus and the orbit.
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (c.field_1687 == null || st.at == null) return;
        double bestTalk = 12 * 12, bestAny = 12 * 12;
        double[] talk = null, any = null;
        java.util.UUID talkId = null, anyId = null;
        for (net.minecraft.class_742 p : c.field_1687.method_18456()) {
            if (p == c.field_1724 || crowdIds.contains(p.method_5667())) continue;
            double dx = p.method_23317() - st.at[0];
            double dz = p.method_23321() - st.at[2];
            double d2 = dx * dx + dz * dz;
            // игроки из таба – живые, без записи в табе – NPC
            boolean listed = c.method_1562() != null && c.method_1562().method_2871(p.method_5667()) != null;
            if (!listed && d2 < bestTalk) { bestTalk = d2; talk = new double[]{ p.method_23317(), p.method_23318() + 1.0, p.method_23321() }; talkId = p.method_5667(); }
            else if (listed && d2 < bestAny) { bestAny = d2; any = new double[]{ p.method_23317(), p.method_23318() + 1.0, p.method_23321() }; anyId = p.method_5667(); }
        }
        // NPC не нашёлся – берём ближайшего игрока
        if (talk == null) { talk = any; talkId = anyId; }
        st.npc = talkId;
        if (talk != null) {
            st.live = talk;
            st.yaw = (float) Math.toDegrees(Math.atan2(-(talk[0] - st.x), talk[2] - st.z));
        }
    }

    /** Создаёт клиентского танцора со скином игрока и запускает ему танец. */
    private void spawnDancer(Stop st, int slot) {
        // Builds a dancer with a random UUID and the local player's name and skin properties.
        // Slots spread from -105 to +105 degrees, 14 degrees apart, on a 4.2-block arc centred 5.5
        // blocks ahead of the stop, and face back toward it. The entity id is DUMMY + slot; the
        // last argument to dancer is 3000 + slot * 700 % 6000, so slot 9 gives 3300.
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (c.field_1687 == null || c.field_1724 == null) return;
        com.mojang.authlib.GameProfile real = c.field_1724.method_7334();
        com.mojang.authlib.GameProfile prof =
            new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), real.getName());
        prof.getProperties().putAll(real.getProperties()); // скин игрока
        net.minecraft.class_745 sk = new net.minecraft.class_745(c.field_1687, prof);
        // танцоры стоят дугой перед точкой
        double r = Math.toRadians(st.yaw);
        double fx = -Math.sin(r), fz = Math.cos(r);
        double rx = -Math.cos(r), rz = -Math.sin(r);
        double spread = Math.toRadians(-105.0 + 210.0 * slot / (DANCES.length - 1));
        double bx = st.x + fx * 5.5, bz = st.z + fz * 5.5;
        double u = rx * Math.sin(spread) + fx * Math.cos(spread);
        double v = rz * Math.sin(spread) + fz * Math.cos(spread);
        double x = bx + u * 4.2, z = bz + v * 4.2;
        sk.method_5808(x, st.y, z, st.yaw + 180, 0);
        c.field_1687.method_18107(DUMMY + slot, sk);
        crowdIds.add(sk.method_5667());
        if (dummy == null) { dummy = sk; dummyId = sk.method_5667(); }
        dancer(sk.method_5667(), 20 + slot, 3000 + slot * 700 % 6000);
    }

    private void dancer(java.util.UUID id, int op, int cd) {
        // Packs the UUID, an operation byte and an int into a fresh buffer and passes it to
        // Emotes.receive.
        var buf = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        buf.writeByte(op);
        buf.writeInt(cd);
        Emotes.receive(buf);
    }

    private void removeDummy() {
        // Sends operation 255 for each dancer and removes entity DUMMY + i, then resets cycle and
        // dancing so the crowd respawns if a dance stop comes up again.
        if (dummy == null) return;
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        for (int i = 0; i < crowdIds.size(); i++) {
            dancer(crowdIds.get(i), 255, 0);
            if (c.field_1687 != null) c.field_1687.method_2945(DUMMY + i);
        }
        crowdIds.clear();
        dummy = null; dummyId = null; cycle = -1; dancing = -1;
    }

    /** Вывеска танца. */
    private void tag(net.minecraft.class_4587 m, int w, float y) {
        // Shows the current dance name and its number out of 16, or the all-dances label once
        // dancing reaches DANCES.length.
        String what = dancing >= DANCES.length ? "§d§lВСЕ 16 ТАНЦЕВ"
            : "§d§l" + DANCES[dancing] + " §8" + String.format("%02d / %02d", dancing + 1, DANCES.length);
        int tw = this.field_22793.method_1727(what) + 26;
        int tx = w / 2 - tw / 2, ty = (int) y + 30;
        frame(m, tx - 2, ty - 2, tw + 4, 24, VIOLET, 255);
        this.field_22793.method_1720(m, what, tx + 13, ty + 6, 0xffffffff);
    }

    /** Панель коллекций. */
    private void sets(net.minecraft.class_4587 m, int w, int h, float y, long t, int a) {
        // Fixed rows of key, label and description, handed to panel.
        java.util.List<String[]> rows = new java.util.ArrayList<>();
        rows.add(new String[]{ "!сеты", "Окно", "мои коллекции и прогресс" });
        rows.add(new String[]{ "Титул", "Награда", "за собранный сет" });
        rows.add(new String[]{ "+10%", "Ферма", "бонус сета замка к урожаю" });
        rows.add(new String[]{ "Крылья", "Награда", "за редкие сеты" });
        rows.add(new String[]{ "Копия", "Дубликаты", "обмениваются на монеты" });
        panel(m, w, y, t, a, "Коллекции", rows, "Части падают из топовых кейсов");
    }

    /** Панель справа: заголовок, строки с подсветкой по очереди и подпись. */
    private void panel(net.minecraft.class_4587 m, int w, float y, long t, int a,
                       String title, java.util.List<String[]> rows, String footer) {
        // The highlighted row changes every 1300 ms of t, the ms since arrival; with five rows, t
        // 3000 highlights row 2.
        int pw = Math.min(290, w - 40), rowH = 24, pad = 12;
        int ph = 30 + rows.size() * rowH + 22;
        int px = w - pw - 22, py = (int) (y + 40);
        UiDraw.rounded(m, px - 2, py - 2, pw + 4, ph + 4, 11f, (int) (a * 0.55) << 24 | 0x7c3aed);
        UiDraw.rounded(m, px, py, pw, ph, 10f, (int) (a * 0.94) << 24 | 0x140c2a);
        m.method_22903();
        m.method_22904(px + pad, py + 8, 0);
        m.method_22905(1.25f, 1.25f, 1);
        this.field_22793.method_1720(m, "§l" + title, 0, 0, (a << 24) | 0xffffff);
        m.method_22909();
        int active = (int) ((t / 1300) % rows.size());
        for (int i = 0; i < rows.size(); i++) {
            int ry = py + 28 + i * rowH;
            boolean on = i == active;
            UiDraw.rounded(m, px + 8, ry, pw - 16, rowH - 3, 7f,
                on ? (int) (a * 0.95) << 24 | 0x7c3aed : (int) (a * 0.35) << 24 | 0x3a2670);
            int kw = Math.max(18, this.field_22793.method_1727(rows.get(i)[0]) + 10);
            UiDraw.rounded(m, px + 13, ry + 3, kw, rowH - 9, 5f,
                (a << 24) | (on ? 0xefe4ff : 0x8b7bc0));
            this.field_22793.method_1720(m, "§0" + rows.get(i)[0], px + 18, ry + 7, (a << 24));
            String act = this.field_22793.method_27523(rows.get(i)[2], pw - kw - 36);
            this.field_22793.method_1720(m, act, px + 13 + kw + 8, ry + 7, (a << 24) | (on ? 0xffffff : 0xc9bde8));
        }
        this.field_22793.method_1720(m, this.field_22793.method_27523(footer, pw - 20), px + 12, py + ph - 14, (int) (a * 0.8) << 24 | 0xb9a8e0);
    }

    /** Текущий раздел текста: время показа делится поровну между разделами. */
    private int pageIndex(Stop st, long seg) {
        // With a stay of 12000 and 3 pages, each page lasts 4000 ms, so 9000 ms after arrival
        // shows page 2. The result clamps to the last page, and to 0 during the flight.
        if (st.pages == null || st.pages.length < 2) return 0;
        long len = Math.max(1, st.stay / st.pages.length);
        return (int) Math.min(st.pages.length - 1, Math.max(0, (seg - FLIGHT) / len));
    }

    private String[] pageText(Stop st, long seg) {
        return st.pages == null || st.pages.length == 0 ? st.text
            : st.pages[pageIndex(st, seg)];
    }

    /**
     * Time after arrival at which the current page began, using the same equal split as pageIndex.
     */
    private long pageStart(Stop st, long seg) {
        if (st.pages == null || st.pages.length < 2) return 0;
        return pageIndex(st, seg) * Math.max(1, st.stay / st.pages.length);
    }

    /**
     * Greedy word wrap on single spaces, measured with the screen font. A word wider than the
     * width stays on its own line without being broken.
     */
    private java.util.List<String> wrap(String text, int width) {
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String w : text.split(" ")) {
            String t = line.length() == 0 ? w : line + " " + w;
            if (line.length() > 0 && this.field_22793.method_1727(t) > width) {
                out.add(line.toString()); line = new StringBuilder(w);
            } else line = new StringBuilder(t);
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    /** Имя клавиши, как в настройках. */
    private static String keyText(net.minecraft.class_304 k) {
        // Any failure while reading the key name shows "?" instead.
        try { return k.method_16007().getString(); } catch (Throwable e) { return "?"; }
    }

    /** Что делает клавиша голосового чата, по её ключу. */
    private static String describe(String id) {
        // Checks run in order and the first matching substring wins, so an id containing
        // "push_to_talk" always hits the first branch.
        String s = id.toLowerCase();
        if (s.contains("push") || s.contains("talk")) return "говорить: зажми и держи";
        if (s.contains("group")) return "группы: закрытый чат с друзьями";
        if (s.contains("mute")) return "выключить свой микрофон";
        if (s.contains("disable")) return "выключить голосовой чат совсем";
        if (s.contains("whisper")) return "шёпот: тебя слышат только рядом";
        if (s.contains("hide")) return "спрятать значки над игроками";
        if (s.contains("adjust")) return "настроить микрофон";
        return "меню настроек голоса";
    }

    /** Панель клавиш голосового чата. */
    private void voice(net.minecraft.class_4587 m, int w, int h, float y, long t, int a) {
        // Lists at most five bindings whose id contains "push_to_talk", skipping those for which
        // method_1415 is true, then adds fixed rows. The highlight cycles every 1300 ms, as in
        // panel.
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        java.util.List<String[]> rows = new java.util.ArrayList<>();
        for (net.minecraft.class_304 k : c.field_1690.field_1839) {
            String id = k.method_1431(); // ключ перевода
            k.method_1423();
            if (id.toLowerCase().contains("push_to_talk")) {
                String ru = net.minecraft.class_1074.method_4662(id);
                if (!k.method_1415()) {
                    rows.add(new String[]{ keyText(k), ru, describe(id) });
                    if (rows.size() >= 5) break;
                }
            }
        }
        rows.add(new String[]{ "Alt + " + AltGate.radioName(), "Рация",
            "клановая рация: держи и говори" });
        rows.add(new String[]{ "/voice", "Меню", "меню голоса: громкость и игроки" });
        rows.add(new String[]{ "!deathmic", "Крик", "предсмертный крик: вкл / выкл" });
        rows.add(new String[]{ "Alt + J", "Танец", "присоединиться к танцу рядом" });
        int pw = Math.min(280, w - 40), rowH = 24, pad = 12;
        int ph = 30 + rows.size() * rowH + 22;
        int px = w - pw - 22, py = (int) (y + 40);
        UiDraw.rounded(m, px - 2, py - 2, pw + 4, ph + 4, 11f, (int) (a * 0.55) << 24 | 0x7c3aed);
        UiDraw.rounded(m, px, py, pw, ph, 10f, (int) (a * 0.94) << 24 | 0x140c2a);
        m.method_22903();
        m.method_22904(px + pad, py + 8, 0);
        m.method_22905(1.25f, 1.25f, 1);
        this.field_22793.method_1720(m, "§lГолосовой чат", 0, 0, (a << 24) | 0xffffff);
        m.method_22909();
        int active = (int) ((t / 1300) % rows.size());
        for (int i = 0; i < rows.size(); i++) {
            int ry = py + 28 + i * rowH;
            boolean on = i == active;
            UiDraw.rounded(m, px + 8, ry, pw - 16, rowH - 3, 7f,
                on ? (int) (a * 0.95) << 24 | 0x7c3aed : (int) (a * 0.35) << 24 | 0x3a2670);
            String key = rows.get(i)[0];
            int kw = Math.max(18, this.field_22793.method_1727(key) + 10);
            UiDraw.rounded(m, px + 13, ry + 3, kw, rowH - 9, 5f,
                (a << 24) | (on ? 0xefe4ff : 0x8b7bc0));
            this.field_22793.method_1720(m, "§0" + key, px + 18, ry + 7, (a << 24));
            String act = this.field_22793.method_27523(rows.get(i)[2], pw - kw - 36);
            this.field_22793.method_1720(m, act, px + 13 + kw + 8, ry + 7, (a << 24) | (on ? 0xffffff : 0xc9bde8));
        }
        this.field_22793.method_1720(m, this.field_22793.method_27523("Наши клавиши работают только с Alt", pw - 20), px + 12, py + ph - 14, (int) (a * 0.8) << 24 | 0xb9a8e0);
    }

    /** Заставка в начале тура: название, линия и приветствие по времени суток. */
    private void intro(net.minecraft.class_4587 m, int w, int h, long t) {
        // The tint depends on the local hour. Title letters appear 130 ms apart starting at 700
        // ms, the line grows from 2300 to 3300 ms and the subtitle fades in from 2900 ms;
        // everything fades out over the 800 ms starting 900 ms before INTRO ends.
        double hide = 1.0 - ease((t - (INTRO - 900.0)) / 800.0);
        double left = 1.0 - ease((double) t / 1600.0);
        int hour = java.time.LocalTime.now().getHour();
        int dim = (hour >= 5 && hour < 11) ? 0x0b1a30 :
            (hour >= 11 && hour < 17) ? 0x0a1424 :
            (hour >= 17 && hour < 23) ? 0x1c0b22 : 0x04030c;
        if (left > 0.01)
            UiDraw.rect(m, 0, 0, w, h, ((int) (255 * left) << 24) | dim);
        // кинематографические полосы
        int cin = (int) (h * 0.10 * (ease((double) t / 1000) * (1 - ease((t - (INTRO - 700.0)) / 700.0))));
        if (cin > 0) {
            UiDraw.rect(m, 0, 0, w, cin, 0xff000000);
            UiDraw.rect(m, 0, h - cin, w, h, 0xff000000);
        }
        // Название
        String b = "QuavaVio";
        // The title scale is capped at 3.6 and shrinks so the title fits 60 px inside the screen
        // width.
        float s = Math.min(3.6f, (w - 60f) / (this.field_22793.method_1727(b) + 4f));
        float x = w / 2f - this.field_22793.method_1727(b) * s / 2;
        float by = h / 2f - 20;
        for (int i = 0; i < b.length(); i++) {
            String ch = String.valueOf(b.charAt(i));
            double k = ease((t - 700 - i * 130L) / 600.0);
            int ca = (int) (255 * k * hide);
            if (ca > 3) {
                m.method_22903();
                m.method_22904(x, by - (1 - k) * 12, 0);
                m.method_22905(s, s, 1);
                // Each letter's colour comes from its position along the word, from 0 to 1.
                this.field_22793.method_1720(m, ch, 0, 0, (ca << 24) | Brand.colour((float) i / (b.length() - 1)));
                m.method_22909();
            }
            x += this.field_22793.method_1727(ch) * s;
        }
        // Линия
        double k2 = ease((t - 2300) / 1000.0);
        int la = (int) (255 * hide * Math.min(1, k2 * 2));
        if (la > 3) {
            float half = (float) (130 * k2);
            UiDraw.rect(m, w / 2f - half, h / 2f + 14, w / 2f + half, h / 2f + 16, (la << 24) | 0x9b5cff);
            UiDraw.rect(m, w / 2f - half - 6, h / 2f + 12, w / 2f - half - 2, h / 2f + 18, (la << 24) | 0xffd65a);
            UiDraw.rect(m, w / 2f + half + 2, h / 2f + 12, w / 2f + half + 6, h / 2f + 18, (la << 24) | 0xffd65a);
        }
        // Подзаголовок
        int sa = (int) (255 * ease((t - 2900) / 900.0) * hide);
        if (sa > 3) {
            String ss = "В Л А С Т Ь   В О   Т Ь М Е";
            this.field_22793.method_1720(m, ss, w / 2f - this.field_22793.method_1727(ss) / 2f, h / 2f + 26, (sa << 24) | 0xb9a8e0);
            String hi = hour >= 5 && hour < 11 ? "ДОБРОЕ УТРО" : hour >= 11 && hour < 17 ? "ДОБРЫЙ ДЕНЬ" : hour >= 17 && hour < 23 ? "ДОБРЫЙ ВЕЧЕР" : "ДОБРОЙ НОЧИ";
            this.field_22793.method_1720(m, hi, w / 2f - this.field_22793.method_1727(hi) / 2f, h / 2f + 40, (int) (sa * 0.8) << 24 | 0xffe082);
        }
    }

    // ── Иконки и диалог пропуска ──
    private static String iconOf(String title) {
        // Item texture name for each stop title; unknown titles get nether_star.
        return switch (title) {
            case "КЕЙСЫ" -> "ender_eye";
            case "СКУПЩИК" -> "gold_ingot";
            case "АУКЦИОН" -> "emerald";
            case "БЕСПЛАТНЫЙ БОНУС" -> "experience_bottle";
            case "ФЕРМА" -> "wheat";
            case "СКУПЩИК ШАХТЫ" -> "iron_pickaxe";
            case "ТОП ШАХТЁРОВ" -> "diamond_pickaxe";
            case "ИВЕНТЫ И БОИ" -> "netherite_sword";
            case "ТАНЦЫ" -> "music_disc_cat";
            default -> "nether_star";
        };
    }

    private void icon(net.minecraft.class_4587 m, String name, int x, int y, int size, int a) {
        // The item texture is drawn with the given alpha, and the colour is reset to opaque
        // afterwards so later drawing is unaffected.
        net.minecraft.class_310.method_1551().method_1531().method_22813(
            new net.minecraft.class_2960("minecraft", "textures/item/" + name + ".png"));
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, a / 255f);
        net.minecraft.class_332.method_25293(m, x, y, size, size, 0, 0, 16, 16, 16, 16);
        com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, 1);
    }

    /** Умножает альфу цвета на a/255. */
    private static int mul(int argb, int a) {
        // Scales only the alpha byte. An opaque colour with a = 128 gets alpha 255 * 128 / 255 =
        // 128, and the RGB bits are kept.
        return (argb & 0xffffff) | (((argb >>> 24) * a / 255) << 24);
    }

    /** Пиксельная рамка: контур, заливка, светлый верх-лево и тёмный низ-право. */
    private static void frame(net.minecraft.class_4587 m, int x, int y, int w, int h, int[] p, int a) {
        // Three overlapping outline rectangles, inset by 2, 2 and 1, cut the corners to look
        // pixelated; the fill and the light and dark edges follow on the same inset pattern.
        net.minecraft.class_332.method_25294(m, x + 2, y, x + w - 2, y + h, mul(OUTLINE, a));
        net.minecraft.class_332.method_25294(m, x, y + 2, x + w, y + h - 2, mul(OUTLINE, a));
        net.minecraft.class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, mul(OUTLINE, a));
        net.minecraft.class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, mul(p[0], a));
        net.minecraft.class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, mul(p[0], a));
        net.minecraft.class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, mul(p[1], a));
        net.minecraft.class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, mul(p[1], a));
        net.minecraft.class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, mul(p[2], a));
        net.minecraft.class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, mul(p[2], a));
    }

    /**
     * Layout scale and offset saved by confirm for the click handler, so clicks map through the
     * same transform the dialog was drawn with.
     */
    private float cs = 1, cox, coy;

    /** Кнопки диалога: x, y, ширина, высота для «смотреть» и «пропустить». */
    private static int[] pair() { return new int[]{8, 212, 268, 24, 284, 212, 148, 24}; }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void centered(net.minecraft.class_4587 m, String s, int cx, int cy, int maxW, int col, float base) {
        // Scales the text down to fit maxW but never above base, and centres it on cx.
        float k = Math.min(base, (float) maxW / this.field_22793.method_1727(s));
        m.method_22903();
        m.method_22904(cx, cy, 0);
        m.method_22905(k, k, 1);
        this.field_22793.method_1720(m, s, -this.field_22793.method_1727(s) / 2f, 0, col);
        m.method_22909();
    }

    private void box(net.minecraft.class_4587 m, int x, int y, int w, String s, int[] p, boolean hov) {
        frame(m, x, y, w, 24, p, 255);
        if (hov) net.minecraft.class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + 23, 0x2cffffff);
        centered(m, s, x + w / 2, y + 8, w - 10, 0xffffff, 1);
    }

    /** Диалог подтверждения пропуска тура в поле 440×250, масштабируемом под экран. */
    private void confirm(net.minecraft.class_4587 m, int mx, int my) {
        // Fades in over 350 ms. The random generator is seeded with 7, so the background dots stay
        // in place and only twinkle.
        float k = (System.currentTimeMillis() - asking) / 1000f;
        int a = (int) (255 * ease(k / 0.35f));
        int w = this.field_22789, h = this.field_22790;
        method_25296(m, 0, 0, w, h, mul(0xf6120830, a), mul(0xf62a0e52, a));
        // мерцающие точки фона
        java.util.Random rr = new java.util.Random(7);
        for (int i = 0; i < 70; i++) {
            int sx = (int) (rr.nextFloat() * w), sy = (int) (rr.nextFloat() * h);
            int s = (int) ((90 + 80 * Math.sin(k * 2 + rr.nextFloat() * 20)) * a / 255);
            net.minecraft.class_332.method_25294(m, sx, sy, sx + 1, sy + 1, (s << 24) | 0xc8a0ff);
        }
        // The 440 by 250 layout is scaled to fit and centred; on a 1000 by 500 screen, for
        // example, the scale is 2 and the x offset 60.
        cs = Math.min(w / 440f, h / 250f);
        cox = (w - 440 * cs) / 2;
        coy = (h - 250 * cs) / 2;
        int LW = 440;
        // Converts the mouse to layout units so the hover test matches the scaled buttons.
        int mxr = (int) ((mx - cox) / cs), myr = (int) ((my - coy) / cs);
        m.method_22903();
        m.method_22904(cox, coy + (1 - a / 255f) * 14, 0);
        m.method_22905(cs, cs, 1);

        frame(m, LW / 2 - 120, 4, 240, 18, VIOLET, a);
        centered(m, "ОБУЧЕНИЕ", LW / 2, 9, 230, mul(0xffffe082, a), 1);

        centered(m, "ТОЧНО ПРОПУСТИТЬ?", LW / 2, 32, LW - 20, mul(0xffffffff, a), 2);
        centered(m, "Вот что ты не увидишь:", LW / 2, 52, LW - 20, mul(0xffb4a0e8, a), 1);

        int by = 66, gw = 208, gh = 52;
        for (int i = 0; i < LOSE.length; i++) {
            // Two columns of cards, 216 units apart horizontally and 58 apart vertically.
            int cx = 8 + (i % 2) * (gw + 8), cy = by + (i / 2) * (gh + 6);
            frame(m, cx, cy, gw, gh, DARK, a);
            frame(m, cx + 8, cy + 10, 32, 32, VIOLET, a);
            net.minecraft.class_310.method_1551().method_1531().method_22813(
                new net.minecraft.class_2960("minecraft", "textures/item/" + LOSE[i][0] + ".png"));
            com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, a / 255f);
            net.minecraft.class_332.method_25293(m, cx + 14, cy + 16, 20, 20, 0, 0, 16, 16, 16, 16);
            com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, 1);
            this.field_22793.method_1720(m, LOSE[i][1], cx + 48, cy + 7, mul(0xffffe082, a));
            int ty = cy + 19;
            for (String l : wrap(LOSE[i][2], gw - 56)) {
                // Description lines that would run past the card's bottom edge are cut off.
                if (ty > cy + gh - 12) break;
                this.field_22793.method_1720(m, l, cx + 48, ty, mul(0xffe4d6ff, a));
                ty += 10;
            }
        }
        int fy = 184;
        for (String l : wrap("Тур идёт около полутора минут. Его показывают один раз, при первом входе, повторить нельзя. Награда выдаётся только за полный просмотр.", LW - 16)) {
            this.field_22793.method_1720(m, l, 8, fy, mul(0xffb4a0e8, a));
            fy += 10;
        }

        int[] bp = pair();
        box(m, bp[0], bp[1], bp[2], "СМОТРЕТЬ ДАЛЬШЕ  ·  ENTER", VIOLET, in(mxr, myr, bp[0], bp[1], bp[2], bp[3]));
        box(m, bp[4], bp[5], bp[6], "ВСЁ РАВНО ПРОПУСТИТЬ", DARK, in(mxr, myr, bp[4], bp[5], bp[6], bp[7]));
        m.method_22909();
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Outside the dialog, clicks are not handled here.
        if (asking == 0) return false;
        double mxr = (mx - cox) / cs, myr = (my - coy) / cs;
        int[] bp = pair();
        // Shifts began by the pause so the timeline continues from where it froze.
        if (in(mxr, myr, bp[0], bp[1], bp[2], bp[3])) { began += System.currentTimeMillis() - asking; asking = 0; return true; } // смотреть дальше
        if (in(mxr, myr, bp[4], bp[5], bp[6], bp[7])) { finish(false); return true; }
        return false;
    }

    @Override
    public boolean method_25404(int key, int sc, int mods) {
        // Enter или Esc в диалоге – смотреть дальше
        if (asking != 0 && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_ESCAPE)) {
            began += System.currentTimeMillis() - asking; asking = 0; return true;
        }
        // With no dialog open, keys get the screen's default handling.
        return super.method_25404(key, sc, mods);
    }

    @Override
    public boolean method_25422() { return false; }

    /* Тур не ставит игру на паузу. */
    @Override
    public boolean method_25421() { return false; }
}
