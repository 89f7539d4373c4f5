/*
 * Turns chat lines into one short-lived on-screen event slot and an optional waypoint. announce
 * and take write the shared static state (name, warp, detail, place, until), and the newest match
 * always replaces the last. tick watches F6 (key code 295) presses: it opens a teleport
 * confirmation for awakenings, or sets or clears a waypoint from the last aircraft coordinates.
 * render draws the slot and, through gps, the waypoint card and beam. free tells other panels how
 * far down they may start.
 */
package net.quavavio.autoconnect.ui;

import java.util.regex.Pattern;

/** Event notices with a teleport confirmation. Awakening announcements offer
 *  a /warp teleport on F6; aircraft events offer a temporary waypoint. */
public final class EventNotice {
	private EventNotice() {}

	/**
	 * warp is non-empty only for teleport events and detail only for aircraft events; until is the
	 * expiry time in epoch milliseconds, shared by both kinds.
	 */
	private static String name = "", warp = "", detail = "";
	private static long until;
	/**
	 * F6 state from the previous tick, so an action fires once per press and not on every tick
	 * while the key is held.
	 */
	private static boolean keyDown;

	// Aircraft event names and the lines that carry their timing and coordinates.
	private static final Pattern NAMES = Pattern.compile(
			"(?iu)^(?:грозовая туча|маяк-убийца)$");
	private static final Pattern WHEN = Pattern.compile("через (\\d+) секунд");
	private static final Pattern PLACE = Pattern.compile("на координатах ?: ?(-?\\d+ -?\\d+ -?\\d+)");
	/**
	 * place holds the last parsed coordinates; mark is the placed waypoint and is assigned the
	 * same array, so Arrays.equals(place, mark) tells whether the shown coordinates are already
	 * marked.
	 */
	private static int[] place, mark;
	private static String markName = "";
	private static long markUntil;
	/**
	 * Time of the last aircraft line; a name line and box lines within 1.5 s of each other are
	 * treated as one event.
	 */
	private static long airAt;
	private static String airName = "";

	// Known single-line awakening announcements.
	private static final Pattern SHORT = Pattern.compile(
			"(?iu)^(?:Автошахта обновилась|В автошахте открылась редкая жила|"
			+ "Легендарная шахта открыта|Адский замок пробудился)[!.]?$");

	/** Returns true when the message is a known awakening announcement. A name
	 *  set within the last few seconds is kept, the timer is always renewed. */
	static boolean announce(String message) {
		if (!SHORT.matcher(message).matches()) return false;
		long now = System.currentTimeMillis();
		boolean castle = message.contains("замок");
		// The name is kept only while a teleport is active and was renewed less than 3 s ago (LIFE
		// 180000 minus 177000). A second announcement 2 s after the first leaves until - now at
		// 178000, so the first name stays; after 4 s it is 176000 and the name is derived again.
		if (!active() || until - now <= 177_000) {
			name = castle ? "Адский замок" : message.contains("редкая") ? "Редкая жила"
					: message.contains("Легендарная") ? "Легендарная шахта" : "Автошахта";
		}
		warp = castle ? "castle" : "mine";
		detail = "";
		place = null;
		until = now + LIFE;
		return true;
	}

