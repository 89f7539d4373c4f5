/*
 * Builds the /start panel, with its rewards, tops and friends tabs, from JSON the server pushes in
 * through accept and message, and sends claim, promo, top, profile and referral requests back
 * through StartNet. Each frame, method_25394 first checks request timeouts. It then sizes the
 * panel to the active tab's content, works out the scale and offsets, and redraws everything
 * through put, text and item, which cache rendered textures in HudTex under key strings. Click
 * regions are rebuilt into hits while drawing, so a click only matches what the last frame drew,
 * and the region drawn last wins. Shared state includes the server clock offset, a per-category
 * cache of top answers, and the start times of pending requests.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1068;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_156;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_640;

/**
 * The /start screen: rewards, tops and friends tabs drawn from the server's data.
 */
public final class StartV2Screen extends class_437 {
	/** Tab indices. */
	static final int TAB_REWARDS = 0;
	static final int TAB_TOPS = 1;
	static final int TAB_FRIENDS = 2;
	/**
	 * Tab a newly built screen starts on. The tab field initializer reads it before the
	 * constructor body resets it to 0, so setting it affects only the next screen created.
	 */
	static int openTab = TAB_REWARDS;
	/**
	 * Panel layout in panel units: PW is the width that every frame centres and scales against,
	 * TOP is the y of the header hairline, FOOT is the footer height and RAIL is the x of the
	 * vertical divider in front of the right rail.
	 */
	private static final float PW = 1300, PH = 730, TOP = 167, FOOT = 62, RAIL = 954;

	/**
	 * data is the last full payload, null until the first accept; friends is the last
	 * start_ref_list message, null until one arrives. Many drawing paths fall back to placeholders
	 * on these nulls.
	 */
	private JsonObject data, friends;
	/**
	 * At most three cards, filled by accept. start_result and start_ref_list replace or edit
	 * entries in place.
	 */
	private final List<JsonObject> cards = new ArrayList<>();
	private final List<JsonObject> cats = new ArrayList<>();
	/**
	 * Request start times keyed by card id, or by "ref_claim" for the friends claim. A card with
	 * an entry shows "Секунду…" and has no action. Entries older than 3000 ms are dropped by the
	 * render loop with a no-answer toast.
	 */
	private final Map<String, Long> pending = new HashMap<>();
	/**
	 * Category id mapped to {receive time in millis as Long, the start_top message}. Entries
	 * younger than 60 s are not re-requested unless the request is forced. accept clears the whole
	 * map.
	 */
	private final Map<String, Object[]> topCache = new HashMap<>();
	/**
	 * asked starts at construction, so the 3 s load timeout counts from opening. timeShift is
	 * server time minus client time. closingAt is 0 while the screen is open, otherwise the start
	 * of the 150 ms fade-out. refreshAt is 0 when no delayed friends refresh is scheduled.
	 */
	private long asked = System.currentTimeMillis(), friendsAsked, topAsked, timeShift, toastAt, refreshAt, closingAt;
	/**
	 * typing is the focus flag of the inviter nick field; keys and characters go to the field only
	 * while it is set.
	 */
	private boolean failed, topFailed, typing, toastOk;
	private String cat = "", typed = "", toast;
	private int tab = openTab;
	/**
	 * pixel = o + v * scale maps panel units to framebuffer pixels. mx and my are the mouse in
	 * panel units from the last frame. friendsScroll is in panel units and is clamped every time
	 * the friends rail is drawn.
	 */
	private float scale = 1, ox, oy, mx, my, friendsScroll;
	/**
	 * Framebuffer size from the last frame; the scissor rectangle needs fh to flip y.
	 */
	private int fw, fh;
	/**
	 * Start of the 150 ms fade-in read by alpha.
	 */
	private final long opened = System.currentTimeMillis();

	StartV2Screen() {
		super(new class_2585("/start"));
		// By the time this runs, the field initializer has already copied openTab into tab, so
		// resetting it here sends later screens back to the rewards tab.
		openTab = TAB_REWARDS;
	}

	/**
	 * Retry action of the error view: restarts the load timeout and clears failed, so the render
	 * loop shows loading again while the full payload is re-requested.
	 */
	void reload() {
		asked = System.currentTimeMillis();
		failed = false;
		StartNet.request();
	}

	/**
	 * Sets tab directly instead of going through switchTab, so there is no click sound and the
	 * list is always re-requested, whatever its age.
	 */
	void showFriends() {
		tab = TAB_FRIENDS;
		askFriends();
	}

	/**
	 * Takes a full payload. It rebuilds cards and categories, drops pending requests and cached
	 * tops, keeps the chosen category where it can, then fetches tops for that category and the
	 * friend list.
	 */
	void accept(JsonObject d) {
		// Checked before data is replaced, so it is true only for the first payload this screen
		// receives.
		boolean first = data == null;
		data = d;
		failed = false;
		// Example: the server sends now = 1000 and the client clock reads 400, so timeShift = 600
		// and now() adds 600 to every client reading.
		if (d.has("now")) timeShift = d.get("now").getAsLong() - System.currentTimeMillis();
		cards.clear();
		// Non-object entries are skipped, and anything after the third object is dropped.
		for (var e : arr(d, "cards")) if (e.isJsonObject() && cards.size() < 3) cards.add(e.getAsJsonObject());
		cats.clear();
		for (var e : arr(d, "top_categories")) if (e.isJsonObject()) cats.add(e.getAsJsonObject());
		// Clearing pending also removes the "Секунду…" state and the timeout of any request still
		// in flight. Clearing topCache makes the tops refetch against the new payload.
		pending.clear();
		topCache.clear();
		// keep the reader on what they picked; fall back to the server default only on first open
		if (first || cat.isEmpty() || category(cat) == null) {
			String dflt = str(d, "default_category");
			// Fallback chain: default_category if it names a known category, else the first
			// category's id, else the empty string, which makes askTop send nothing.
			cat = category(dflt) != null ? dflt : cats.isEmpty() ? "" : str(cats.get(0), "id");
		}
		// Forced because the cache was just cleared, even though an unforced call would also send.
		askTop(true);
		askFriends();
		// The open sound plays once, on the first payload only, not on later reloads.
		if (first) sound("start.open");
	}

	/**
	 * Routes pushed messages by type. Types other than the three handled here are ignored.
	 */
	void message(String type, JsonObject m) {
		if (type.equals("start_top")) {
			// The answer is cached whether or not it is the selected category, so the category
			// list can show leader values for other categories too.
			topCache.put(str(m, "category"), new Object[]{System.currentTimeMillis(), m});
			// Only an answer for the selected category clears its error state; the tops view then
			// finds it through top().
			if (str(m, "category").equals(cat)) topFailed = false;
		} else if (type.equals("start_result")) {
			String id = str(m, "card_id"), act = str(m, "action");
			pending.remove(id);
			// Both keys are removed because card claims are pending under their card id, while the
			// friends claim is pending under the action name "ref_claim".
			pending.remove(act);
			boolean ok = m.has("ok") && m.get("ok").getAsBoolean();
			if (m.has("card") && m.get("card").isJsonObject()) {
				JsonObject c = m.getAsJsonObject("card");
				// The updated card replaces every entry with the same id. A card with no matching
				// id is ignored, so the reply cannot add a card.
				for (int i = 0; i < cards.size(); i++) if (str(cards.get(i), "id").equals(str(c, "id"))) cards.set(i, c);
			}
			String msg = str(m, "message");
			if (!msg.isEmpty()) say(msg, ok);
			sound(ok ? "start.success" : "start.error");
			// After a successful friends claim, both the friend list and the full payload are
			// requested again, so counters and card states catch up.
			if (ok && act.equals("ref_claim")) {
				askFriends();
				StartNet.request();
			}
		} else if (type.equals("start_ref_list")) {
			// Every copied value is written into the JsonObjects held in cards, so it lasts until
			// the next accept replaces them.
			friends = m;
			// copy the friend counters onto the referral card too
			for (JsonObject c : cards) if (str(c, "kind").equals("referral")) {
				if (m.has("unclaimed")) c.addProperty("unclaimed", m.get("unclaimed").getAsInt());
				// The friend count goes in as "progress", which rewardCard and cardNeed pass to
				// nextTier.
				if (m.has("count")) c.addProperty("progress", m.get("count").getAsInt());
			}
		}
	}


	/**
	 * Linear search over cats. Callers treat a null result as an unknown category and fall back to
	 * defaults.
	 */
	private JsonObject category(String id) {
		for (JsonObject c : cats) if (str(c, "id").equals(id)) return c;
		return null;
	}

	/**
	 * Sends start_top for the selected category. It does nothing without a category, and an
	 * unforced call is skipped while the cached answer is fresh. topAsked lets the render loop
	 * mark topFailed after 3 s without an answer.
	 */
	private void askTop(boolean force) {
		if (cat.isEmpty()) return;
		Object[] c = topCache.get(cat);
		// Example: an answer cached 45 s ago is kept and nothing is sent; one cached 61 s ago is
		// re-requested, and the old answer stays on screen until the new one arrives.
		if (!force && c != null && System.currentTimeMillis() - (long) c[0] < 60000) return;
		JsonObject m = new JsonObject();
		m.addProperty("type", "start_top");
		m.addProperty("category", cat);
		StartNet.send(m);
		topAsked = System.currentTimeMillis();
		topFailed = false;
	}

	private void askFriends() {
		JsonObject m = new JsonObject();
		m.addProperty("type", "start_ref_list");
		StartNet.send(m);
		// friendsAsked lets switchTab skip a new request when the last one is under 10 s old.
		friendsAsked = System.currentTimeMillis();
	}

	/**
	 * Cached top answer for the selected category, or null until one arrives for it.
	 */
	private JsonObject top() {
		Object[] c = topCache.get(cat);
		return c == null ? null : (JsonObject) c[1];
	}


