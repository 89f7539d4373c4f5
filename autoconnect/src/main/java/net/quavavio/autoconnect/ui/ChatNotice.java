/*
 * Turns the server's system chat lines into short animated cards instead of chat entries. take
 * screens each incoming line. Player talk, login prompts, chat menus and other web links stay in
 * chat. Clickable commands and the server's site link become an action that renderAction draws and
 * tick fires on F6 or F9. Everything else goes into a batch that tick flushes once 150 ms pass
 * with no new line. flush and push sort the text into a kind by keyword patterns, and add merges
 * repeats into at most two cards, which a Host drawn in the toast layer shows and expires.
 */
package net.quavavio.autoconnect.ui;

// Toasts for the server's system messages
public final class ChatNotice {

    /**
     * Matches a whole line that opens with the server prefix and a separator, capturing the
     * message and dropping a trailing repeat marker such as " (x3)"; push keeps only the captured
     * group.
     */
    private static final java.util.regex.Pattern HEAD = java.util.regex.Pattern.compile(
            "^\\s*(?:IMPACT ?(?:GRIEF)?|СИСТЕМА) ?[»›▸:—\\-]\\s*(.+?)(?: \\(x\\d+\\))?\\s*$");
    /**
     * Finds the first money figure in the lowercased text: either a dollar sign and digits that
     * may hold spaces, commas or dots, or digits followed by a dollar sign or a currency word. For
     * "$1 200 000" the first branch takes the whole figure, because it must end on a digit.
     */
    private static final java.util.regex.Pattern AMOUNT = java.util.regex.Pattern.compile(
            "(?:\\$\\s?\\d[\\d ,.]*\\d|\\$\\s?\\d|\\d[\\d ,.]*\\s?(?:\\$|монет\\p{L}*|импакт\\p{L}*))");
    /**
     * Checked first in both flush and push, so a line that reads as a failure becomes a FAIL card
     * even if it also mentions money, gifts or success.
     */
    private static final java.util.regex.Pattern ERROR = java.util.regex.Pattern.compile(
            "нельзя|не мож|недостаточ|не хват|запрещ|нет прав|ошиб|неверн|не отправ|подожди|молчит"
                    + "|не удалось|требует проверки");
    private static final java.util.regex.Pattern MONEY = java.util.regex.Pattern.compile(
            "зачисл|списан|перев|получ|заплат|выплат|баланс|отправил");
    /**
     * Each word stem must start where no letter comes before it. The lookahead after the prize
     * stem keeps out longer words that merely begin with it, and "/start" counts as a gift too.
     */
    private static final java.util.regex.Pattern GIFT = java.util.regex.Pattern.compile(
            "(?<!\\p{L})(?:подар|приз(?!ыв|ва|рак|на)|наград|бонус|халяв)|/start");
    private static final java.util.regex.Pattern GOOD = java.util.regex.Pattern.compile(
            "успеш|получ|принят|выдан|готов|измен[её]н|приобр[её]л|включ|устоял|куплен");
    private static final java.util.regex.Pattern BARE_MONEY = java.util.regex.Pattern.compile(
            "(?iu)(?:\\$\\s?\\d[\\d ,.]*\\s.*(?:зачисл|списан|отправ|получ|перев|снят).*"
                    + "|(?:Вы получили|Баланс(?: игрока \\S+)?:)\\s.*\\$\\s?\\d.*)");
    /**
     * Every card's right edge is aligned to WIDTH, which also caps card width; TEXT_WIDTH is the
     * widest pixel line that wrap accepts.
     */
    private static final float WIDTH = 210.0F;
    private static final int TEXT_WIDTH = 156;
// Rank names and the font glyphs that stand for them
    private static final String[][] RANKS = {{"JESUS", "\ue81e"}, {"ARISTOCRAT", "\ue81d"}, {"FLAME", "\ue810"},
            {"DEVIL", "\ue811"}, {"BLOODY", "\ue812"}, {"FURY", "\ue813"}, {"ANGER", "\ue814"}, {"BERSERK", "\ue815"},
            {"REAPER", "\ue816"}, {"KING", "\ue817"}, {"OVERLORD", "\ue818"}, {"TITAN", "\ue819"}, {"HUNTER", "\ue81a"},
            {"KNIGHT", "\ue81b"}, {"LUXE", "\uf500"}, {"HERO", "\uf501"}, {"MASTER", "\uf502"}};
    /**
     * The cards on screen, oldest first. add changes the list inside client.execute, and Host
     * prunes expired cards as it draws.
     */
    private static final java.util.List<Card> CARDS = new java.util.ArrayList<>();

    private ChatNotice() { }