	/**
	 * Consumes one line of a multi-line notice and returns true when the line is claimed as part
	 * of an aircraft box or an awakening block; false means the line is unrelated.
	 */
	static boolean take(String line) {
		long now = System.currentTimeMillis();
		// Blank lines are always claimed, which covers the spacing inside boxed notices.
		if (line.isEmpty()) return true;
		if (NAMES.matcher(line).matches()) {
			airName = line.toLowerCase(java.util.Locale.ROOT).startsWith("маяк")
					? "Маяк-убийца" : "Грозовая туча";
			airAt = now;
			return true;
		}
		// Box-drawing lines carry the aircraft body. If no name line came in the last 1.5 s, the
		// name is guessed from the line itself.
		if (line.startsWith("╦") || line.startsWith("╩") || line.startsWith("╬")) {
			if (now - airAt > 1_500) airName = line.contains("аяк") ? "Маяк-убийца" : "Грозовая туча";
			airAt = now;
			java.util.regex.Matcher when = WHEN.matcher(line);
			// A timing line means coordinates are not known yet, so an older place is dropped.
			// reset is needed because the first find already consumed the match.
			if (when.find()) place = null;
			if (when.reset().find()) {
				air("Через " + when.group(1) + " сек · ищи через /rtp", now);
			}
			java.util.regex.Matcher spot = PLACE.matcher(line);
			// Coordinates replace the timing text in detail and become the waypoint candidate for
			// F6.
			if (spot.find()) {
				air("Координаты: " + spot.group(1), now);
				String[] xyz = spot.group(1).split(" ");
				place = new int[]{Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])};
			}
			return true;
		}
		if (line.isEmpty() && now - airAt < 1_500) return true;
		java.util.regex.Matcher title = TITLE.matcher(line);
		// An awakening title only stores a pending name and a timestamp; the slot changes only
		// when a ▸ line with a /warp command follows within 1.5 s.
		if (title.matches()) {
			String t = title.group(1);
			pending = t.contains("замок") ? "Адский замок"
					: t.contains("редкая") ? "Редкая жила"
					: t.contains("Легендарная") ? "Легендарная шахта" : "Автошахта";
			headAt = now;
			return true;
		}
		if (now - headAt > 1_500) return false;
		if (line.isEmpty()) return true;
		// Inside the window, a line not starting with ▸ ends the block, while ▸ lines are claimed
		// even without a warp.
		if (!line.startsWith("▸")) return false;
		java.util.regex.Matcher warpLine = WARP.matcher(line);
		if (warpLine.find()) {
			name = pending;
			detail = "";
			place = null;
			// The target is whatever word follows /warp, so it may differ from mine or castle;
			// Confirm then shows its generic question.
			warp = warpLine.group(1);
			until = now + LIFE;
		}
		return true;
	}

	private static final Pattern TITLE = Pattern.compile(
			"^QUAVAVIO ?[-—] ?(.*(?:пробудился|обновилась|редкая жила|шахта открыта).*)$");
	private static final Pattern WARP = Pattern.compile("/warp ([A-Za-z0-9_]+)");
	private static final long LIFE = 180_000;
	private static String pending = "";
	private static long headAt;

	/** Known awakenings are mine/castle teleports. A known aircraft has no
	 *  warp, so the same slot shows its detail and can place a waypoint instead. */
	private static void air(String message, long now) {
		// Clearing warp makes active() false, so F6 sets a waypoint instead of opening Confirm.
		name = airName; detail = message; warp = ""; until = now + LIFE;
	}

	private static boolean active() { return !warp.isEmpty() && System.currentTimeMillis() < until; }
	private static boolean visible() { return (!warp.isEmpty() || !detail.isEmpty())
			&& System.currentTimeMillis() < until; }

	public static void tick(net.minecraft.class_310 client) {
		// When field_1687 is null, the slot and the waypoint are cleared on every tick.
		if (client.field_1687 == null) { warp = ""; detail = ""; place = null; mark = null; }
		boolean f6 = net.minecraft.class_3675.method_15987(
				client.method_22683().method_4490(), 295);
		// Acts only on the press edge, and only when no ChatNotice action is active, field_1724 is
		// non-null and field_1755 is null.
		if (f6 && !keyDown && !ChatNotice.actionActive() && client.field_1724 != null
				&& client.field_1755 == null) {
			// A teleport confirmation comes first, then placing newly shown coordinates; any other
			// press removes the mark, which also turns an already placed waypoint off.
			if (active()) client.method_1507(new Confirm(name, warp));
			else if (visible() && place != null && !java.util.Arrays.equals(place, mark)) {
				// A known aircraft and its beam use one temporary waypoint; it
				// only wins while that event is actually on screen.
				mark = place;
				markName = name;
				// The waypoint lasts 10 minutes; render drops it after that.
				markUntil = System.currentTimeMillis() + 600_000;
			}
			else mark = null;
		}
		keyDown = f6;
	}

	static int free() {
		// Gives the y where the next panel may start: the event panel fills 8 to 56, and the
		// waypoint card adds 42 (34 high plus a gap).
		int y = visible() ? 56 : 8;
		return mark != null ? y + 42 : y;
	}

	static void render(net.minecraft.class_4587 m, net.minecraft.class_310 client) {
		// Expiry is checked before the early returns, so a mark times out even while drawing is
		// skipped.
		if (mark != null && System.currentTimeMillis() > markUntil) mark = null;
		if (client.field_1687 == null || client.field_1724 == null
				|| client.field_1755 != null || client.field_1690.field_1866) return;
		if (visible()) {
			if (!warp.isEmpty()) {
				String title = name.equals("Автошахта") ? "Автошахта обновилась"
						: name.equals("Редкая жила") ? "В автошахте редкая жила"
						: name.equals("Легендарная шахта") ? "Легендарная автошахта"
						: name;
				// Mine events get a cyan ШАХТА tag and all others an amber ИВЕНТ tag.
				boolean mine = warp.equalsIgnoreCase("mine") || name.contains("шахта")
						|| name.contains("жила");
				ChatNotice.panel(m, 8, 8, 230, "info", mine ? "ШАХТА" : "ИВЕНТ",
						title, "F6 · телепортироваться", mine ? 0x38d9e0 : 0xffb524);
			} else {
				// Aircraft have no teleport: the hint depends on whether a
				// waypoint is known and already placed.
				String note = place == null ? "Ищи через /rtp" :
						java.util.Arrays.equals(place, mark) ? "F6 · убрать метку"
						: "F6 · поставить метку";
				ChatNotice.panel(m, 8, 8, 230, "info", name.toUpperCase(java.util.Locale.ROOT),
						detail, note, 0xffb524);
			}
		}
		if (mark != null) gps(m, client);
	}

	/** Draws the waypoint card with distance and a direction arrow, and a
	 *  projected beam above the marked position. */
	private static void gps(net.minecraft.class_4587 m, net.minecraft.class_310 client) {
		int sw = client.method_22683().method_4486(), sh = client.method_22683().method_4502();
		// Offsets to the block centre, horizontal only; height does not count toward the distance.
		double dx = mark[0] + 0.5 - client.field_1724.method_23317();
		double dz = mark[2] + 0.5 - client.field_1724.method_23321();
		int dist = (int) Math.hypot(dx, dz);
		// Only a dimension path of overworld counts as the waypoint's world; elsewhere the card
		// shows a hint and no arrow or beam.
		boolean sameWorld = client.field_1687.method_27983().method_29177()
				.method_12832().equals("overworld");
		// Coming within 6 blocks counts as arrival and removes the mark.
		if (sameWorld && dist < 6) { mark = null; return; }
		int top = visible() ? 56 : 8;
		UiDraw.rounded(m, 8, top, 150, 34, 8, 0x38ffffff);
		UiDraw.rounded(m, 9, top + 1, 148, 32, 7, 0xda18102e);
		client.field_1772.method_1720(m, client.field_1772.method_27523(markName, 112),
				42, top + 7, 0xffffc428);
		client.field_1772.method_1720(m, sameWorld ? dist + " м"
				: "в обычном мире", 42, top + 20, 0xffffffff);
		if (!sameWorld) return;
		// Bearing to the target minus field_6031, applied as a z-axis quaternion built from half
		// the angle. A target straight ahead gives an offset of 0, and the arrow points up.
		float offset = (float) (Math.toDegrees(Math.atan2(-dx, dz)) - client.field_1724.field_6031);
		double half = Math.toRadians(offset) / 2;
		m.method_22903();
		m.method_22904(25, top + 17, 0);
		m.method_22907(new net.minecraft.class_1158(0, 0,
				(float) Math.sin(half), (float) Math.cos(half)));
		// Nine widening rows form the arrow head above a 5-px-wide shaft.
		for (int i = 0; i < 9; i++) UiDraw.rect(m, -i * 0.8f - .5f, -11 + i,
				i * 0.8f + .5f, -10 + i, 0xffffc428);
		UiDraw.rect(m, -2.5f, -2f, 2.5f, 10, 0xffffc428);
		m.method_22909();
		net.minecraft.class_4184 camera = client.field_1773.method_19418();
		// Projects the mark's base and a point 90 blocks above it; if either is null, no beam is
		// drawn.
		float[] low = RaidAlert.project(camera, client.field_1690.field_1826, sw, sh,
				new net.minecraft.class_243(mark[0] + .5, mark[1], mark[2] + .5));
		float[] high = RaidAlert.project(camera, client.field_1690.field_1826, sw, sh,
				new net.minecraft.class_243(mark[0] + .5, mark[1] + 90, mark[2] + .5));
		if (low == null || high == null) return;
		// pulse swings from 0 to 1 with a period of about 1.13 s (2π·180 ms) and widens the glow
		// by up to 4 px.
		float pulse = .5f + .5f * (float) Math.sin((System.currentTimeMillis() % 100_000) / 180.0);
		// The beam is cut into 48 slices so alpha can fade from 150 at the base toward 0 at the
		// top. Slices fully above or below the screen are skipped.
		for (int i = 0; i < 48; i++) {
			float a = i / 48f, b = (i + 1) / 48f;
			float x = low[0] + (high[0] - low[0]) * ((a + b) / 2);
			float y0 = low[1] + (high[1] - low[1]) * a;
			float y1 = low[1] + (high[1] - low[1]) * b;
			float top1 = Math.min(y0, y1), bottom1 = Math.max(y0, y1);
			if (bottom1 < 0 || top1 > sh) continue;
			int alpha = (int) (150 * (1 - a));
			UiDraw.rect(m, x - 5 - 2 * pulse, top1, x + 5 + 2 * pulse, bottom1,
					(alpha / 3 << 24) | 0x2f9bff);
			UiDraw.rect(m, x - 1.5f, top1, x + 1.5f, bottom1, (alpha << 24) | 0xa8e4ff);
		}
		String tag = markName + " " + dist + " м";
		client.field_1772.method_1720(m, tag, low[0] - client.field_1772.method_1727(tag) / 2.0f,
				low[1] - 12, 0xff8fd8ff);
	}

	/**
	 * Only ДА sends /warp and clears warp, so the same event cannot reopen the dialog; НЕТ just
	 * closes and leaves the event active until it expires.
	 */
	private static final class Confirm extends net.minecraft.class_437 {
		private final String title, target;

		Confirm(String title, String target) {
			super(new net.minecraft.class_2585("Телепорт"));
			this.title = title;
			this.target = target;
		}

		@Override
		protected void method_25426() {
			int y = field_22790 / 2 + 8;
			method_25411(new PillButton(field_22789 / 2 - 115, y, 112, 20, "ДА", true, // NO_I18N
					button -> {
				field_22787.method_1507(null);
				if (field_22787.field_1724 != null)
					field_22787.field_1724.method_3142("/warp " + target);
				warp = "";
			}));
			method_25411(new PillButton(field_22789 / 2 + 3, y, 112, 20, "НЕТ", true, // NO_I18N
					button -> field_22787.method_1507(null)));
		}

		@Override
		public void method_25394(net.minecraft.class_4587 m, int mouseX, int mouseY, float delta) {
			method_25420(m);
			boolean mine = target.equalsIgnoreCase("mine");
			boolean castleTarget = target.equalsIgnoreCase("castle");
			String question = mine ? "Отправиться в автошахту?"
					: castleTarget ? "Отправиться в адский замок?"
					: "Отправиться на событие?";
			String note = castleTarget ? "Замок пробудился, успей первым"
					: !mine ? "«" + title + "»"
					: title.equals("Редкая жила") ? "Там сейчас редкая жила"
					: title.equals("Легендарная шахта") ? "Там сейчас легендарные руды"
					: "Шахта только что обновилась";
			ChatNotice.panel(m, field_22789 / 2 - 115, field_22790 / 2 - 42, 230,
					"info", "ТЕЛЕПОРТ", question, note, 0xffb524);
			super.method_25394(m, mouseX, mouseY, delta);
		}

		@Override
		public boolean method_25421() { return false; }
	}
}