	/**
	 * A fresh empty array for a null object, a missing key or a non-array value, so callers can
	 * loop with no null checks.
	 */
	private static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	/**
	 * "" for a null object, a missing key, JSON null, arrays and objects, and also for the literal
	 * text "null" in any case. Example: {"a":"NULL"} gives "".
	 */
	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull() || !o.get(key).isJsonPrimitive()) return "";
		String s = o.get(key).getAsString();
		return s.equalsIgnoreCase("null") ? "" : s;
	}

	/**
	 * 0 for a null object, a missing key or a non-primitive value. A primitive that does not
	 * parse, such as "abc", throws inside Gson and is caught as 0.
	 */
	private static long num(JsonObject o, String key) {
		try { return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : 0; }
		catch (RuntimeException e) { return 0; }
	}

	/**
	 * Any failure to read the value as a boolean, including a non-primitive value, yields false.
	 */
	private static boolean bool(JsonObject o, String key) {
		try { return o != null && o.has(key) && o.get(key).getAsBoolean(); } catch (RuntimeException e) { return false; }
	}

	/**
	 * A single toast slot: a newer message replaces the older one and restarts its 2600 ms display
	 * window in method_25394.
	 */
	private void say(String text, boolean ok) {
		toast = text;
		toastOk = ok;
		toastAt = System.currentTimeMillis();
	}

	private static final class Toast {
		final String text;
		final int colour;
		final long born = System.currentTimeMillis();
		Toast(String t, int c) { text = t; colour = c; }
	}

	/**
	 * Plays an quavavio sound by id. Every Throwable is swallowed, so a missing sound cannot
	 * interrupt drawing or input handling.
	 */
	private void sound(String id) {
		try {
			class_310.method_1551().method_1483().method_4873(new class_1109(new class_2960("quavavio", id),
					class_3419.valueOf("MASTER"), 0.6f, 1.0f, false, 0, class_1113.class_1114.valueOf("NONE"), 0.0, 0.0, 0.0, true));
		} catch (Throwable ignored) {}
	}

	/** Russian plural form picked from "one|few|many". */
	private static String plural(long n, String forms) {
		String[] f = forms.split("\\|");
		if (f.length < 3) return forms;
		// Only the last two digits matter: 11–19 take the third form, a last digit of 2–4 the
		// second, a last digit of 1 the first, and everything else the third. Examples: 21 →
		// first, 12 → third, 104 → second, 0 → third. Fewer than three forms returns the text
		// unsplit.
		n = Math.abs(n) % 100;
		long last = n % 10;
		if (n > 10 && n < 20) return f[2];
		if (last > 1 && last < 5) return f[1];
		if (last == 1) return f[0];
		return f[2];
	}

	/** Digits found in a displayed value, so the unit can be declined next to it. */
	private static long digits(String s) {
		// Every digit is concatenated, so "1 250" gives 1250 and "12.5" gives 125. No digits, or
		// more than 17 of them, gives 0, which keeps the parse within long range.
		String d = s.replaceAll("[^0-9]", "");
		try { return d.isEmpty() || d.length() > 17 ? 0L : Long.parseLong(d); } catch (NumberFormatException e) { return 0; }
	}

	/** Server time, so every deadline on screen counts down by the server's clock, not the client's. */
	private long now() {
		return System.currentTimeMillis() + timeShift;
	}

	/**
	 * An empty result for zero or negative spans lets callers detect a passed deadline. Examples:
	 * 90061 s gives "1д 1ч", 3700 s gives "1ч 1м", and 30 s gives "1м", because minutes never show
	 * below one.
	 */
	private static String span(long ms) {
		if (ms <= 0) return "";
		long s = ms / 1000;
		if (s >= 86400) return (s / 86400) + "д " + ((s / 3600) % 24) + "ч";
		if (s >= 3600) return (s / 3600) + "ч " + ((s / 60) % 60) + "м";
		return Math.max(1, s / 60) + "м";
	}


	@Override
	public boolean method_25421() {
		return false;
	}

	/**
	 * Ramps 0→1 over the 150 ms after opening. Once closingAt is set, it ramps 1→0 over 150 ms
	 * from that moment instead, and method_25394 closes the screen when the ramp ends.
	 */
	private float alpha() {
		float a = Math.min(1, (System.currentTimeMillis() - opened) / 150f);
		if (closingAt != 0) a = Math.max(0, 1 - (System.currentTimeMillis() - closingAt) / 150f);
		return a;
	}

	/**
	 * Converts a panel-unit length to framebuffer pixels at the current scale.
	 */
	private float u(float v) {
		return v * scale;
	}

	/**
	 * HudTex caches by key alone, so the key has to encode every input that changes the built
	 * sprite; otherwise a stale texture is drawn. The sprite is placed at panel coordinates and
	 * faded with alpha.
	 */
	private HudTex.Tex put(class_4587 ms, String key, java.util.function.Supplier<HudArt.Sprite> build, float x, float y) {
		HudTex.Tex t = HudTex.get(key, build);
		HudTex.draw(ms, t, Math.round(ox + u(x)), Math.round(oy + u(y)), alpha());
		return t;
	}

	/**
	 * y is a baseline: the texture is placed size + 1 units above it. Returns the x just past the
	 * text in panel units, so calls can be chained; an empty string draws nothing and returns x
	 * unchanged.
	 */
	private float text(class_4587 ms, String s, int weight, float size, int c, float sp, float x, float y) {
		if (s == null || s.isEmpty()) return x;
		HudTex.Tex t = HudTex.get("ts|" + s + "|" + weight + size + c + sp, () -> TabSite.words(s, weight, size, c, sp));
		HudTex.draw(ms, t, Math.round(ox + u(x)), Math.round(oy + u(y - size - 1)), alpha());
		return x + t.w / scale;
	}

	/**
	 * Uses the same cache key that text would use with colour 0xF3F0F8, so measuring text of that
	 * colour shares the texture later drawn for it.
	 */
	private float textW(String s, int weight, float size, float sp) {
		return HudTex.get("ts|" + s + "|" + weight + size + 0xF3F0F8 + sp, () -> TabSite.words(s, weight, size, 0xF3F0F8, sp)).w / scale;
	}

	private void center(class_4587 ms, String s, int weight, float size, int c, float sp, float cx, float y) {
		if (s == null || s.isEmpty()) return;
		text(ms, s, weight, size, c, sp, cx - textW(s, weight, size, sp) / 2f, y);
	}

	/**
	 * Half-open hit test against the mouse position recorded by the last frame, in panel units.
	 */
	private boolean over(float x, float y, float w, float h) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	/**
	 * A clickable rectangle in panel units with the action it runs.
	 */
	private static final class Hit {
		float x, y, w, h;
		Runnable run;
	}

	/**
	 * Cleared at the start of every frame and filled as controls are drawn. method_25402 walks it
	 * from the end, so a region drawn later sits on top.
	 */
	private final List<Hit> hits = new ArrayList<>();

	private void hit(float x, float y, float w, float h, Runnable r) {
		Hit i = new Hit();
		i.x = x;
		i.y = y;
		i.w = w;
		i.h = h;
		i.run = r;
		hits.add(i);
	}

	/**
	 * Draws a region-sized square from a sheet-sized texture, stretched to size panel units and
	 * faded with alpha. The colour is reset to opaque white afterwards so later draws are not
	 * tinted.
	 */
	private void tex(class_4587 ms, class_2960 id, float x, float y, float size, float u, float v, int region, int sheet) {
		class_310.method_1551().method_1531().method_22813(id);
		com.mojang.blaze3d.systems.RenderSystem.enableBlend();
		com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
		com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, alpha());
		int px = Math.round(ox + u(x)), py = Math.round(oy + u(y)), ps = Math.round(u(size));
		class_332.method_25293(ms, px, py, ps, ps, u, v, region, region, sheet, sheet);
		com.mojang.blaze3d.systems.RenderSystem.color4f(1, 1, 1, 1);
	}

	/**
	 * Icon name mapped to a vanilla texture name. A leading # selects the block texture folder
	 * instead of the item folder.
	 */
	private static final String[][] ITEMS = {
			{"case", "#tripwire_hook"}, {"goldcase", "#tripwire_hook"},
			{"ghost", "totem_of_undying"}, {"person", "name_tag"}, {"promo", "name_tag"}, {"ticket", "name_tag"},
			{"gift", "firework_rocket"}, {"cube", "firework_rocket"},
			{"friends", "cake"}, {"people", "cake"}, {"hourglass", "clock_00"}, {"online", "clock_00"},
			{"trophy", "gold_ingot"}, {"gold", "gold_ingot"}, {"crown", "golden_helmet"}, {"sword", "netherite_sword"},
			{"pickaxe", "iron_pickaxe"}, {"emerald", "emerald"}, {"shield", "diamond_sword"}, {"wheat", "wheat"},
			{"statue", "armor_stand"}, {"portal", "ender_eye"}, {"meteor", "fire_charge"}, {"wings", "elytra"},
			{"check", "lime_dye"}, {"lock", "barrier"}, {"close", "barrier"}
	};

	/**
	 * Null or empty falls back to paper, and names not in ITEMS are used as item texture names
	 * unchanged. Examples: "case" → textures/block/tripwire_hook.png, "lock" →
	 * textures/item/barrier.png, "diamond" → textures/item/diamond.png.
	 */
	private static class_2960 itemId(String atom) {
		String id = atom != null && !atom.isEmpty() ? atom : "paper";
		for (String[] a : ITEMS) if (a[0].equals(atom)) {
			id = a[1];
			break;
		}
		if (id.startsWith("#")) return new class_2960("minecraft", "textures/block/" + id.substring(1) + ".png");
		return new class_2960("minecraft", "textures/item/" + id + ".png");
	}

	private void item(class_4587 ms, String atom, float x, float y, float size) {
		// impacts and star are not vanilla items, they use the coin texture
		if ("impacts".equals(atom) || "star".equals(atom)) {
			// Example: a 16-unit icon at scale 1.3 is 20.8 px, which rounds to 1×16 = 16 px, about
			// 12.3 units, centred inside the 16-unit box.
			float s1 = Math.max(1, Math.round(size * scale / 16)) * 16f / scale;
			tex(ms, new class_2960("quavavio", "textures/gui/notice/coin.png"), x + (size - s1) / 2, y + (size - s1) / 2, s1, 0, 0, 32, 32);
			return;
		}
		// snap the size to whole multiples of 16 pixels so the item stays sharp
		float s = Math.max(1, Math.round(size * scale / 16)) * 16f / scale;
		tex(ms, itemId(atom), x + (size - s) / 2, y + (size - s) / 2, s, 0, 0, 16, 16);
	}

	/**
	 * The skin comes from the player list entry, found by UUID first and by nick second. Failing
	 * both, it comes from class_1068 for the UUID, or its no-argument variant when the UUID is
	 * missing or unparsable. The face region is drawn first, then the overlay region at (40,8), on
	 * the same square.
	 */
	private void head(class_4587 ms, String uuid, String nick, float x, float y, float size) {
		class_310 client = class_310.method_1551();
		class_2960 skin = null;
		java.util.UUID id = null;
		try { if (uuid != null && !uuid.isEmpty()) id = java.util.UUID.fromString(uuid); }
		catch (IllegalArgumentException ignored) {}
		if (client.method_1562() != null) {
			class_640 entry = id != null ? client.method_1562().method_2871(id) : null;
			if (entry == null && nick != null && !nick.isEmpty()) entry = client.method_1562().method_2874(nick);
			if (entry != null) skin = entry.method_2968();
		}
		if (skin == null) skin = id != null ? class_1068.method_4648(id) : class_1068.method_4649();
		tex(ms, skin, x, y, size, 8, 8, 8, 64);
		tex(ms, skin, x, y, size, 40, 8, 8, 64);
	}

	/**
	 * Card frame: background, a head strip with title and subtitle, a 16-unit icon, and an
	 * optional right-hand tag. The head strip is built with room reserved for the tag width.
	 */
	private void card(class_4587 ms, float x, float y, float w, float h, String icon, int accent, String title, String sub, String tag, int tagCol) {
		put(ms, "st-card|" + Math.round(w) + "|" + Math.round(h), () -> TabSite.card(Math.round(w), Math.round(h)), x, y);
		int iw = Math.round(w - 32);
		float tagW = tag == null ? 0 : StartSite.tagWidth(tag) + 8;
		put(ms, "st-ch|" + title + "|" + sub + "|" + accent + "|" + iw + "|" + tagW,
				() -> StartSite.head(iw, title, sub, accent, tagW), x + 16, y + 14);
		item(ms, icon, x + 16 + 7, y + 14 + 8, 16);
		if (tag != null) put(ms, "st-tag|" + tag + tagCol, () -> StartSite.tag(tag, tagCol), x + w - 16 - tagW + 8, y + 18);
	}

	/**
	 * Kind 2 is inert: it never shows hover and never registers a hit. A button without an action
	 * is inert too. Dot counts above 99 are shown as "99".
	 */
	private void button(class_4587 ms, float x, float y, int w, int h, String label, int kind, String icon, Runnable act, int dot) {
		boolean hov = kind != 2 && act != null && over(x, y, w, h);
		put(ms, "st-btn|" + w + "|" + h + "|" + label + "|" + kind + hov + (icon != null), () -> StartSite.button(w, h, label, kind, hov, icon != null), x, y);
		if (icon != null) item(ms, icon, x + StartSite.buttonTextX(w, label, true), y + h / 2f - 8, 16);
		if (dot > 0) put(ms, "st-dot|" + (dot > 99 ? "99" : Integer.toString(dot)), () -> StartSite.dot(dot > 99 ? "99" : Integer.toString(dot)), x + w - 26, y + h / 2f - 9);
		if (kind != 2 && act != null) hit(x, y, w, h, act);
	}


	/**
	 * Panel-unit y where tab content starts.
	 */
	private static final float BODY = 183;

	/**
	 * Content height of the active tab. Loading and error views use a fixed 260. The rewards tab
	 * takes whichever is taller, the cards or the rail.
	 */
	private float bodyHeight() {
		if (failed || data == null) return 260;
		if (tab == TAB_REWARDS) return Math.max(rewardsNeed(), railRewardsNeed());
		if (tab == TAB_TOPS) return topsNeed();
		return friendsNeed();
	}

	/**
	 * Panel height, recomputed each frame before drawing. The footer, the divider and the toast
	 * position all derive from it.
	 */
	private float ph = 600;

	@Override
	public void method_25394(class_4587 ms, int mouseX, int mouseY, float partialTicks) {
		class_310 client = class_310.method_1551();
		// Once the fade-out has run its 150 ms, the screen is replaced with null, which ends this
		// screen.
		if (closingAt > 0 && System.currentTimeMillis() - closingAt >= 150) {
			client.method_1507(null);
			return;
		}
		long now = System.currentTimeMillis();
		// Without a payload 3 s after the last request, an unknown server hands off to
		// StartNet.openLegacy; otherwise the error view with a retry button is shown.
		if (data == null && !failed && now - asked > 3000) {
			if (!StartNet.serverKnown) {
				// no answer and the server is unknown; fall back to the legacy screen
				StartNet.openLegacy();
				return;
			}
			failed = true;
			sound("start.error");
		}
		// A top request unanswered for 3 s marks the tops as failed. topAsked > 0 keeps this from
		// firing before any request was sent.
		if (data != null && top() == null && !topFailed && topAsked > 0 && now - topAsked > 3000) topFailed = true;
		// Iterates over a copy so entries can be removed during the loop. Every request that timed
		// out shows the same toast, and the last one wins.
		for (var e : new ArrayList<>(pending.entrySet()))
			if (now - e.getValue() > 3000) {
				pending.remove(e.getKey());
				say("Нет ответа, попробуйте позже", false);
			}
		// Delayed friends refresh scheduled by submit; it runs once and clears itself.
		if (refreshAt > 0 && now >= refreshAt) {
			refreshAt = 0;
			askFriends();
		}

		// the panel is sized to its own content
		float body = (float) Math.ceil(bodyHeight());
		// Example: a body of 410 gives ph = 183 + 410 + 16 + 62 = 671.
		ph = BODY + body + 16 + FOOT;

		// fill up to 94% of the window, centred, scaled at most 1.6x
		fw = client.method_22683().method_4489();
		fh = client.method_22683().method_4506();
		double gs = client.method_22683().method_4495();
		// Example: a 1920×1080 framebuffer with ph 671 gives min(1804.8/1300 ≈ 1.388, 1015.2/671 ≈
		// 1.513) = 1.388. The 1.6 cap only matters on large windows.
		scale = Math.min(1.60f, Math.min(fw * 0.94f / PW, fh * 0.94f / ph));
		ox = (fw - PW * scale) / 2;
		oy = (fh - ph * scale) / 2;
		// The mouse arrives in scaled GUI units; multiplying by gs gives framebuffer pixels, which
		// are then mapped into panel units.
		mx = ((float) (mouseX * gs) - ox) / scale;
		my = ((float) (mouseY * gs) - oy) / scale;
		// HudArt.k is swapped to this screen's scale for the frame and restored in finally, even
		// if drawing throws.
		float saved = HudArt.k;
		HudArt.k = scale;
		hits.clear();

		// draw in raw framebuffer pixels
		ms.method_22903();
		// Undoes the GUI scale so every following coordinate is a raw framebuffer pixel.
		ms.method_22905((float) (1 / gs), (float) (1 / gs), 1);
		try {
			com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
			// The backdrop alpha goes up to 110 and follows the fade.
			class_332.method_25294(ms, 0, 0, fw, fh, (Math.round(alpha() * 110) << 24) | 0x0b0910);
			int h = Math.round(ph);
			put(ms, "site-panel|" + h, () -> TabSite.panel(Math.round(PW), h), 0, 0);
			heading(ms);
			put(ms, "site-hair-h", () -> TabSite.hair(Math.round(PW), 1), 0, TOP);

			if (failed) {
				center(ms, "Не удалось загрузить, попробуйте позже", 600, 14, 0xACA4B8, 0, PW / 2, 283);
				button(ms, PW / 2 - 80, 307, 160, 40, "Повторить", 1, null, this::reload, 0);
			} else if (data == null) {
				center(ms, "Загрузка…", 600, 14, 0x7E7689, 0, PW / 2, 313);
			} else {
				// The divider runs from the header hairline down to the footer.
				if (tab != -1) put(ms, "st-hair-v|" + Math.round(ph - FOOT - TOP), () -> TabSite.hair(1, Math.round(ph - FOOT - TOP)), RAIL, TOP);
				if (tab == TAB_REWARDS) rewards(ms, body);
				else if (tab == TAB_TOPS) tops(ms, body);
				else friendsTab(ms, body);
			}
			footer(ms);
			// The toast shows for 2600 ms after say, centred horizontally 52 units above the
			// footer.
			if (toast != null && now - toastAt < 2600) {
				String t = toast;
				boolean ok = toastOk;
				HudTex.Tex tt = HudTex.get("st-toast|" + t + ok, () -> StartSite.toast(t, ok));
				HudTex.draw(ms, tt, Math.round(ox + u(PW / 2) - tt.w / 2f), Math.round(oy + u(ph - FOOT - 52)), alpha());
			}
		} finally {
			ms.method_22909();
			HudArt.k = saved;
		}
	}


	private void heading(class_4587 ms) {
		// The title is split at its last space into head and tail for TabSite.title. Example: "A B
		// C" → "A B" and "C"; a title without spaces goes entirely into head.
		String title = data == null ? "BlockRealm" : str(data, "title");
		String sub = data == null ? "" : str(data, "subtitle");
		int sp = title.lastIndexOf(' ');
		String head = sp > 0 ? title.substring(0, sp) : title;
		String tail = sp > 0 ? title.substring(sp + 1) : "";
		if (!sub.isEmpty()) put(ms, "st-eyebrow|" + sub, () -> TabSite.eyebrow(sub.toUpperCase()), 32, 30);
		put(ms, "st-title|" + title, () -> TabSite.title(head, tail), 32, 50);

		// facts run right-to-left, wipe first
		float right = PW - 32;
		long end = data == null ? 0 : num(data, "wipe_end");
		// The wipe fact is skipped when wipe_end is missing or already past, because span then
		// returns "".
		if (end > 0) {
			String eta = span(end - now());
			if (!eta.isEmpty()) {
				String key = "Вайп через";
				// right is a cursor moving leftward: each fact subtracts its own width, and the
				// wipe fact leaves an 8-unit gap before the code fact.
				right -= TabSite.factWidth(key, eta, true);
				final float wipeX = right;
				put(ms, "st-wipe|" + eta, () -> TabSite.fact(key, eta, 0xF3F0F8, true), wipeX, 48);
				item(ms, "online", wipeX + 14, 58, 16);
				right -= 8;
			}
		}
		if (friends != null && !str(friends, "code").isEmpty()) {
			String code = str(friends, "code");
			right -= TabSite.factWidth("Твой код", code, true);
			final float codeX = right;
			put(ms, "st-code-fact|" + code, () -> TabSite.fact("Твой код", code, 0x4FD37E, true), codeX, 48);
			item(ms, "promo", codeX + 14, 58, 16);
		}

		// segment row: counters come from data the server already shipped, or /start_ref_list
		int available = 0;
		for (JsonObject c : cards) if (str(c, "state").equals("available")) available++;
		JsonObject top = top();
		// The rank shown on the Tops segment comes from the cached answer for the selected
		// category only.
		long place = top != null && top.has("me") && top.get("me").isJsonObject() ? num(top.getAsJsonObject("me"), "place") : 0;

		String[] labels = {"Награды", "Топы", "Друзья"};
		String[] counts = {available > 0 ? available + " доступно" : "", place > 0 ? "#" + place : "",
				friends == null ? "" : num(friends, "count") + " / " + num(friends, "max")};
		// The counts and the active tab are part of the key, so the segment is rebuilt whenever
		// either changes.
		HudTex.Tex seg = put(ms, "st-seg|" + String.join(",", counts) + tab, () -> TabSite.seg(labels, counts, tab), 32, 104);

		// Hit areas are laid out here on their own, from the same per-item widths, starting 4
		// units in with 2-unit gaps between items.
		float ix = 32 + 4;
		int unclaimed = friends == null ? 0 : (int) num(friends, "unclaimed");
		for (int i = 0; i < 3; i++) {
			float w0 = TabSite.segItemWidth(labels[i], counts[i]);
			final int nt = i;
			hit(ix, 108, w0, 36, () -> switchTab(nt));
			ix += w0 + 2;
		}
		if (unclaimed > 0) {
			// the dot shows the unclaimed friend rewards
			String n = Integer.toString(unclaimed);
			// The dot is placed near the right end of the segment row, measured from the texture's
			// pixel width.
			put(ms, "st-dot|" + n, () -> StartSite.dot(n), 32 + seg.w / scale - 14, 98);
		}

		// hint follows the tab
		String hint = tab == TAB_FRIENDS ? "Друг пишет твой ник в лаунчере и играет 1 час"
				: tab == TAB_TOPS ? "Призы топ-3 выдаются в конце вайпа"
				: "Награды выдаются сразу в инвентарь";
		HudTex.Tex h = HudTex.get("ts|" + hint + "|500" + 12.5f + 0x7E7689 + 0f,
				() -> TabSite.words(hint, 500, 12.5f, 0x7E7689, 0));
		// Right-aligned in pixels: the texture width is subtracted after converting PW - 32 to
		// pixels.
		HudTex.draw(ms, h, Math.round(ox + u(PW - 32) - h.w), Math.round(oy + u(118)), alpha());
	}

	/**
	 * Selecting the current tab again is silent. Any tab change leaves the nick field. The tops
	 * tab refetches only when its cache is stale, the friends tab only when the list is missing or
	 * over 10 s old.
	 */
	private void switchTab(int next) {
		if (tab != next) sound("start.click");
		tab = next;
		typing = false;
		if (next == TAB_TOPS) askTop(false);
		if (next == TAB_FRIENDS && (friends == null || System.currentTimeMillis() - friendsAsked > 10000)) askFriends();
	}


	private void footer(class_4587 ms) {
		float fy = ph - FOOT;
		put(ms, "site-hair-f", () -> TabSite.hair(Math.round(PW), 1), 0, fy);

		// chips to the site and /links on the left, keys on the right
		float cy = fy + (62 - 32) / 2f;
		float cx = 32;
		// Each chip is {icon, label}. The label also keys the chip texture and sets its width.
		String[][] chips = {{"compass_00", "play-server.example"}, {"chain", "/links"}};
		for (int i = 0; i < chips.length; i++) {
			String label = chips[i][1];
			float w = TabSite.chipWidth(label);
			put(ms, "site-chip|" + label, () -> TabSite.chip(label), cx, cy);
			item(ms, chips[i][0], cx + 12, cy + 8, 16);
			final int which = i;
			// The first chip opens a class_407 screen whose callback opens the address through
			// class_156 on true and clears the screen either way. The second closes this screen
			// and sends /links through the player.
			hit(cx, cy, w, 32, () -> {
				class_310 cl = class_310.method_1551();
				if (which == 0) {
					cl.method_1507(new net.minecraft.class_407((v) -> {
						if (v) class_156.method_668().method_670("https://play-server.example");
						cl.method_1507(null);
					}, "https://play-server.example", true));
				} else {
					cl.method_1507(null);
					if (cl.field_1724 != null) cl.field_1724.method_3142("/links");
				}
			});
			cx += w + 8;
		}

		String[][] keys = {{"Esc", "закрыть"}, {"Q", "E"}, {"/start", "награды"}, {"/ref", "друзья"}};
		// Right-aligned to the panel edge using the width TabSite reports for these pairs.
		String[][] shown = {{"Esc", "закрыть"}, {"Q E", "вкладки"}, {"/start", "награды"}, {"/ref", "друзья"}};
		float kw = TabSite.keysWidth(shown);
		put(ms, "st-keys2", () -> TabSite.keys(shown), PW - 32 - kw, cy + 4);
	}


	/**
	 * Loads a PNG from the jar under the tab textures folder; null when the resource is missing or
	 * unreadable.
	 */
	private static java.awt.image.BufferedImage png(String name) {
		try (java.io.InputStream in = StartV2Screen.class.getResourceAsStream("/assets/quavavio/textures/tab/" + name + ".png")) {
			return in == null ? null : javax.imageio.ImageIO.read(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Whole upscale factor, at least 1. Example: scale 1.388 → round(2.776) = 3. Both id and
	 * factor are in the key, so a resize builds a new texture, and a missing PNG falls back to
	 * rendered text.
	 */
	private HudTex.Tex implus(String id) {
		// pixel art scaled up by a whole factor with nearest-neighbour sampling
		int s = Math.max(1, Math.round(2 * scale));
		return HudTex.get("st-implus|" + id + "|" + s, () -> {
			java.awt.image.BufferedImage src = png("implus/" + id);
			if (src == null) return TabSite.words("IMPACT+", 800, 11, 0xEBBE5A, 0);
			java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(src.getWidth() * s, src.getHeight() * s,
					java.awt.image.BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = out.createGraphics();
			g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.drawImage(src, 0, 0, out.getWidth(), out.getHeight(), null);
			g.dispose();
			return new HudArt.Sprite(out, out.getWidth(), out.getHeight(), 0);
		});
	}

	/** IMPACT+ glyph id for a reward text, or null; the server ships it as words, not an id. */
	private static String implusId(String text) {
		// Marker words are matched on lowercased text. The "forever" words win, then "30", then
		// "14", then the 7-day forms; anything else is 30d. Example: "IMPACT+ на 14 дней" → "14d",
		// "IMPACT+ 7д" → "7d".
		String t = text.toLowerCase();
		if (!t.contains("impact+") && !t.contains("implus") && !t.contains("импакт+")) return null;
		if (t.contains("навсегда") || t.contains("forever")) return "forever";
		if (t.contains("30")) return "30d";
		if (t.contains("14")) return "14d";
		if (t.contains(" 7") || t.contains("7д") || t.contains("7 д")) return "7d";
		return "30d";
	}

	/** A prize row under a podium plate. */
	private void prize(class_4587 ms, JsonObject reward, float cx, float y, float maxW) {
		String label = str(reward, "text");
		// The width is capped at maxW, and the row is centred on cx.
		float w = Math.min(maxW, StartSite.prizeWidth(label));
		put(ms, "st-prize|" + label, () -> StartSite.prize(label), cx - w / 2, y);
		item(ms, str(reward, "icon"), cx - w / 2 + 8, y + 6, 16);
	}

	/** A reward row on a tile: glyph capsule + icon + caps verb + bold object. */
	private void rewardTile(class_4587 ms, JsonObject r, float x, float y, int iw, boolean done, boolean friendSays) {
		// first word and the rest; the friend's line is split around its colon and swapped
		String text = str(r, "text");
		// Example: "Кейс вещей" → {"Кейс", "вещей"}. For the friend's line, "Другу: кейс + $500"
		// becomes {"кейс + $500", "другу"}.
		String[] split = split(text);
		if (friendSays) {
			int colon = text.indexOf(": ");
			if (colon > 0) split = new String[]{text.substring(colon + 2), text.substring(0, colon).toLowerCase()};
		}
		String ig = implusId(text);
		String v = ig != null ? "IMPACT+" : split[0];
		// For IMPACT+ rewards the verb is fixed and the name is the text with "impact+" plus
		// trailing spaces removed, case-insensitively. Example: "IMPACT+ на 30 дней" → "на 30
		// дней".
		String name = ig != null ? text.replaceAll("(?i)impact\\+\\s*", "") : split[1];
		put(ms, "st-rw|" + iw + v + "|" + name + done, () -> StartSite.reward(iw, v, name, done), x, y);
		if (ig != null) {
			// the glyph is centred in the capsule
			HudTex.Tex t = implus(ig);
			float d = Math.min(40, t.w / scale);
			HudTex.draw(ms, t, Math.round(ox + u(x + 32) - t.w / 2f),
					Math.round(oy + u(y + 32) - t.h / 2f), alpha());
		} else item(ms, str(r, "icon"), x + 16, y + 16, 32);
	}

	/**
	 * No space, or a space at index 0, returns the whole text and "".
	 */
	private static String[] split(String text) {
		int cut = text.indexOf(' ');
		return cut > 0 ? new String[]{text.substring(0, cut), text.substring(cut + 1)}
				: new String[]{text, ""};
	}

	/**
	 * Friends flagged counted. playing counts the rest, so together they cover every object in the
	 * list.
	 */
	private List<JsonObject> counted() {
		List<JsonObject> out = new ArrayList<>();
		for (var e : arr(friends, "friends"))
			if (e.isJsonObject() && bool(e.getAsJsonObject(), "counted")) out.add(e.getAsJsonObject());
		return out;
	}

	private int playing() {
		int n = 0;
		for (var e : arr(friends, "friends"))
			if (e.isJsonObject() && !bool(e.getAsJsonObject(), "counted")) n++;
		return n;
	}

	/**
	 * The first reward whose text starts with "другу" in any case. Without one, a case icon with
	 * the server's invitee text, or a fixed default, is made up.
	 */
	private JsonObject inviteeReward(JsonObject card) {
		for (var e : arr(card, "rewards"))
			if (e.isJsonObject() && str(e.getAsJsonObject(), "text").toLowerCase().startsWith("другу"))
				return e.getAsJsonObject();
		JsonObject o = new JsonObject();
		o.addProperty("icon", "case");
		o.addProperty("text", friends != null && !str(friends, "invitee").isEmpty()
				? str(friends, "invitee") : "Другу: кейс + $500");
		return o;
	}

	/**
	 * Has to follow rewardCard's vertical steps: 66 for the head, 60 for a promo code, 92 for
	 * steps, 44 for the tier bar, 58 for the counted row, 72 for the bonus row or per reward plus
	 * 18 for the label, then 58 for the bottom button. Example: a gift card with two rewards needs
	 * 66 + 18 + 144 + 58 = 286.
	 */
	private float cardNeed(JsonObject c) {
		String kind = str(c, "kind");
		float h = 66;
		if (kind.equals("promo") && !str(c, "code").isEmpty()) h += 60;
		if (kind.equals("referral")) {
			h += 92; // steps
			if (nextTier((int) num(c, "progress")) > 0) h += 44;
			if (!counted().isEmpty() || playing() > 0) h += 58;
			h += 72; // bonus row
		} else if (arr(c, "rewards").size() > 0) h += 18 + arr(c, "rewards").size() * 72;
		h += 4 + 40 + 14;
		return h;
	}

	/**
	 * Every card is drawn at the full body height, so the tallest card decides it, with 200 as the
	 * minimum.
	 */
	private float rewardsNeed() {
		float m = 0;
		for (JsonObject c : cards) m = Math.max(m, cardNeed(c));
		return Math.max(m, 200);
	}

	private float railRewardsNeed() {
		// Fixed rail height: the 150-unit place card plus room for the leaders card below it.
		return 176 + 150 + 8;
	}

	private void rewards(class_4587 ms, float body) {
		// cards across the left, my place and the leaders in the right rail
		float top = BODY, gap = 12, x0 = 32, avail = 938 - x0;
		int n = Math.max(1, cards.size());
		float w = (avail - gap * (n - 1)) / n;
		JsonObject hero = null;
		// Only the first available card gets the accent ring and the primary button style.
		for (JsonObject c : cards) if (str(c, "state").equals("available")) {
			hero = c;
			break;
		}
		for (int i = 0; i < cards.size(); i++)
			rewardCard(ms, cards.get(i), x0 + i * (w + gap), top, w, body, cards.get(i) == hero);

		// The rail starts at 970 and is 1300 − 32 − 970 = 298 wide.
		float rx = 970, rw = PW - 32 - rx;
		myPlace(ms, rx, top, rw, 150, "Твоё место в топе");
		// Leaders fills whatever body height is left below the place card.
		leaders(ms, rx, top + 150 + 10, rw, body - 150 - 10);
	}

	/**
	 * Draws one card: status tag, optional promo code, the referral block or the reward list, then
	 * a bottom button chosen by state. Its heights must match cardNeed.
	 */
	private void rewardCard(class_4587 ms, JsonObject c, float x, float y, float w, float h, boolean accent) {
		String id = str(c, "id"), kind = str(c, "kind"), state = str(c, "state");
		boolean dead = state.equals("expired") || state.equals("claimed");

		String status;
		int statusCol;
		if (state.equals("available")) {
			// Example: ends_at two hours past server time shows "ещё 2ч 0м"; a passed or missing
			// deadline shows "Доступно".
			String end = span(num(c, "ends_at") - now());
			status = end.isEmpty() ? "Доступно" : "ещё " + end;
			statusCol = 0x4FD37E;
		} else if (state.equals("claimed")) {
			status = "Получено";
			statusCol = 0xACA4B8;
		} else if (state.equals("expired")) {
			status = "Завершено";
			statusCol = 0x7E7689;
		} else if (state.equals("upcoming")) {
			String in = span(num(c, "starts_at") - now());
			status = in.isEmpty() ? "Скоро" : "через " + in;
			statusCol = 0xB67BF5;
		} else if (state.equals("locked")) {
			status = "Недоступно";
			statusCol = 0xEBBE5A;
		} else {
			// States not listed above fall through to a progress/max counter.
			status = num(c, "progress") + " / " + num(c, "max");
			statusCol = 0xB67BF5;
		}
		int tagCol = kind.equals("promo") ? 0x4FD37E : kind.equals("referral") ? 0xEB8BD0 : 0xB67BF5;

		String sub = kind.equals("referral") ? "Награды за 1, 3, 5, 10, 20 друзей" : str(c, "condition");
		if (kind.equals("gift") && !str(c, "subtitle").isEmpty()) sub = str(c, "subtitle") + " · " + str(c, "condition");
		// For an expired card, a non-empty note replaces the subtitle chosen above.
		if (state.equals("expired") && !str(c, "note").isEmpty()) sub = str(c, "note");
		card(ms, x, y, w, h, kind.equals("promo") ? "promo" : kind.equals("referral") ? "friends" : "gift", tagCol, str(c, "title"), sub, status, statusCol);

		// highlight the first available card
		if (accent) {
			int rw = Math.round(w), rh = Math.round(h);
			put(ms, "st-hot|" + rw + "|" + rh, () -> StartSite.rung(rw, rh, 1), x, y);
		}

		float cy = y + 66;
		int iw = Math.round(w - 32);

		if (kind.equals("promo") && !str(c, "code").isEmpty()) {
			String code = str(c, "code");
			boolean hov = over(x + 16, cy, iw, 46);
			put(ms, "st-code|" + iw + code + hov + dead, () -> StartSite.code(iw, 46, code, "копировать", hov, dead), x + 16, cy);
			// A click copies the code through client.field_1774, then shows a toast and plays a
			// click.
			hit(x + 16, cy, iw, 46, () -> {
				class_310.method_1551().field_1774.method_1455(code);
				say("Скопировано: " + code, true);
				sound("start.click");
			});
			cy += 46 + 14;
		}

		if (kind.equals("referral")) {
			JsonArray steps = arr(c, "steps");
			// At most three steps, 27 units apart, inside the fixed 92-unit block that cardNeed
			// also reserves.
			for (int i = 0; i < steps.size() && i < 3; i++) {
				String step = str(steps.get(i).getAsJsonObject(), "text");
				String num = Integer.toString(i + 1);
				put(ms, "st-step|" + iw + num + step, () -> StartSite.step(iw, num, step), x + 16, cy + i * 27);
			}
			cy += 92;
			// Example: progress 4 with tiers 1, 3, 5 gives next 5, so the label reads "До награды
			// за 5 друзей" and the bar is 4/5, keyed as 80.
			int next = nextTier((int) num(c, "progress"));
			if (next > 0) {
				String label = "До награды за " + next + " " + plural(next, "друга|друзей|друзей");
				String v = num(c, "progress") + " / " + next;
				put(ms, "st-btw|" + iw + label + v, () -> StartSite.between(iw, label, v), x + 16, cy);
				float frac = (float) num(c, "progress") / next;
				put(ms, "st-bar|" + iw + "|" + (int) (frac * 100), () -> StartSite.bar(iw, 6, frac, 0xB67BF5), x + 16, cy + 22);
				cy += 44;
			}
			List<JsonObject> inside = counted();
			int playingCount = playing();
			if (!inside.isEmpty() || playingCount > 0) {
				put(ms, "st-caps-cnt", () -> TabSite.caps("ЗАСЧИТАНЫ", 0x7E7689, 10), x + 16, cy);
				float hx = x + 16;
				// Up to six heads, 22 units apart, so the 26-unit heads overlap.
				for (int i = 0; i < Math.min(6, inside.size()); i++) {
					put(ms, "st-ring26", () -> StartSite.ring(26), hx - 2, cy + 16);
					head(ms, str(inside.get(i), "uuid"), str(inside.get(i), "name"), hx, cy + 18, 26);
					hx += 22;
				}
				// No counted friends: "N друг играет". Counted friends plus others playing: "и ещё
				// N …". Otherwise "", which text skips.
				text(ms, inside.isEmpty()
						? playingCount + " " + plural(playingCount, "друг играет|друга играют|друзей играют")
						: playingCount > 0
								? "и ещё " + playingCount + " " + plural(playingCount, "играет|играют|играют") : "",
						500, 12, 0xACA4B8, iw - (hx - x - 16) - 12, inside.isEmpty() ? x + 16 : hx + 14, cy + 36);
				cy += 58;
			}
			// the invitee's own bonus, drawn like a card reward
			rewardTile(ms, inviteeReward(c), x + 16, cy, iw, dead, true);
		} else {
			JsonArray rewards = arr(c, "rewards");
			if (rewards.size() > 0) {
				String lbl = str(c, "rewards_label").isEmpty() ? "ТЫ ПОЛУЧИШЬ" : str(c, "rewards_label").toUpperCase();
				put(ms, "st-caps|" + lbl, () -> TabSite.caps(lbl, 0x7E7689, 10), x + 16, cy);
				cy += 18;
			}
			for (int i = 0; i < rewards.size(); i++) {
				rewardTile(ms, rewards.get(i).isJsonObject() ? rewards.get(i).getAsJsonObject() : new JsonObject(), x + 16, cy, iw, dead, false);
				cy += 72;
			}
		}

		// the bottom button follows the card state
		String label;
		int kindBtn;
		String icon = null;
		Runnable act = null;
		if (state.equals("available")) {
			// The server's button text overrides the default labels for available and in-progress
			// cards only.
			label = str(c, "button").isEmpty() ? "Забрать" : str(c, "button");
			kindBtn = accent ? 0 : 1;
			icon = kind.equals("promo") ? "promo" : "gift";
			act = () -> act(c);
		} else if (state.equals("in_progress")) {
			label = str(c, "button").isEmpty() ? "Мои друзья" : str(c, "button");
			kindBtn = 1;
			icon = "friends";
			act = () -> act(c);
		} else if (state.equals("claimed")) {
			label = "Уже получено";
			kindBtn = 2;
		} else if (state.equals("expired")) {
			label = "Акция завершена";
			kindBtn = 2;
		} else if (state.equals("upcoming")) {
			label = "Ещё не началось";
			kindBtn = 2;
		} else {
			label = str(c, "lock_reason").isEmpty() ? "Недоступно" : str(c, "lock_reason");
			kindBtn = 2;
		}
		// A pending claim shows the waiting label and drops the action, which also makes the
		// button inert.
		if (pending.containsKey(id)) {
			label = "Секунду…";
			act = null;
		}
		// The dot on a referral button shows its unclaimed count.
		button(ms, x + 16, y + h - 14 - 40, iw, 40, label, kindBtn, icon, act, kind.equals("referral") ? (int) num(c, "unclaimed") : 0);
	}

	/** Default tiers, used until the server sends its own. */
	private static final int[][] DEF_TIERS = {{1}, {3}, {5}, {10}, {20}};
	/**
	 * DEF_TIER_REWARDS[i] holds the {icon, text} rewards for DEF_TIERS[i]; the two arrays must
	 * keep the same length and order.
	 */
	private static final String[][][] DEF_TIER_REWARDS = {
			{{"case", "1 кейс вещей"}},
			{{"case", "2 кейса вещей"}, {"impacts", "50 импактов"}},
			{{"case", "3 кейса вещей"}, {"sword", "Хантер на 3д"}},
			{{"impacts", "150 импактов"}, {"goldcase", "Донат-кейс"}},
			{{"wings", "Неон-крылья"}, {"ghost", "3 мега-духа"}, {"impacts", "500 импактов"}},
	};

	/**
	 * The server's tiers if it sent any. Otherwise a fresh array in the same shape is built from
	 * the defaults on every call: {"n": count, "rewards": [{"icon", "text"}]}.
	 */
	private JsonArray tiers() {
		JsonArray t = arr(friends, "tiers");
		if (t.size() > 0) return t;
		JsonArray out = new JsonArray();
		for (int i = 0; i < DEF_TIERS.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("n", DEF_TIERS[i][0]);
			JsonArray rw = new JsonArray();
			for (String[] a : DEF_TIER_REWARDS[i]) {
				JsonObject r = new JsonObject();
				r.addProperty("icon", a[0]);
				r.addProperty("text", a[1]);
				rw.add(r);
			}
			o.add("rewards", rw);
			out.add(o);
		}
		return out;
	}

	/**
	 * The first tier, in list order, whose n exceeds have, so tiers are read as ascending. 0 means
	 * every tier has been reached. Example: have 3 → 5, have 20 → 0.
	 */
	private int nextTier(int have) {
		for (var e : tiers()) {
			int n = (int) num(e.getAsJsonObject(), "n");
			if (n > have) return n;
		}
		return 0;
	}

	/**
	 * Ignored while the card's request is pending. Referral cards only switch to the friends tab.
	 * Promo and claim requests are both marked pending under the card id, so start_result must
	 * echo card_id to clear them.
	 */
	private void act(JsonObject c) {
		String id = str(c, "id"), kind = str(c, "kind");
		if (pending.containsKey(id)) return;
		sound("start.click");
		if (kind.equals("referral")) {
			switchTab(TAB_FRIENDS);
			return;
		}
		JsonObject m = new JsonObject();
		if (kind.equals("promo")) {
			m.addProperty("type", "start_promo");
			m.addProperty("code", str(c, "code"));
		} else {
			m.addProperty("type", "start_claim");
			m.addProperty("card_id", id);
		}
		pending.put(id, System.currentTimeMillis());
		StartNet.send(m);
	}


	/** End of the wipe as day, month and time in Moscow time. */
	private String resultsDate() {
		// Formats wipe_end in the Europe/Moscow zone as day, month name and HH:mm; "" when it is
		// missing or not positive.
		long end = data == null ? 0 : num(data, "wipe_end");
		if (end <= 0) return "";
		java.time.ZonedDateTime d = java.time.Instant.ofEpochMilli(end).atZone(
				java.time.ZoneId.of("Europe/Moscow"));
		String[] months = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа",
				"сентября", "октября", "ноября", "декабря"};
		return d.getDayOfMonth() + " " + months[d.getMonthValue() - 1] + ", "
				+ String.format("%02d:%02d", d.getHour(), d.getMinute());
	}

	/**
	 * Place card shared by the rewards and tops tabs. The value is followed by the category unit,
	 * declined by the value's digits; the bar is full for the top three and otherwise shows
	 * me.progress as a 0–1 fraction.
	 */
	private void myPlace(class_4587 ms, float x, float y, float w, float h, String tag) {
		JsonObject cat = category(this.cat);
		String unit = cat == null ? "" : str(cat, "unit");
		String date = resultsDate();
		card(ms, x, y, w, h, cat == null ? "trophy" : str(cat, "icon"), 0xEBBE5A, tag,
				(cat == null ? "" : str(cat, "name")) + (date.isEmpty() ? "" : " · итоги " + date), null, 0);

		JsonObject top = top();
		if (top == null) {
			text(ms, topFailed ? "Не удалось загрузить" : "Загрузка…", 500, 12.5f, 0x7E7689, 0, x + 16, y + 84);
			return;
		}
		JsonObject me = top.has("me") && top.get("me").isJsonObject() ? top.getAsJsonObject("me") : new JsonObject();
		long place = num(me, "place");
		String value = str(me, "value");
		// Example: value "1 250" with unit "a|b|c" → digits 1250 → last two digits 50, last digit
		// 0 → "1 250 c".
		value = value.isEmpty() ? "" : value + (unit.isEmpty() ? "" : " " + plural(digits(value), unit));
		head(ms, str(me, "uuid"), str(me, "name"), x + 16, y + 60, 44);
		if (place > 0) {
			text(ms, place + " место", 800, 14, place <= 3 ? 0xEBBE5A : 0xF3F0F8, w - 90, x + 72, y + 78);
			long toTop3 = num(me, "to_top3");
			text(ms, value + (toTop3 > 0 ? " · до топ-3 ещё " + toTop3 : place <= 3 ? " · держись до конца" : ""),
					500, 11.5f, 0x7E7689, w - 90, x + 72, y + 96);
			float frac = place <= 3 ? 1 : (me.has("progress") ? (float) me.get("progress").getAsDouble() : 0);
			int iw = Math.round(w - 32);
			put(ms, "st-bar|" + iw + "|" + (int) (frac * 100), () -> StartSite.bar(iw, 6, frac, 0xB67BF5), x + 16, y + h - 24);
		} else {
			text(ms, "Ещё не в рейтинге", 800, 14, 0xF3F0F8, w - 90, x + 72, y + 78);
			text(ms, str(me, "hint"), 500, 11.5f, 0x7E7689, w - 90, x + 72, y + 96);
		}
	}

	private void leaders(class_4587 ms, float x, float y, float w, float h) {
		JsonObject cat = category(this.cat);
		card(ms, x, y, w, h, "trophy", 0xEBBE5A, "Лидеры", cat == null ? "" : str(cat, "name") + " · сейчас", null, 0);
		JsonObject top = top();
		if (top == null) return;
		// Row height is at most 48, or a third of the card below the header when the card is
		// shorter.
		float rowH = Math.min(48, (h - FOOT - 10) / 3);
		int[] cols = {0xEBBE5A, 0xCFD1DE, 0xD58C55};
		String unit = cat == null ? "" : str(cat, "unit");
		for (int p = 0; p < 3; p++) {
			JsonObject e = null;
			// Scans places for each rank; with duplicates, the last match wins. A missing rank
			// shows the free-place invitation.
			for (var el : arr(top, "places"))
				if (el.isJsonObject() && num(el.getAsJsonObject(), "place") == p + 1) e = el.getAsJsonObject();
			float ry = y + 58 + p * rowH + (rowH - 30) / 2;
			text(ms, String.format("%02d", p + 1), 900, 10.5f, cols[p], 0, x + 16, ry + 19);
			String nick = str(e, "name");
			if (nick.isEmpty()) {
				// the empty place invites the player to take it
				text(ms, "Свободно — займи!", 600, 12.5f, 0x7E7689, 0, x + 80, ry + 19);
			} else {
				// Clan categories show a shield instead of a player head.
				if (cat != null && bool(cat, "clan")) item(ms, "shield", x + 44, ry + 2, 26);
				else head(ms, str(e, "uuid"), nick, x + 44, ry + 2, 26);
				String v = str(e, "value");
				float vw = textW(v, 800, 13, 0);
				text(ms, nick, 700, 13, p == 0 ? 0xEBBE5A : 0xF3F0F8, w - 110 - vw, x + 80, ry + 19);
				text(ms, v, 800, 13, 0xF3F0F8, 0, x + w - 16 - vw, ry + 19);
			}
		}
	}


	/** Podium plate height: top gap, figure, name, value and place, then a row per prize. */
	private float plateNeed(JsonObject entry, boolean gold) {
		// Example: gold with two prizes needs 30 + 174 + 68 + 8 = 280. A null entry has no rewards
		// array, so a silver or bronze plate needs 202.
		return (gold ? 30 : 20) + 174 + arr(entry, "rewards").size() * 34 + 8;
	}

	/**
	 * The first entry whose place field matches, or null.
	 */
	private JsonObject placeOf(JsonObject top, int place) {
		for (var e : arr(top, "places"))
			if (e.isJsonObject() && num(e.getAsJsonObject(), "place") == place) return e.getAsJsonObject();
		return null;
	}

	private float topsNeed() {
		// Up to nine categories, 48 units apart, minus the trailing 4-unit gap.
		float listH = Math.min(9, cats.size()) * 48 - 4;
		JsonObject top = top();
		float pod = 260; // minimum podium height
		if (top != null)
			for (int p = 1; p <= 3; p++) pod = Math.max(pod, plateNeed(placeOf(top, p), p == 1));
		// The podium needs at least 260 and the whole body at least 410. Example: a 280-unit gold
		// plate gives 62 + 280 + 16 = 358, so the body is 410.
		return Math.max(listH, Math.max(FOOT + pod + 16, 410));
	}

	private void tops(class_4587 ms, float body) {
		// category list down the left
		float cy = BODY;
		for (int i = 0; i < cats.size() && i < 9; i++) {
			JsonObject c = cats.get(i);
			String id = str(c, "id"), name = str(c, "name");
			boolean on = id.equals(cat);
			boolean hov = over(32, cy, 188, 44);
			// the note next to the category is the leader's value, when cached
			Object[] obj = topCache.get(id);
			String note = "";
			if (obj != null) {
				JsonArray pl = arr((JsonObject) obj[1], "places");
				if (pl.size() > 0) note = str(pl.get(0).getAsJsonObject(), "value");
			}
			String lead = note;
			put(ms, "st-cat|" + name + lead + on + hov, () -> StartSite.cat(188, name, lead, on, hov), 32, cy);
			item(ms, str(c, "icon"), 32 + 12, cy + (44 - 16) / 2f, 16);
			// Clicking the selected category does nothing. Switching asks unforced, so a fresh
			// cached answer shows at once without a new request.
			hit(32, cy, 188, 44, () -> {
				if (cat.equals(id)) return;
				sound("start.click");
				cat = id;
				askTop(false);
			});
			cy += 48;
		}

		float px = 252, pw = 938 - px, py = BODY, ph = body;
		JsonObject activeCat = category(cat);
		String unit = activeCat == null ? "" : str(activeCat, "unit");
		String dated = resultsDate();
		String sub = data != null && !str(data, "top_hint").isEmpty() ? str(data, "top_hint") : "призы топ-3";
		card(ms, px, py, pw, ph, activeCat == null ? "trophy" : str(activeCat, "icon"), 0xF0566A,
				activeCat == null ? "Топы" : str(activeCat, "name"),
				"За весь вайп" + (dated.isEmpty() ? "" : " · итоги " + dated + " МСК"), sub, 0xEBBE5A);

		JsonObject top = top();
		if (top == null) {
			if (topFailed) {
				center(ms, "Не удалось загрузить, попробуйте позже", 600, 13, 0xACA4B8, 0, px + pw / 2, py + ph / 2 - 10);
				button(ms, px + pw / 2 - 70, py + ph / 2 + 6, 140, 38, "Повторить", 1, null, () -> askTop(true), 0);
			} else center(ms, "Загрузка…", 600, 13, 0x7E7689, 0, px + pw / 2, py + ph / 2);
		} else {
			boolean isClan = activeCat != null && bool(activeCat, "clan");
			// podium: 2nd, 1st, 3rd left to right
			int[] order = {2, 1, 3};
			int[] accent = {0xCFD1DE, 0xEBBE5A, 0xD58C55};
			// Example: pw = 686, so each slot is (686 − 32 − 24)/3 = 210 wide.
			float slot = (pw - 16 * 2 - 12 * 2) / 3;
			// Plates stand on a common floor, so taller ones, with the gold gap or more prizes,
			// rise higher.
			float floor = py + ph - 16;
			for (int i = 0; i < 3; i++) {
				int place = order[i];
				JsonObject e = placeOf(top, place);
				boolean gold = place == 1;
				float plateH = plateNeed(e, gold);
				float plx = px + 16 + i * (slot + 12);
				float ply = floor - plateH;
				int pwPx = Math.round(slot), phPx = Math.round(plateH);
				int ac = accent[i];
				put(ms, "st-plate|" + pwPx + "|" + phPx + "|" + ac, () -> StartSite.plate(pwPx, phPx, ac, gold), plx, ply);

				float centerX = plx + slot / 2;
				float figureY = ply + (gold ? 30 : 20);
				String nick = str(e, "name");
				String value = str(e, "value");
				if (nick.isEmpty()) {
					// free place: an empty ring stands in for the figure
					put(ms, "st-empty64", () -> StartSite.rung(64, 64, 0), centerX - 32, figureY);
					center(ms, "?", 900, 24, 0x7E7689, 0, centerX, figureY + 44);
					center(ms, "Свободно — займи!", 700, 14, 0xACA4B8, slot - 20, centerX, figureY + 92);
				} else {
					if (isClan) item(ms, "shield", centerX - 16, figureY + 16, 32);
					else head(ms, str(e, "uuid"), nick, centerX - 32, figureY, 64);
					// a click on the figure asks the server to open the player's profile
					if (!isClan && !str(e, "uuid").isEmpty()) {
						String uuid = str(e, "uuid");
						hit(centerX - 32, figureY, 64, 64, () -> {
							JsonObject m = new JsonObject();
							m.addProperty("type", "open_profile");
							m.addProperty("uuid", uuid);
							StartNet.send(m);
							sound("start.click");
						});
					}
					nameLine(ms, e, nick, ac, centerX, figureY + 92, slot - 16, isClan);
					center(ms, value.isEmpty() ? "" : value + (unit.isEmpty() ? "" : " " + plural(digits(value), unit)),
							500, 11.5f, 0x7E7689, slot - 20, centerX, figureY + 128);
				}
				// The place number is drawn even for a free place.
				center(ms, "#" + place, 900, 20, ac, 0, centerX, figureY + 158);

				float ry = figureY + 174;
				for (var r : arr(e, "rewards")) {
					if (!r.isJsonObject()) continue;
					prize(ms, r.getAsJsonObject(), centerX, ry, slot - 20);
					ry += 34;
				}
			}
		}

		// side: my place (same card as Rewards) over the rest of the standings
		float rx = 970, rw = PW - 32 - rx;
		myPlace(ms, rx, py, rw, 150, "Ты");
		float ly = py + 150 + 10, lh = ph - 150 - 10;
		card(ms, rx, ly, rw, lh, "paper", 0xACA4B8, "Места 4–8", "Пока без призов", null, 0);
		// arr tolerates a null top, so this runs before an answer arrives; "Пока никого" waits
		// until one has.
		JsonArray more = arr(top, "rest");
		if (top != null && more.size() == 0) text(ms, "Пока никого", 500, 12.5f, 0x7E7689, 0, rx + 16, ly + 84);
		// Up to five rows, each at most 44 units high.
		float rowH = Math.min(44, (lh - FOOT - 8) / 5);
		for (int i = 0; i < more.size() && i < 5; i++) {
			JsonObject e = more.get(i).getAsJsonObject();
			float ry = ly + 58 + i * rowH + (rowH - 30) / 2;
			text(ms, String.format("%02d", num(e, "place")), 900, 10.5f, 0x7E7689, 0, rx + 16, ry + 19);
			head(ms, str(e, "uuid"), str(e, "name"), rx + 44, ry + 2, 26);
			String v = str(e, "value");
			float vw = textW(v, 800, 13, 0);
			text(ms, str(e, "name"), 700, 13, 0xF3F0F8, rw - 110 - vw, rx + 80, ry + 19);
			text(ms, v, 800, 13, 0xF3F0F8, 0, rx + rw - 16 - vw, ry + 19);
		}
	}

	/** A tab texture by name, scaled up by a whole factor. */
	private HudTex.Tex plateTex(String name) {
		// Same whole-factor nearest-neighbour upscale as implus; a missing PNG gives an empty text
		// texture.
		int s = Math.max(1, Math.round(2 * scale));
		return HudTex.get("st-plate-png|" + name + "|" + s, () -> {
			java.awt.image.BufferedImage src = png(name);
			if (src == null) return TabSite.words("", 500, 2, 0, 0);
			java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(src.getWidth() * s, src.getHeight() * s,
					java.awt.image.BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = out.createGraphics();
			g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.drawImage(src, 0, 0, out.getWidth(), out.getHeight(), null);
			g.dispose();
			return new HudArt.Sprite(out, out.getWidth(), out.getHeight(), 0);
		});
	}

	/** Badges above the name, [IMPACT+][rank], then the name and the title underneath. */
	private void nameLine(class_4587 ms, JsonObject leader, String nick, int accent, float cx, float y, float fitW, boolean clan) {
		// known tab data for the player overrides what the server sent
		String implus = str(leader, "implus"), rank = str(leader, "rank"), title = str(leader, "title");
		if (!clan) {
			try {
				TabData.Player p = str(leader, "uuid").isEmpty() ? null : TabData.of(java.util.UUID.fromString(str(leader, "uuid")));
				if (p != null) {
					if (p.implus != null) implus = p.implus;
					if (p.rank != null) rank = p.rank;
					if (p.title != null) title = p.title;
				}
			} catch (IllegalArgumentException ignored) {}
		}
		HudTex.Tex ig = implus.isEmpty() ? null : implus(implus);
		HudTex.Tex rk = null;
		TabBadges.Rank r = rank.isEmpty() ? null : TabBadges.rank(rank);
		if (r != null && !"player".equals(r.group) && r.icon != null && r.icon.startsWith("tex:"))
			rk = plateTex("rank/" + r.icon.substring(4));
		float rowW = (ig == null ? 0 : ig.w / scale) + (rk == null ? 0 : rk.w / scale) + (ig != null && rk != null ? 6 : 0);
		if (rowW > 0) {
			float sk = Math.min(1f, fitW / rowW);
			float sx = cx - rowW * sk / 2, sy = y - 14;
			for (HudTex.Tex t : new HudTex.Tex[]{ig, rk}) {
				if (t == null) continue;
				ms.method_22903();
				ms.method_22904(Math.round(ox + u(sx)), Math.round(oy + u(sy) - t.h * sk / 2), 0);
				ms.method_22905(sk, sk, 1);
				HudTex.draw(ms, t, 0, 0, alpha());
				ms.method_22909();
				sx += (t.w / scale + 6) * sk;
			}
		}
		// With badges the name sits 10 below y, so the title takes the 11-size branch at +14;
		// without badges it sits 2 below, and the title is 12-size at +18.
		float namey = y + (rowW > 0 ? 10 : 2);
		center(ms, nick, 800, 14, accent, fitW, cx, namey);
		if (!title.isEmpty() && namey < y + 6) center(ms, title, 700, 12, 0xB67BF5, fitW, cx, namey + 18);
		else if (!title.isEmpty()) center(ms, title, 700, 11, 0xB67BF5, fitW, cx, namey + 14);
	}


	/**
	 * The multi-line text copied as an invitation, with the code inserted at each place it is
	 * needed.
	 */
	private static String invitation(String code) {
		return "Братан, у меня проблемы, нужна твоя помощь..\n"
				+ "Залетай на уникальный гриф, срочно нужна твоя рефка!\n\n"
				+ "1. Скачай официальный лаунчер проекта: https://play-server.example/?ref=" + code + "\n"
				+ "2. При первом запуске впиши свой ник, а в поле «Ник пригласившего»: " + code + "\n"
				+ "3. Нажми «Играть», тебя закинет автоматом, и начнёшь свой путь!\n"
				+ "4. Но самое важное.. Поиграй 1 час (не стоя AFK), и мы оба получим награды!\n"
				+ "Если поле пригласившего пропустил, в первые 2 часа напиши: /ref " + code + "\n\n"
				+ "Я тебя жду, без тебя я не справлюсь!\n"
				+ "И да, я случайно узнал: тут промики дают..\n"
				+ "https://t.me/example_server";
	}

	/**
	 * Example: the default tiers have at most three rewards, giving 112 + 66 + 30 = 208.
	 */
	private float rungNeed() {
		// icon, count and caps, then a line per reward and the status line
		int rewards = 1;
		for (var e : tiers()) rewards = Math.max(rewards, arr(e.getAsJsonObject(), "rewards").size());
		return 112 + rewards * 22 + 30;
	}

	/**
	 * Binding is offered only when the server allows it and no inviter is recorded yet.
	 */
	private boolean canBind() {
		return friends != null && bool(friends, "can_bind") && str(friends, "inviter").isEmpty();
	}

	/**
	 * The larger of the left column (invite card, gaps and tier cards) and the rail (1–6 friend
	 * rows plus the bind card). Example: default tiers give 216 + 208 + 16 = 440, and a rail with
	 * two friends and the bind card gives 56 + 88 + 20 + 116 = 280, so 440.
	 */
	private float friendsNeed() {
		// invite and tier cards on the left, friends list and bind card in the rail
		return Math.max(216 + rungNeed() + 16,
				56 + Math.max(1, Math.min(6, arr(friends, "friends").size())) * 44 + 10 + 10 + (canBind() ? 116 : 64));
	}

	private void friendsTab(class_4587 ms, float body) {
		class_310 client = class_310.method_1551();
		// Until the list supplies a code, the value from client.method_1548().method_1676() is
		// shown and copied.
		String code = friends != null && !str(friends, "code").isEmpty() ? str(friends, "code") : client.method_1548().method_1676();
		float x0 = 32, w0 = 938 - x0;

		// invite card: the code and a copy-ready invitation
		float y0 = BODY;
		card(ms, x0, y0, w0, 122, "friends", 0xEB8BD0, "Пригласи друга",
				"Друг вписывает твой ник в лаунчере и играет 1 час — награды получаете оба",
				(friends != null && !str(friends, "invitee").isEmpty() ? str(friends, "invitee") : "Другу: кейс + $500").toLowerCase(), 0x4FD37E);
		// The code box leaves 280 units on the right for the 270-wide invite button and its gap.
		int cw = Math.round(w0 - 32 - 280);
		String copy = code;
		boolean hov = over(x0 + 16, y0 + 60, cw, 46);
		put(ms, "st-code|" + cw + copy + hov + false, () -> StartSite.code(cw, 46, copy, "твой код — это ник", hov, false), x0 + 16, y0 + 60);
		hit(x0 + 16, y0 + 60, cw, 46, () -> {
			client.field_1774.method_1455(copy);
			say("Ник скопирован", true);
			sound("start.click");
		});
		button(ms, x0 + w0 - 16 - 270, y0 + 60, 270, 46, "Скопировать приглашение", 0, "promo", () -> {
			client.field_1774.method_1455(invitation(copy));
			say("Приглашение скопировано, отправляй другу", true);
			sound("start.success");
		}, 0);

		float ty = BODY + 122 + 12, th = body - 122 - 12;
		int got = friends == null ? 0 : (int) num(friends, "count");
		int max = friends == null ? 20 : Math.max(1, (int) num(friends, "max"));
		int next = nextTier(got);
		String sub = friends == null ? "Загрузка…"
				: "Засчитано " + got + " из " + max + (next > 0 ? " · до следующей ещё " + (next - got) : " · все награды твои");
		int unclaimed = friends == null ? 0 : (int) num(friends, "unclaimed");
		card(ms, x0, ty, w0, th, "star", 0xEBBE5A, "Награды за друзей", sub, null, 0);
		// Shown only while there are unclaimed rewards. The request carries an empty friend_uuid
		// and is pending under "ref_claim", which the start_result action clears.
		if (unclaimed > 0)
			button(ms, x0 + w0 - 16 - 200, ty + 14, 200, 34, pending.containsKey("ref_claim") ? "Секунду…" : "Забрать награды", 0, "gift",
					pending.containsKey("ref_claim") ? null : () -> {
						JsonObject m = new JsonObject();
						m.addProperty("type", "start_ref_claim");
						m.addProperty("friend_uuid", "");
						pending.put("ref_claim", System.currentTimeMillis());
						StartNet.send(m);
						sound("start.click");
					}, unclaimed);
		int rw = Math.round(w0 - 32);
		// max is at least 1, so there is no division by zero; a count above max gives a fraction
		// above 1.
		float frac = (float) got / max;
		put(ms, "st-bar|" + rw + "|" + (int) (frac * 100), () -> StartSite.bar(rw, 6, frac, 0xB67BF5), x0 + 16, ty + 62);

		JsonArray tiers = tiers();
		int cols = Math.max(1, Math.min(6, tiers.size()));
		// Up to six columns. Example: five tiers give (906 − 32 − 40)/5 = 166.8 units each.
		float rw2 = (w0 - 32 - 10 * (cols - 1)) / cols;
		float ry = ty + 82, rh = th - 82 - 16;
		for (int i = 0; i < tiers.size() && i < 6; i++) {
			JsonObject t = tiers.get(i).getAsJsonObject();
			int n = (int) num(t, "n");
			// 2 means reached, 1 means the next target, 0 means a later tier; the state picks the
			// rung style and colours.
			int kind = got >= n ? 2 : (n == next ? 1 : 0);
			float tx = x0 + 16 + i * (rw2 + 10);
			int tw = Math.round(rw2), th2 = Math.round(rh);
			put(ms, "st-rung|" + tw + "|" + th2 + "|" + kind, () -> StartSite.rung(tw, th2, kind), tx, ry);
			JsonArray rewards = arr(t, "rewards");
			item(ms, rewards.size() > 0 ? str(rewards.get(0).getAsJsonObject(), "icon") : "gift", tx + 14, ry + 14, 32);
			int ncol = kind == 2 ? 0x4FD37E : (kind == 1 ? 0xD6BCFB : 0xF3F0F8);
			text(ms, Integer.toString(n), 900, 22, ncol, 0, tx + 14, ry + 82);
			String friendsWord = plural(n, "ДРУГ|ДРУГА|ДРУЗЕЙ");
			put(ms, "st-caps|" + friendsWord, () -> TabSite.caps(friendsWord, 0x7E7689, 10), tx + 14, ry + 88);
			float ly = ry + 112;
			for (var rv : rewards) {
				if (!rv.isJsonObject()) continue;
				item(ms, str(rv.getAsJsonObject(), "icon"), tx + 14, ly, 16);
				text(ms, str(rv.getAsJsonObject(), "text"), 600, 11.5f, 0xACA4B8, rw2 - 50, tx + 36, ly + 12);
				ly += 22;
			}
			// Reached tiers say ПОЛУЧЕНО; the next target shows the remaining count with a
			// declined noun, later tiers just the number.
			String st = kind == 2 ? "ПОЛУЧЕНО" : kind == 1 ? "ЕЩЁ " + (n - got) + " " + plural(n - got, "ДРУГ|ДРУГА|ДРУЗЕЙ") : "ЕЩЁ " + (n - got);
			int sc = kind == 2 ? 0x4FD37E : (kind == 1 ? 0xB67BF5 : 0x7E7689);
			put(ms, "st-caps2|" + st + sc, () -> TabSite.caps(st, sc, 10), tx + 14, ry + rh - 28);
		}

		friendsRail(ms, body);
	}

	private void friendsRail(class_4587 ms, float body) {
		float rx = 970, rw = PW - 32 - rx, ry = BODY;
		boolean bind = canBind();
		String inviter = friends == null ? "" : str(friends, "inviter");
		float bindH = bind ? 116 : 64;
		// The list card takes the body height minus the bind card and a 10-unit gap.
		float lh = body - 10 - bindH;
		JsonArray list = arr(friends, "friends");
		int inside = counted().size();
		card(ms, rx, ry, rw, lh, "ghost", 0x4FD37E, "Мои друзья",
				friends == null ? "Загрузка…" : list.size() + " пришли · " + inside + " засчитаны", null, 0);
		float fy = ry + 56, listH = lh - 56 - 8;
		if (friends != null && list.size() == 0) {
			// empty state: icon, caption and hint, centred in the list area
			float emptyTop = fy + (listH - 70) / 2f;
			item(ms, "friends", rx + rw / 2 - 16, emptyTop, 32);
			center(ms, "Пока никого", 700, 13, 0xF3F0F8, 0, rx + rw / 2, emptyTop + 54);
			center(ms, "Скопируй приглашение и отправь другу", 500, 11.5f, 0x7E7689, rw - 32, rx + rw / 2, emptyTop + 72);
		}
		float rowH = 44;
		float content = list.size() * rowH;
		// Clamped every frame. Example: eight friends give 352 units of content; with listH 200,
		// scrolling stops at 152.
		friendsScroll = Math.max(0, Math.min(friendsScroll, Math.max(0, content - listH)));
		if (list.size() > 0) {
			// clip to the list area; the wheel scrolls it
			org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_SCISSOR_TEST);
			// glScissor counts framebuffer pixels from the bottom, so the list's bottom edge is
			// flipped with fh.
			org.lwjgl.opengl.GL11.glScissor(Math.round(ox + u(rx)),
					Math.round(fh - (oy + u(fy + listH))), Math.round(u(rw)), Math.round(u(listH)));
			int rowW = Math.round(rw - 32);
			for (int i = 0; i < list.size(); i++) {
				float qy = fy + i * rowH - friendsScroll;
				// Rows entirely outside the visible area are skipped; partly visible rows are
				// drawn and cut by the scissor.
				if (qy < fy - rowH || qy > fy + listH) continue;
				JsonObject f = list.get(i).getAsJsonObject();
				String name = str(f, "name");
				boolean counted = bool(f, "counted");
				boolean last = i == list.size() - 1;
				// progress in minutes toward need_min
				long played = num(f, "played_min"), need = Math.max(1, num(f, "need_min"));
				float frac = counted ? 1 : (float) played / need;
				String sub = counted ? "засчитан" : Math.min(played, need) + " / " + need + " мин";
				put(ms, "st-fr|" + rowW + name + sub + counted + last, () -> StartSite.friend(rowW, name, frac, sub, counted, last), rx + 16, qy);
				head(ms, str(f, "uuid"), name, rx + 16, qy + 9, 26);
			}
			org.lwjgl.opengl.GL11.glDisable(org.lwjgl.opengl.GL11.GL_SCISSOR_TEST);
		}
		float by = ry + lh + 10;
		if (bind) {
			card(ms, rx, by, rw, bindH, "lead", 0xB67BF5, "Тебя позвал друг?",
					"Можно в первые " + Math.max(1, num(friends, "bind_hours") == 0 ? 2 : num(friends, "bind_hours")) + " ч игры", null, 0);
			int iw = Math.round(rw - 32 - 84);
			String typed = this.typed;
			boolean has = typing;
			// The caret toggles every 500 ms, and its state is in the key, so two textures
			// alternate.
			boolean caret = System.currentTimeMillis() / 500 % 2 == 0;
			put(ms, "st-input|" + iw + typed + has + (has && caret),
					() -> StartSite.input(iw, 40, typed, "Ник того, кто позвал", has, has && caret), rx + 16, by + 60);
			hit(rx + 16, by + 60, iw, 40, () -> typing = true);
			// Three characters only change the button style; the action always runs submit, which
			// checks the length itself.
			button(ms, rx + rw - 16 - 76, by + 60, 76, 40, "Готово", typed.length() >= 3 ? 0 : 1, null, this::submit, 0);
		} else {
			card(ms, rx, by, rw, bindH, "lead", 0xB67BF5,
					inviter.isEmpty() ? "Ты пришёл сам" : "Тебя позвал " + inviter,
					inviter.isEmpty() ? "Ник друга вводят в первые часы игры" : "Награды придут вам обоим", null, 0);
		}
	}

	/**
	 * Under three characters it refocuses the field with a toast. Otherwise it sends /ref with the
	 * nick as a player command, clears the field and schedules a friends refresh 1.5 s later.
	 */
	private void submit() {
		if (typed.length() < 3) {
			typing = true;
			say("Напиши ник друга", false);
			return;
		}
		// the server checks the command and answers in chat
		class_310 client = class_310.method_1551();
		if (client.field_1724 != null) client.field_1724.method_3142("/ref " + typed);
		say("Отправлено, ответ в чате", true);
		typing = false;
		typed = "";
		refreshAt = System.currentTimeMillis() + 1500;
	}


	private void close() {
		// Idempotent: a second call does not restart the fade.
		if (closingAt == 0) closingAt = System.currentTimeMillis();
	}


	/**
	 * Closing goes through the fade-out instead of leaving immediately.
	 */
	@Override
	public void method_25419() {
		close();
	}

	/**
	 * Other buttons are swallowed with no action. Only the topmost matching hit runs. The hit test
	 * uses the mouse position stored by the last frame, not these arguments. typing is cleared
	 * before the action, so clicking the input sets it again.
	 */
	@Override
	public boolean method_25402(double mx, double my, int button) {
		if (button != 0) return true;
		boolean wasTyping = typing;
		for (int i = hits.size() - 1; i >= 0; i--) {
			Hit h = hits.get(i);
			if (over(h.x, h.y, h.w, h.h)) {
				if (wasTyping) typing = false;
				h.run.run();
				return true;
			}
		}
		typing = false;
		return true;
	}

	/** Wheel scrolls the friends list. */
	public boolean method_25401(double mx, double my, double amount) {
		// One wheel step moves one 44-unit row; friendsRail clamps the result on the next frame.
		if (tab == TAB_FRIENDS) friendsScroll -= (float) amount * 44;
		return true;
	}

	/** Typed characters go to the inviter field: ASCII letters, digits and underscore, up to 16. */
	public boolean method_25400(char chr, int modifiers) {
		// chr < 128 limits input to ASCII, since isLetterOrDigit also accepts letters and digits
		// of other scripts.
		if (typing && typed.length() < 16 && (chr == '_' || (chr < 128 && Character.isLetterOrDigit(chr))))
			typed = typed + chr;
		return true;
	}

	@Override
	public boolean method_25404(int key, int scan, int modifiers) {
		// While the field has focus every key is consumed here, so Escape, Q and E do not reach
		// the code below.
		if (typing) {
			if (key == 259 && !typed.isEmpty()) typed = typed.substring(0, typed.length() - 1); // backspace
			else if (key == 257 || key == 335) submit(); // enter
			else if (key == 256) typing = false; // esc leaves the field before it closes us
			return true;
		}
		if (key == 256) {
			close();
			return true;
		}
		// Both directions clamp, so Q on the first tab or E on the last re-selects the same tab
		// without a sound.
		if (key == 81 || key == 263) { // Q or left
			switchTab(Math.max(TAB_REWARDS, tab - 1));
			return true;
		}
		if (key == 69 || key == 262) { // E or right
			switchTab(Math.min(TAB_FRIENDS, tab + 1));
			return true;
		}
		return super.method_25404(key, scan, modifiers);
	}
}