    /**
     * Returns true when the line is taken out of chat and false to leave it there. Order matters:
     * the other notices get first pick, then talk, login prompts and chat menus are let through
     * before anything is batched.
     */
    public static boolean take(net.minecraft.class_2561 text) {
        // LinkNotice.take consumes the line outright and RegionChat.keep forces it to stay in
        // chat, both before any other check.
        if (LinkNotice.take(text)) return true;
        if (RegionChat.keep(text)) return false;
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // bypass is set while flush puts overlong batches back into chat, so those lines pass
        // straight through instead of being batched again.
        if (bypass || text == null || client.field_1687 == null) return false;
        String raw = net.minecraft.class_124.method_539(text.getString());
        if (raw == null) return false;
        // NFKC folds compatibility forms such as full-width letters into plain ones, so the
        // plain-text checks below see ordinary characters.
        String line = java.text.Normalizer.normalize(raw, java.text.Normalizer.Form.NFKC).trim();
        // Player talk is never batched or carded.
        if (talk(client, line)) return false;
        if (line.contains("/l ") || line.contains("/login") || line.contains("/reg")) return false;
        // EventNotice may consume the line before the empty check; an empty line is then swallowed
        // rather than shown.
        if (EventNotice.take(line)) return true;
        if (line.isEmpty()) return true;

// Gather the commands behind click events and note any other kind of click
        java.util.List<String> links = new java.util.ArrayList<>();
        // These are one-element arrays because the visitor lambda cannot assign to local
        // variables.
        final boolean[] styled = {false};
        final boolean[] page = {false};
        // The visitor always returns an empty Optional, so the walk never stops early and every
        // styled part is seen; each command is kept once, in first-seen order.
        text.method_27658((style, part) -> {
            net.minecraft.class_2558 click = style.method_10970();
            if (click != null) {
                if (click.method_10845() == net.minecraft.class_2558.class_2559.field_11750) {
                    if (!links.contains(click.method_10844())) links.add(click.method_10844());
                } else {
                    styled[0] = true;
                    if (click.method_10845() == net.minecraft.class_2558.class_2559.field_11749) {
                        page[0] = true;
                    }
                }
            }
            return java.util.Optional.empty();
        }, net.minecraft.class_2583.field_24360);

// Chat menus stay in chat
        for (String command : links) {
            // One chatmenu command among the links keeps the whole line in chat.
            if (command.startsWith("/chatmenu")) return false;
        }

// A link to the server's site becomes an F6 action
        java.util.regex.Matcher site = java.util.regex.Pattern.compile(
                "https://(?:www\\.|forum\\.)?gameserver\\.example(?:/[A-Za-z0-9_\\-/]*)?"
                        + "(?![A-Za-z0-9.@:_-])").matcher(line);
        // A site link replaces any pending action and lasts 10 seconds; on F6, tick opens it as a
        // link rather than sending it.
        if (site.find()) {
            ACTIONS.clear();
            ACTIONS.add(site.group());
            actionText = clean(line);
            actionUntil = System.currentTimeMillis() + 10000L;
            return true;
        }
        // Lines with a click of kind field_11749, or clickable lines that mention http, are left
        // in chat. Only the collected commands and the site link can be turned into keys.
        if (page[0] || (styled[0] && line.contains("http"))) return false;

        // Only the first two commands are reachable, on F6 and F9. A third one is stored but never
        // fired. The action stays up for 30 seconds.
        if (!links.isEmpty()) {
            ACTIONS.clear();
            ACTIONS.addAll(links);
            actionText = clean(line);
            actionUntil = System.currentTimeMillis() + 30000L;
            return true;
        }

        // naked keeps only ASCII word characters, so a line made of rank glyphs and one name
        // collapses to that name.
        String naked = line.replaceAll("[^A-Za-z0-9_]+", " ").trim();
        boolean insignia = line.chars().anyMatch(
                ch -> ch >= 0xE000 && ch <= 0xF8FF);
        // A line counts as a player post if it is a join or leave notice. It also counts if it has
        // a Private Use Area glyph, its ASCII part is a single 3 to 16 character name, and it has
        // no lowercase word followed by a Cyrillic word.
        boolean playerPost = line.contains("ВХОД") || line.contains("ВЫХОД")
                || (insignia && naked.matches("[A-Za-z0-9_]{3,16}")
                && !line.matches("(?s).*[а-яёa-z]{2,} [а-яё].*"));
        if (playerPost) {
            // A post ending in the local player's own name is dropped without a card.
            if (client.field_1724 != null
                    && naked.endsWith(client.field_1724.method_7334().getName())) return true;
// Shown on its own card, after whatever was still waiting
            if (!BATCH.isEmpty()) flush(client);
            // Flushing first keeps the pending lines and this post on separate cards. The post is
            // then flushed at once instead of waiting for the quiet period.
            BATCH.add(text);
            flush(client);
            return true;
        }

        // Every other line joins the batch and restarts the 150 ms quiet period that tick waits
        // for, so a burst of lines arriving close together becomes one card.
        BATCH.add(text);
        batchAt = System.currentTimeMillis();
        return true;
    }

    /**
     * Lines waiting for flush, in arrival order; batchAt is when the last one arrived.
     */
    private static final java.util.List<net.minecraft.class_2561> BATCH = new java.util.ArrayList<>();
    private static long batchAt;

    private static boolean bypass;

// What F6 and F9 fire while the action is shown
    private static String actionText = "";
    private static final java.util.List<String> ACTIONS = new java.util.ArrayList<>();
    /**
     * A wall-clock deadline in milliseconds; once it passes, actionActive is false even if ACTIONS
     * still holds entries.
     */
    private static long actionUntil;

    /**
     * Key states from the previous tick, so an action fires once when a key goes down and not
     * again while it is held.
     */
    private static boolean f6WasDown;
    private static boolean f9WasDown;


    /**
     * Returns true when the line looks like a player speaking, judged by the names in the player
     * list. A name matches when it stands alone and a separator such as ":" or "»" follows within
     * six non-letter, non-digit characters, as in "[VIP] Steve » hi". It also matches when an
     * arrow and up to eight other characters come before it, as in "Alex -> Steve hi".
     */
    private static boolean talk(net.minecraft.class_310 client, String line) {
        if (client.method_1562() == null) return false;
        // Lines opening with the server prefix or the balance word are never treated as talk, even
        // if they contain a player's name.
        if (line.startsWith("IMPACT") || line.startsWith("СИСТЕМА")
                || line.startsWith("Баланс")) return false;
        for (net.minecraft.class_640 entry : client.method_1562().method_2880()) {
            String name = entry.method_2966().getName();
            // Names under three characters are skipped, and the plain contains check runs before
            // any regex is compiled for the name.
            if (name == null || name.length() < 3 || !line.contains(name)) continue;
            if (java.util.regex.Pattern.compile("(?<![A-Za-z0-9_])" + java.util.regex.Pattern.quote(name)
                    + "(?![A-Za-z0-9_])[^\\p{L}\\p{N}]{0,6}(?::|»|›|➜|➔|→|->|>)")
                    .matcher(line).find()) return true;
            if (java.util.regex.Pattern.compile("(?:->|➜|➔|→)\\s*\\S{0,8}\\s*"
                    + java.util.regex.Pattern.quote(name)).matcher(line).find()) return true;
        }
        return false;
    }

// The server opens things like "IMPACT » TITLE" and stamps "▸" on some of them
    private static String clean(String line) {
        // Only a prefix at the very start is removed, then one leading "▸". For example, "IMPACT »
        // ▸ Done" loses "IMPACT » " and then "▸ ", leaving "Done".
        return line.replaceFirst(
                "^(?:IMPACT ?(?:GRIEF)?|СИСТЕМА) ?[»›▸:—\\-]\\s*", "")
                .replaceFirst("^▸\\s*", "").trim();
    }

    /**
     * Card kinds. In both flush and push, FAIL is tested before every other kind.
     */
    private static final int INFO = 0, SUCCESS = 1, FAIL = 2, PRESENT = 3, CASH = 4;

// Leaving the world drops anything still waiting
    public static void tick(net.minecraft.class_310 client) {
        long now = System.currentTimeMillis();
        // With no world, all pending lines and actions are dropped and the key states are left as
        // they were.
        if (client.field_1687 == null) {
            BATCH.clear();
            ACTIONS.clear();
            return;
        }
        long window = client.method_22683().method_4490();
        // 295 and 298 are the key codes for F6 and F9, read straight from the window so they work
        // without any key binding.
        boolean f6Down = net.minecraft.class_3675.method_15987(window, 295);
        boolean f9Down = net.minecraft.class_3675.method_15987(window, 298);

        // Keys act only while field_1755 is null, the same condition renderAction checks before
        // drawing the hint.
        if (client.field_1724 != null && client.field_1755 == null && actionActive()) {
            if (f6Down && !f6WasDown) {
                // A site link is opened through method_670, and anything else is sent by
                // method_3142. Clearing ACTIONS afterwards makes each action single-use and hides
                // the hint.
                if (ACTIONS.get(0).startsWith("https://")) {
                    net.minecraft.class_156.method_668().method_670(ACTIONS.get(0));
                } else {
                    client.field_1724.method_3142(ACTIONS.get(0));
                }
                ACTIONS.clear();
            } else if (f9Down && !f9WasDown && ACTIONS.size() > 1) {
                client.field_1724.method_3142(ACTIONS.get(1));
                ACTIONS.clear();
            }
        }
        // The states are stored on every tick, even with no action active, so a key already held
        // when an action appears does not fire it.
        f6WasDown = f6Down;
        f9WasDown = f9Down;

        // The 150 ms is measured from the most recently added line, not the first.
        if (!BATCH.isEmpty() && now - batchAt > 150) flush(client);
    }

    private static String keyLabel(String action) {
        return action.startsWith("https://") ? "открыть ссылку" : action;
    }

    /**
     * It needs both a stored action and an unexpired deadline.
     */
    static boolean actionActive() {
        return !ACTIONS.isEmpty() && System.currentTimeMillis() < actionUntil;
    }

    /**
     * Draws the pending action as a panel at x 8, at a height from EventNotice.free. It names the
     * F6 target and, when there is a second action, the F9 target; links get a label instead of
     * the address.
     */
    static void renderAction(net.minecraft.class_4587 matrices, net.minecraft.class_310 client) {
        if (!actionActive() || client.field_1755 != null) return;
        String keys = "F6 · " + keyLabel(ACTIONS.get(0))
                + (ACTIONS.size() > 1 ? "   F9 · " + keyLabel(ACTIONS.get(1)) : "");
        panel(matrices, 8, EventNotice.free(), 260, "info", "ДЕЙСТВИЕ", actionText, keys, 0xA77BFF);
    }

    /**
     * Empties BATCH and turns its lines into at most one result. ChatDedupe.collapse runs on BATCH
     * first. A copy is kept before clearing, so the original text objects can still go back to
     * chat. Each line is split on newlines, normalized and stripped of the server prefix, and
     * empty pieces are dropped.
     */
    private static void flush(net.minecraft.class_310 client) {
        ChatDedupe.collapse(BATCH);
        java.util.List<net.minecraft.class_2561> originals = new java.util.ArrayList<>(BATCH);
        BATCH.clear();
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (net.minecraft.class_2561 one : originals) {
            String raw = net.minecraft.class_124.method_539(one.getString());
            for (String part : java.text.Normalizer.normalize(raw,
                    java.text.Normalizer.Form.NFKC).split("\n")) {
                String t = clean(part.trim());
                if (!t.isEmpty()) texts.add(t);
            }
        }
        // If nothing is left after cleaning, the lines are consumed and nothing is shown.
        if (texts.isEmpty()) return;

// The rich list opens its own screen; a command error explains the command
        for (int i = 0; i < texts.size(); i++) {
            // The rich list screen gets the heading line and everything after it, and lines before
            // it in the same batch are dropped.
            if (texts.get(i).contains("Топ богачей")) {
                client.method_1507(new Top(new java.util.ArrayList<>(
                        texts.subList(i, texts.size()))));
                return;
            }
        }
        for (String t : texts) {
            // A line with the "<--[" marker yields a help card only when explain finds a typed
            // command; otherwise flush carries on.
            if (t.contains("<--[") && explain(client)) return;
        }

        // A single line first tries push, which can make a money card. If push declines, the line
        // still gets a card below.
        if (texts.size() == 1 && ChatNotice.push("", texts.get(0))) return;

        java.util.List<String> rows = new java.util.ArrayList<>();
        for (String t : texts) {
            // For a text with a word too wide to fit, wrap returns three empty strings. The first
            // becomes the text cut to 144 pixels plus "...", and the rest are skipped because the
            // last row already ends with "...".
            for (String wrapped : wrap(badges(t))) {
                if (!wrapped.isEmpty()) rows.add(wrapped);
                else if (rows.isEmpty()
                        || !rows.get(rows.size() - 1).endsWith("...")) {
                    rows.add(client.field_1772.method_27523(badges(t), 144) + "...");
                }
            }
        }

// Too long for a toast: the lines go back to chat as they came
        if (rows.size() > 10) {
            // bypass is true only around these calls, so any of these lines that reach take while
            // it is set stay in chat instead of being batched again.
            bypass = true;
            for (net.minecraft.class_2561 one : originals) {
                client.field_1705.method_1743().method_1812(one);
            }
            bypass = false;
            return;
        }

        // The kind is judged on all lines joined. No CASH kind is chosen here, so batched money
        // messages show as plain cards.
        String whole = String.join(" ", texts);
        String w = whole.toLowerCase(java.util.Locale.ROOT);
        int kind = ERROR.matcher(w).find() ? FAIL
                : GIFT.matcher(w).find() ? PRESENT
                : GOOD.matcher(w).find() ? SUCCESS : INFO;
        // The joined text becomes the card key, so a repeat of the same batch merges in add.
        add(new Card(kind, null, rows, whole));
    }

// Usage hints for commands the server rejected
    private static final String[][] HELP = {
        {"effect", "/effect give ник speed 30 1", "эффект на 30 секунд"},
        {"give", "/give ник diamond 64", "выдать предмет"},
        {"gamemode gm", "/gamemode creative ник", "сменить режим игры"},
        {"enchant", "/enchant ник sharpness 5", "зачаровать предмет в руке"},
        {"time", "/time set day", "сменить время суток"},
        {"weather", "/weather clear", "сменить погоду"},
        {"tp teleport", "/tp ник", "телепорт к игроку"},
        {"tpa call", "/tpa ник", "попросить телепорт к игроку"},
        {"pay", "/pay ник 100", "перевести деньги"},
        {"msg m tell w", "/msg ник привет", "личное сообщение"},
        {"sethome", "/sethome дом", "сохранить точку дома"},
        {"home", "/home дом", "вернуться домой"},
        {"rg region", "/rg claim имя", "приватить выделенное"},
        {"trade", "/trade ник", "предложить обмен"},
        {"promo", "/promo КОД", "ввести промокод"},
        {"warp", "/warp mine", "перейти на точку"},
    };

// A rejected command pops a card on how to use it
    private static boolean explain(net.minecraft.class_310 client) {
        // Takes the last entry of method_1809 and goes on only if it starts with a slash. The
        // command word is lowercased and loses a "minecraft:" prefix, so "/minecraft:give Steve"
        // gives "give".
        java.util.List<String> sent = client.field_1705.method_1743().method_1809();
        if (sent.isEmpty()) return false;
        String typed = sent.get(sent.size() - 1);
        if (!typed.startsWith("/")) return false;
        String word = typed.substring(1).split(" ")[0].toLowerCase(java.util.Locale.ROOT)
                .replace("minecraft:", "");
        // An empty or overlong word gives no card, and flush then continues as if no command had
        // been found.
        if (word.isEmpty() || word.length() > 18) return false;
        String use = null;
        String does = null;
        for (String[] e : HELP) {
            // The first column holds aliases separated by spaces. Padding both sides matches whole
            // aliases only, so "home" does not match "sethome" and "m" finds the msg row. The loop
            // never breaks, so a later matching row would override an earlier one.
            if ((" " + e[0] + " ").contains(" " + word + " ")) {
                use = e[1];
                does = e[2];
            }
        }
        java.util.List<String> rows = new java.util.ArrayList<>();
        if (use != null) {
            rows.addAll(wrap("/" + word + ": " + does));
            rows.add("Напиши так:");
            rows.addAll(wrap(use));
        } else {
// No hint for this command
            rows.addAll(wrap("Команды /" + word + " нет или она написана с ошибкой"));
            rows.addAll(wrap("Все возможности: /menu"));
        }
        // The three empty strings wrap returns for an unfitting text are removed, so that text
        // simply disappears from the card.
        rows.removeIf(String::isEmpty);
        // The key starts with "help ", so repeated failures of the same command merge into one
        // card with a count.
        add(new Card(FAIL, null, rows, "help " + word));
        return true;
    }

// Card titles by what the text is about
    private static final String[][] TOPICS = {
        {"клан", "КЛАН"},
        {"обмен|сделк", "ОБМЕН"},
        {"приват|регион", "ПРИВАТ"},
        {"телепорт", "ТЕЛЕПОРТ"},
        {"аукцион|(?<!\\p{L})лот(?!\\p{L})|(?<!\\p{L})лота(?!\\p{L})", "АУКЦИОН"},
        {"шахт|(?<!\\p{L})руд[аыуе](?!\\p{L})|(?<!\\p{L})жил[ауы](?!\\p{L})", "ШАХТА"},
        {"рейд", "РЕЙД"},
        {"босс", "БОСС"},
    };

// The first matching topic wins
    private static String topic(java.util.List<String> rows) {
        // Lines are joined and lowercased before matching. The short auction and mine stems use
        // letter lookarounds, so they only match as whole words.
        String whole = String.join(" ", rows).toLowerCase(java.util.Locale.ROOT);
        for (String[] topic : TOPICS) {
            // The pattern is compiled anew for each topic on every call, and each draw calls
            // topic.
            if (java.util.regex.Pattern.compile(topic[0]).matcher(whole).find())
                return topic[1];
        }
        return null;
    }

    /**
     * A read-only screen for the rich list lines passed from flush. Row 0 is the heading line,
     * which is replaced by a drawn title.
     */
    private static final class Top extends net.minecraft.class_437 {
        private final java.util.List<String> rows;

        Top(java.util.List<String> rows) {
            super(new net.minecraft.class_2585("Топ богачей"));
            this.rows = rows;
        }

        @Override
        protected void method_25426() {
            // The close button sits 86 pixels below the middle but never lower than 24 pixels
            // above the bottom edge. Pressing it sets the screen to null.
            this.method_25411(new PillButton(
                    this.field_22789 / 2 - 60, Math.min(this.field_22790 - 24, this.field_22790 / 2 + 86),
                    120, 20, "ЗАКРЫТЬ", true, b -> this.field_22787.method_1507(null)));
        }

// Up to eleven rows under the heading, the first three highlighted
        @Override
        public void method_25394(net.minecraft.class_4587 matrices, int mouseX, int mouseY, float delta) {
            // The panel is 260 by 160, centred across. Its top sits 82 pixels above the middle but
            // at least 8 from the top edge.
            this.method_25420(matrices);
            int w = 260;
            int h = 160;
            int x = this.field_22789 / 2 - w / 2;
            int y = Math.max(8, this.field_22790 / 2 - 82);
            UiDraw.rounded(matrices, x, y, w, h, 10, 0x60FFFFFF);
            UiDraw.rounded(matrices, x + 1, y + 1, w - 2, h - 2, 9,
                    0xF018102E);
            String head = "ТОП БОГАЧЕЙ";
            this.field_22793.method_1720(matrices, head,
                    this.field_22789 / 2f - this.field_22793.method_1727(head) / 2f, y + 10, 0xFFFFC428);
            // Row i is drawn at y + 14 + 12·i, so row 1 sits at y + 26, just under the heading at
            // y + 10. Each row is cut to 236 pixels, and rows past 11 are not drawn.
            for (int i = 1; i < rows.size() && i <= 11; i++) {
                String score = this.field_22793.method_27523(rows.get(i), w - 24);
                this.field_22793.method_1720(matrices, score, x + 12, y + 14 + i * 12,
                        i <= 3 ? 0xFFFFE9A8 : 0xFFECE6FF);
            }
            // Called after the panel so whatever the parent draws lands on top of it.
            super.method_25394(matrices, mouseX, mouseY, delta);
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }

// A two-line gift card for notices raised by the mod itself
    public static void show(String title, String text) {
        // Unlike push, the rows are not wrapped, so the title and the text each stay one row
        // however long they are.
        java.util.List<String> rows = new java.util.ArrayList<>();
        rows.add(title);
        rows.add(text);
        add(new Card(PRESENT, null, rows, title + " " + text));
    }

// False leaves the line in chat
    public static boolean push(String cause, String rawText) {
        // Returns true once a card is queued. The text is normalized and stripped of the prefix
        // and repeat marker, then offered to EventNotice.announce before any filtering.
        String text = java.text.Normalizer.normalize(rawText,
                java.text.Normalizer.Form.NFKC).trim();
        java.util.regex.Matcher head = HEAD.matcher(text);
        if (head.matches()) text = head.group(1);

// Event announcements get their own banner
        if (EventNotice.announce(text)) return true;

        // Multi-line text, coordinates, scan output and anything holding a web address stay in
        // chat.
        if (text.isEmpty() || text.indexOf('\n') >= 0
                || text.contains("Коорд") || text.contains("Скан:")
                || text.contains("http")) return false;

        String w = text.toLowerCase(java.util.Locale.ROOT);
        java.util.regex.Matcher sum = ChatNotice.AMOUNT.matcher(w);
        boolean hasSum = sum.find();

        // A cause starting with "!" forces FAIL. A "+" gives SUCCESS only if no earlier rule
        // matched. CASH needs both a figure and a money word.
        int kind = cause.startsWith("!") || ERROR.matcher(w).find() ? FAIL
                : hasSum && MONEY.matcher(w).find() ? CASH
                : GIFT.matcher(w).find() ? PRESENT
                : cause.startsWith("+") || GOOD.matcher(w).find() ? SUCCESS : INFO;

        // The match positions come from the lowercased copy and are applied to the original text.
        String amount = kind == CASH ? text.substring(sum.start(), sum.end()).trim() : null;
        java.util.List<String> rows = wrap(badges(text));
        if (amount != null) {
            // Example: "Вам зачислено $500." gives the amount "$500". Removing it leaves "Вам
            // зачислено .", and folding spaces and cutting the trailing dot gives "Вам зачислено".
            // That fits one row, so it replaces the wrapped full text.
            String note = text.replace(amount, "").replaceAll("\\s+", " ").trim()
                    .replaceFirst("^было\\s+", "").replaceFirst("[\\s.:]+$", "");
            if (!note.isEmpty()) {
                java.util.List<String> shorter = wrap(Character.toUpperCase(note.charAt(0))
                        + note.substring(1));
                if (shorter.size() == 1) rows = shorter;
            }
        }
        // An amount card shows one text row and a plain card up to two. The three-string answer
        // wrap gives for unfitting text always exceeds both limits, so such text stays in chat.
        if (rows.size() > (amount == null ? 2 : 1)) {
// An amount card holds one line; two lines drop the amount
// More than two stay in chat
            if (rows.size() > 2) return false;
            // With an amount and two rows, both rows are kept and the card loses its amount line
            // but keeps its kind.
            amount = null;
        }
        add(new Card(kind, amount, rows, text));
        return true;
    }

    /**
     * The update runs inside client.execute. Expired cards are pruned first, so they are never
     * matched as repeats.
     */
    private static void add(Card card) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        client.execute(() -> {
            long now = System.currentTimeMillis();
            CARDS.removeIf(c -> now - c.born >= c.life());

// The same line fired twice is shown once
            Card same = null;
            // The loop does not stop early, so the last card with an equal key is used.
            for (Card c : CARDS) {
                if (c.key.equals(card.key)) same = c;
            }

            if (same == null) {
// A line that differs only in digits replaces the old card
                String shape = card.key.replaceAll("\\p{N}", "");
                for (int k = 0; k < CARDS.size(); k++) {
                    if (CARDS.get(k).key.replaceAll("\\p{N}", "").equals(shape)) {
                        card.born = now - 400;
                        card.last = now;
                        CARDS.set(k, card);
                        return;
                    }
                }
            }

            if (same != null) {
// Only repeats more than 1.2 seconds apart raise the count
                if (now - same.last > 1200) same.count++;
                same.last = now;
                same.born = now - 400;
            } else {
                card.last = now;
                card.born = now;
// Older cards start fading out when a new one arrives
                for (Card c : CARDS) {
                    // Example: a card with 6000 ms left is backdated so only 220 ms remain,
                    // exactly the fade-out window in draw; cards with 220 ms or less keep their
                    // timing.
                    long left = c.life() - (now - c.born);
                    if (left > 220) c.born = now - (c.life() - 220);
                }
                CARDS.add(card);
// Keep two at most
                while (CARDS.size() > 2) CARDS.remove(0);
            }
            // A new Host is registered when there is none or the current one has not drawn for
            // over a second. An older host then sees it is no longer current and returns
            // field_2209.
            if (host == null || now - drawnAt > 1000) {
                host = new Host();
                drawnAt = now;
                client.method_1566().method_1999(host);
            }
        });
    }

// Splits text into lines that fit the card
    private static java.util.List<String> wrap(String text) {
        // Greedy word wrap by pixel width: words join the current line until one more would pass
        // TEXT_WIDTH. Runs of spaces count as one break, and an empty text gives a single empty
        // row.
        java.util.List<String> out = new java.util.ArrayList<>();
        String line = "";
        for (String word : text.split(" +")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && measure(next) > TEXT_WIDTH) {
                out.add(line);
                line = word;
            } else {
                line = next;
            }
        }
        out.add(line);
// A word wider than a line marks the text as not fitting
        for (String piece : out) {
            // Three empty strings tell callers the text does not fit. push leaves such text in
            // chat, flush shows a cut line, and explain drops it.
            if (measure(piece) > TEXT_WIDTH) return java.util.Arrays.asList("", "", "");
        }
        return out;
    }

    private static int measure(String line) {
        // Pixel width in the client's font, the same measure used both for wrapping and for
        // placing command highlights.
        return net.minecraft.class_310.method_1551().field_1772.method_1727(line);
    }

// Rank names become their badge glyphs
    private static String badges(String line) {
        // Rank names are replaced case-sensitively and only as whole words, so "KING" becomes its
        // glyph but "KINGS" and "king" stay. Names are applied in table order.
        for (String[] rank : RANKS) {
            line = line.replaceAll("(?<![\\p{L}\\p{N}_])" + rank[0] + "(?![\\p{L}\\p{N}_])",
                    rank[1]);
        }
        return line;
    }

// Nearly transparent text is skipped
    private static void label(net.minecraft.class_4587 matrices, String text, int x, int y,
            int rgb, int alpha) {
        // An alpha below 8 of 255 draws nothing.
        if (alpha < 8) return;
        net.minecraft.class_310.method_1551().field_1772.method_1720(
                matrices, text, x, y, alpha(rgb, alpha));
    }

    private static final java.util.regex.Pattern COMMAND =
            java.util.regex.Pattern.compile("/[a-z]+");

// Commands inside a line sit on a highlight
    private static void line(net.minecraft.class_4587 matrices, String text, int x, int y,
            int alpha) {
        // Highlights slash commands with their lowercase arguments, such as "/warp mine". The
        // lookbehind skips slashes preceded by letters, digits, dots, slashes or colons, so parts
        // of addresses and paths are not marked.
        java.util.regex.Matcher hit = java.util.regex.Pattern.compile(
                "(?<![A-Za-z0-9_./:])/[a-z]+(?: [a-z0-9_]+)*").matcher(text);
        while (hit.find()) {
            // The highlight's x is the pixel width of the text before the match, added to the
            // row's x.
            float from = x + measure(text.substring(0, hit.start()));
            float wide = measure(hit.group());
            // An outer rim at 70/255 of the card's alpha and a solid inner fill are both drawn
            // before the text, so the text sits on top.
            UiDraw.rounded(matrices, from - 2, y - 2, wide + 4, 13, 3,
                    alpha(0xFFFFFF, alpha * 70 / 255));
            UiDraw.rounded(matrices, from - 1, y - 1, wide + 2, 10, 2,
                    alpha(0x3A2C66, alpha));
        }
        label(matrices, text, x, y, 0xFFFFFF, alpha);
    }

    /**
     * Draws a fixed 44-pixel panel: border and fill, three widening glow rings behind a 30-pixel
     * icon tile, and the badge texture. Title, head and body are each cut to w − 51 pixels.
     */
    static void panel(net.minecraft.class_4587 matrices, int x, int y, int w,
            String badge, String title, String head, String body, int rgb) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        int h = 44;
        float cy = y + h / 2f;
        UiDraw.rounded(matrices, x, y, w, h, 9, 0x38FFFFFF);
        UiDraw.rounded(matrices, x + 1, y + 1, w - 2, h - 2, 8, 0xDA18102E);
        UiDraw.rect(matrices, x + 9, y + 1, x + w - 9, y + 2, 0x2AFFFFFF);
        for (int i = 3; i > 0; i--) UiDraw.rounded(matrices, x + 6 - i * 2, cy - 15 - i * 2,
                30 + i * 4, 30 + i * 4, 8 + i * 2, alpha(rgb, 14));
        UiDraw.rounded(matrices, x + 6, cy - 15, 30, 30, 8, alpha(rgb, 170));
        UiDraw.rounded(matrices, x + 7, cy - 14, 28, 28, 7, 0xFF241944);
        matrices.method_22903();
        // The icon bobs up to 1.2 pixels, with the sine angle taken from the clock modulo 100000
        // ms divided by 320.
        matrices.method_22904(x + 9, cy - 12 + Math.sin((System.currentTimeMillis() % 100000L) / 320.0) * 1.2, 0);
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, 1);
        // The badge name picks the texture file under textures/gui/notice.
        client.method_1531().method_22813(new net.minecraft.class_2960(
                "quavavio", "textures/gui/notice/" + badge + ".png"));
        net.minecraft.class_332.method_25293(matrices, 0, 0, 24, 24, 0, 0, 32, 32, 32, 32);
        matrices.method_22909();

        // OR-ing in 0xFF000000 makes the title opaque whatever alpha rgb carries.
        client.field_1772.method_1720(matrices, title, x + 45, y + 6, 0xFF000000 | rgb);
        client.field_1772.method_1720(matrices,
                client.field_1772.method_27523(head, w - 51), x + 45, y + 18, 0xFFFFFFFF);
        client.field_1772.method_1720(matrices,
                client.field_1772.method_27523(body, w - 51), x + 45, y + 30, 0xFFD9D0F5);
    }

    private static int alpha(int rgb, int alpha) {
        // Clamps alpha to 0–255 and puts it in the top byte over the low 24 bits of rgb. For
        // example, alpha(0x3A2C66, 300) gives 0xFF3A2C66.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * One notice on screen. kind, amount and lines are fixed, while born, last and count change
     * when add merges repeats.
     */
    private static final class Card {
        final int kind;
        final String amount;
        final java.util.List<String> lines;
        final String key;
        long born;
        long last;
        int count = 1;

        Card(int kind, String amount, java.util.List<String> lines, String raw) {
            this.kind = kind;
            this.amount = amount;
            this.lines = lines;
            // The key keeps only lowercased letters, digits and slashes, so punctuation and
            // spacing never keep two lines from counting as the same.
            this.key = raw.toLowerCase(java.util.Locale.ROOT)
                    .replaceAll("[^\\p{L}\\p{N}/]", "");
        }

        long life() {
            // Ten seconds plus 1.5 s for each row beyond two, so a four-row card lives 13000 ms.
            return 10000 + Math.max(0, lines.size() - 2) * 1500;
        }

        float width() {
            // Width starts from the CASH title's width, plus 22 pixels when a count is shown, and
            // grows to the widest row or amount. 45 pixels of icon area and 12 of padding are
            // added, capped at WIDTH.
            int text = ChatNotice.measure("ИМПАКТЫ И МОНЕТЫ") + (count > 1 ? 22 : 0);
            for (String line : lines) text = Math.max(text, ChatNotice.measure(line));
            if (amount != null) text = Math.max(text, ChatNotice.measure(amount));
            return Math.min(WIDTH, 45 + text + 12);
        }

        float height() {
// Amount cards have a fixed height; others grow by a row per line
            return amount != null ? 44 : lines.size() > 1 ? 20 + lines.size() * 12 : 36;
        }

        void draw(net.minecraft.class_4587 matrices, float x, float y, long now) {
            long age = now - born;
            long life = life();
            // A key containing the donation stem overrides the kind's colour, badge and title
            // alike.
            int rgb = key.contains("донат") ? 0xFFB524
                    : kind == PRESENT ? 0x9B6BFF
                    : kind == FAIL ? 0xFF5C7A
                    : kind == SUCCESS ? 0x4ADE9A
                    : kind == CASH ? 0x38D9E0
                    : 0xA77BFF;
            String badge = key.contains("донат") ? "crown"
                    : kind == PRESENT ? "gift"
                    : kind == FAIL ? "fail"
                    : kind == SUCCESS ? "check"
                    : kind == CASH ? "coin"
                    : "info";
            String title = key.contains("донат") ? "ДОНАТ"
                    : kind == PRESENT ? "ПОДАРОК"
                    : kind == FAIL ? "ОШИБКА"
                    : kind == SUCCESS ? "ГОТОВО"
                    : kind == CASH ? "ИМПАКТЫ И МОНЕТЫ" : "ИНФОРМАЦИЯ";
// Info and success cards take their topic as the title
            String name = topic(lines);
            if (name != null && !key.contains("донат")
                    && (kind == INFO || kind == SUCCESS)) title = name;

            float h = height();
            float w = width();
            // Shifting right by WIDTH − w lines up every card's right edge whatever its width.
            x += WIDTH - w;
            float appear = Math.min(1f, age / 320f);
            // gone stays 0 until the last 220 ms of life and then rises to 1.
            float gone = Math.max(0f, (age - (life - 220)) / 220f);
// Slides in with a spring overshoot and out with growing speed
            float t = appear - 1;
            // t runs from −1 to 0 over the first 320 ms. spring rises from 0 to 1 and passes 1
            // near the end; at t = −0.2 it is about 1.037, so the card briefly moves 3 pixels past
            // its place. On exit, slide grows with gone squared up to 230 pixels.
            float spring = 1 + 2.4f * t * t * t + 1.4f * t * t;
            float slide = (1f - spring) * 90f + gone * gone * 230f;
            x += slide;
            // Alpha reaches full after 200 ms, when 1.6 × age/320 equals 1, and falls to zero
            // across the fade window.
            int alpha = (int) (255 * Math.min(Math.min(1f, appear * 1.6f), 1f - gone));

            UiDraw.rounded(matrices, x, y, w, h, 9, alpha(0xFFFFFF, alpha * 56 / 255));
            UiDraw.rounded(matrices, x + 1, y + 1, w - 2, h - 2, 8, alpha(0x18102E, alpha * 218 / 255));
            UiDraw.rect(matrices, x + 9, y + 1, x + w - 9, y + 2, alpha(0xFFFFFF, alpha * 42 / 255));

            float cy = y + h / 2f;
            for (int i = 3; i > 0; i--) UiDraw.rounded(matrices, x + 6 - i * 2, cy - 15 - i * 2,
                    30 + i * 4, 30 + i * 4, 8 + i * 2, alpha(rgb, alpha * 14 / 255));
            UiDraw.rounded(matrices, x + 6, cy - 15, 30, 30, 8, alpha(rgb, alpha * 170 / 255));
            UiDraw.rounded(matrices, x + 7, cy - 14, 28, 28, 7, alpha(0x241944, alpha));

            matrices.method_22903();
            // Here the icon bob follows the card's own age, while panel follows the clock.
            matrices.method_22904(x + 9, cy - 12 + Math.sin(age / 320.0) * 1.2, 0);
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
            // The texture takes the card's alpha through the shader colour. The colour is reset to
            // opaque right after, so later drawing is not faded.
            com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, alpha / 255f);
            net.minecraft.class_310.method_1551().method_1531().method_22813(
                    new net.minecraft.class_2960("quavavio", "textures/gui/notice/" + badge + ".png"));
            net.minecraft.class_332.method_25293(matrices, 0, 0, 24, 24, 0, 0, 32, 32, 32, 32);
            com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, 1);
            matrices.method_22909();

            matrices.method_22903();
            matrices.method_22904(x, y, 0);
            // A single-row plain card has its title one pixel lower.
            int head = amount == null && lines.size() <= 1 ? 7 : 6;
            ChatNotice.label(matrices, title, 45, head, rgb, alpha);
            if (count > 1) {
                String times = "x" + count;
                // The repeat count is right-aligned 8 pixels from the card's edge, on the title's
                // row.
                ChatNotice.label(matrices, times,
                        (int) w - ChatNotice.measure(times) - 8, head, rgb, alpha);
            }
            // An amount card shows the figure and only the first text row; push ensures that is
            // its only row.
            if (amount != null) {
                ChatNotice.label(matrices, amount, 45, 18, 0xFFE9A8, alpha);
                ChatNotice.line(matrices, lines.get(0), 45, 30, alpha);
            } else {
                int first = lines.size() > 1 ? 18 : 20;
                ChatNotice.line(matrices, lines.get(0), 45, first, alpha);
                for (int i = 1; i < lines.size(); i++) {
                    ChatNotice.line(matrices, lines.get(i), 45, 18 + i * 12, alpha);
                }
            }
            matrices.method_22909();

            // A sheen sweeps across between 450 ms and 1150 ms of age. It is six 4-pixel strips
            // weighted 1, 2, 3, 3, 2, 1 times 7/255 of the alpha.
            float sheen = (age - 450f) / 700f;
            if (sheen > 0 && sheen < 1) {
                float at = x + 8 + (w - 40) * sheen;
                for (int i = 0; i < 6; i++) {
                    UiDraw.rect(matrices, at + i * 4, y + 2, at + i * 4 + 4, y + h - 3,
                            alpha(0xFFFFFF, alpha * (i < 3 ? i + 1 : 6 - i) * 7 / 255));
                }
            }

            // The bottom bar shows remaining life; at half the life it spans half of w − 18.
            float left = Math.max(0f, 1f - (float) age / life);
            UiDraw.rect(matrices, x + 9, y + h - 3, x + 9 + (w - 18) * left, y + h - 1,
                    alpha(rgb, alpha * 210 / 255));
        }
    }

    /**
     * The host registered by add; drawnAt, updated on each draw, lets add tell whether that host
     * is still drawing.
     */
    private static Host host;
    private static long drawnAt;

// Draws the cards from inside the toast layer
    private static final class Host implements net.minecraft.class_368 {
        @Override
        public net.minecraft.class_368.class_369 method_1986(
                net.minecraft.class_4587 matrices, net.minecraft.class_374 manager, long time) {
            // A replaced host gives the same answer as an empty one, so only the current host
            // keeps drawing.
            if (host != this) return net.minecraft.class_368.class_369.field_2209;
            long now = System.currentTimeMillis();
            drawnAt = now;
            CARDS.removeIf(c -> now - c.born >= c.life());

// Undo the vertical offset the toast slot adds to the transform
            float[] f = new float[16];
            // OpenGL hands the matrix back column-major, so f[13] is its vertical translation.
            // Only offsets in (0, 160] are undone.
            org.lwjgl.opengl.GL11.glGetFloatv(org.lwjgl.opengl.GL11.GL_MODELVIEW_MATRIX, f);
            float skip = f[13] > 0 && f[13] <= 160 ? f[13] : 0;

            float y = 8 - skip;
            for (Card card : CARDS) {
                card.draw(matrices, -60.0F, y, now);
            }
            // field_2210 is returned while cards remain. Once the list is empty the host clears
            // itself, so add registers a fresh one next time.
            if (!CARDS.isEmpty()) return net.minecraft.class_368.class_369.field_2210;
            host = null;
            return net.minecraft.class_368.class_369.field_2209;
        }
    }
}
