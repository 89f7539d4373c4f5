/*
 * Renders chat visuals into sprites: message plates with word wrap, tab bars, the player action
 * menu, a time label and the direct-message bar. Each builder opens an image with HudArt.start,
 * draws through the Graphics2D held in HudArt.g, and returns HudArt.done. Widths needed before the
 * image exists are measured on a throwaway 1x1 Graphics2D that is swapped into HudArt.g and then
 * restored. PNG textures load lazily through one shared cache. Static fields (layout, TAB_X) keep
 * the geometry of the last drawn message and tabs so click handling can read it after drawing.
 */
package net.quavavio.autoconnect.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** Отрисовка чата: плашки сообщений, вкладки, меню действий, поле ЛС (через HudArt). */
final class ChatArt {
	private ChatArt() {}

	/** Цвета текста и подсказок. */
	static final int TEXT = 0xF2EFFA, MUTED = 0xA8A0BC, DIM = 0x6F6884, GOLD = 0xFFC95A;
	/** Статусные акценты. */
	static final int GREEN = 0x4ADE80, VIOLET = 0x8B5CF6;
	/** Высоты строк: первая / шаг переноса / заголовок. */
	static final float FIRST = 30, NEXT = 22, HEAD = 20;

	/** Кэш текстур; отсутствующие тоже запоминаются (null), чтобы не искать их заново. */
	private static final Map<String, BufferedImage> IMAGES = new HashMap<>();

	/** PNG из ресурсов (кэш); null — файла нет или он не читается. */
	static BufferedImage image(String path) {
		// Uses containsKey instead of a null check on get, so a path whose lookup failed stays
		// cached as null and is not retried.
		if (IMAGES.containsKey(path)) return IMAGES.get(path);
		BufferedImage img;
		try (InputStream in = ChatArt.class.getResourceAsStream(path)) {
			// A missing resource yields null without reading, and ImageIO.read also returns null
			// when no decoder accepts the data. Any failure while reading is caught and stored as
			// null too, so callers must handle a null image.
			img = (in == null) ? null : ImageIO.read(in);
		} catch (Throwable t) { img = null; }
		IMAGES.put(path, img);
		return img;
	}

	static Font font(int weight, float size) { return TabSite.manrope(weight, size); }

	/** Текущий Graphics2D кадра (из HudArt). */
	private static Graphics2D g() { return HudArt.g; }

	/** Ширина строки заданным шрифтом. */
	private static float tw(String s, Font f) { return TabSite.w(s, f); }

	/** Текст с альфой 0..255; возвращает x после него. */
	private static float text(String s, float x, float y, Font f, int rgb, int alpha) {
		g().setFont(f);
		g().setColor(TabSite.c(rgb, alpha));
		g().drawString(s, x, y);
		return x + tw(s, f);
	}

	/** Растянуть картинку в прямоугольник; nearest — без сглаживания пикселей. */
	private static void image(BufferedImage img, float x, float y, float w, float h, boolean nearest) {
		// The previous interpolation hint is saved and put back afterwards so this draw does not
		// change filtering for later draws; when none was set, bicubic is restored in its place.
		Object was = g().getRenderingHint(RenderingHints.KEY_INTERPOLATION);
		g().setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				nearest ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
						: RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		AffineTransform t = AffineTransform.getTranslateInstance(x, y);
		// Scale factors map the source size onto w×h; a 16×16 emoji drawn at 18×18 scales by 1.125
		// on both axes.
		t.scale(w / img.getWidth(), h / img.getHeight());
		g().drawImage(img, t, null);
		g().setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				was == null ? RenderingHints.VALUE_INTERPOLATION_BICUBIC : was);
	}

	/** Плашка-наклейка из PNG по высоте; возвращает x после. Нет файла — x как есть. */
	static float plate(String name, float x, float cy, float h) {
		BufferedImage img = image("/assets/quavavio/textures/tab/" + name + ".png");
		if (img == null) return x;
		// Width keeps the PNG aspect ratio at the requested height: a 40×20 image at h=17 becomes
		// 34 wide. The plate is centred vertically on cy.
		float w = img.getWidth() * h / img.getHeight();
		image(img, x, cy - h / 2, w, h, true);
		return x + w;
	}

	/**
	 * Gives the width plate() would draw, without drawing. It is 0 when the file is missing,
	 * matching plate() returning x unchanged, so prefix() stays aligned with the drawing.
	 */
	static float plateWidth(String name, float h) {
		BufferedImage img = image("/assets/quavavio/textures/tab/" + name + ".png");
		return img == null ? 0 : img.getWidth() * h / img.getHeight();
	}

	/** Текстовая пилюля на цветном фоне. Возвращает x после неё. */
	static float pill(String s, float x, float cy, Font f, int fg, int bg, int bgAlpha) {
		// The pill is the text plus 6 px padding on each side and a fixed 17 px height, centred on
		// cy. The text baseline sits 4.3 px below the centre.
		float w = tw(s, f) + 12, h = 17;
		g().setColor(TabSite.c(bg, bgAlpha));
		g().fill(HudArt.round(x, cy - h / 2, w, h, 5));
		text(s, x + 6, cy + 4.3f, f, fg, 255);
		return x + w;
	}

	// ---- смайлы ----
	/** Диапазон символов частной области Unicode, в котором сидят смайлы-наклейки. */
	static final char FIRST_EMOJI = 0xF040;
	static final int EMOJI = 8;

	/**
	 * Half-open range, so with EMOJI = 8 the accepted chars are 0xF040 through 0xF047.
	 */
	static boolean emoji(char c) { return c >= FIRST_EMOJI && c < FIRST_EMOJI + EMOJI; }

	static BufferedImage emojiImage(char c) {
		// Per-emoji files are numbered from 0 by their offset from FIRST_EMOJI; a folder texture
		// wins over the sheet when both exist.
		BufferedImage folder = image("/assets/quavavio/textures/chat/emoji/" + (c - FIRST_EMOJI) + ".png");
		if (folder != null) return folder;
		// Запасной вариант: общий лист смайлов, квадратные кадры по высоте листа.
		BufferedImage sheet = image("/assets/quavavio_autoconnect/textures/font/chat-emoji.png");
		if (sheet == null) return null;
		// Frames are square, with a side equal to the sheet height. A 16 px tall sheet gives char
		// 0xF042 the 16×16 frame starting at x = 32.
		int fr = sheet.getHeight();
		return sheet.getSubimage((c - FIRST_EMOJI) * fr, 0, fr, fr);
	}

	/** Сообщение для отрисовки плашкой. */
	static final class Message {
		String channel, implus, rank, nick, title;
		String body;
		int nickColor = 0xF2EFFA;
		/**
		 * system greys the body text, quiet lowers body alpha to 130, and mine turns off mention
		 * highlighting of me.
		 */
		boolean system, quiet, mine;
		String me; // свой ник — для подсветки упоминаний в чужих сообщениях
		/**
		 * Repeat counter; values above 1 add a ×N pill after the body.
		 */
		int count = 1;
	}

	/** Геометрия последней отрисованной плашки. */
	static final class Layout {
		/**
		 * headX is -1 for messages without a nick, otherwise the x where the nick block starts.
		 * nickEnd is the x where the nick text ends.
		 */
		float headX = -1, nickEnd, height;
		int lines;
	}

	/** Часть тела сообщения (текст/смайл/упоминание) для переноса по словам. */
	private static final class Piece { String text; boolean emoji, gold; char c; }

	/** Режет тело на слова и смайлы; свой ник (от 3 символов) выделяется упоминанием. */
	private static List<Piece> pieces(String body, String me) {
		List<Piece> out = new ArrayList<>();
		StringBuilder word = new StringBuilder();
		// Matching runs on a Locale.ROOT lower-cased copy so mentions are case-insensitive, while
		// the mention text is cut from the original body to keep its casing.
		String lower = body.toLowerCase(Locale.ROOT);
		String ml = me == null ? null : me.toLowerCase(Locale.ROOT);
		for (int i = 0; i < body.length(); ) {
			char c = body.charAt(i);
			// The mention check runs before the emoji and private-use checks, so it wins at any
			// position; names shorter than 3 chars are never highlighted.
			if (ml != null && ml.length() >= 3 && lower.startsWith(ml, i)) {
				flush(word, out);
				Piece p = new Piece(); p.text = body.substring(i, i + me.length()); p.gold = true;
				out.add(p);
				i += me.length();
				continue;
			}
			if (emoji(c)) {
				flush(word, out);
				Piece p = new Piece(); p.emoji = true; p.c = c; out.add(p);
			} else if (c < 0xE000 || c > 0xF8FF) { // символы частной области не показываем
				// The space is appended before flushing, so each word piece carries its trailing
				// space and extra spaces become one-space pieces. The wrap code relies on this to
				// skip blank pieces at line starts.
				if (c == ' ') { word.append(c); flush(word, out); }
				else word.append(c);
			}
			i++;
		}
		flush(word, out);
		return out;
	}

	private static void flush(StringBuilder word, List<Piece> out) {
		// Skips an empty buffer so no empty pieces are emitted; the builder is reset for the next
		// word.
		if (word.length() == 0) return;
		Piece p = new Piece(); p.text = word.toString(); out.add(p);
		word.setLength(0);
	}

	/** Раскладка последней отрисованной плашки — для хит-тестов. */
	static Layout layout = new Layout();

	/**
	 * Плашка сообщения: пилюля канала, плашки implus и звания, ник, титул, тело;
	 * смайлы — наклейками, упоминания — золотой пилюлей. Перенос по словам; HUD-спрайт.
	 */
	static HudArt.Sprite message(Message m, float maxW) {
		Font head = font(800, 15), info = font(500, 15), sub = font(600, 12.5f), tag = font(800, 10.5f), nickBold = font(800, 15);
		// Own messages pass null as the name, so they never highlight mentions.
		List<Piece> parts = pieces(m.body == null ? "" : m.body, m.mine ? null : m.me);

		// Шаг 1. Считаем, сколько строк набежит (замер на временном Graphics).
		BufferedImage s = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D was = HudArt.g; HudArt.g = s.createGraphics();
		// Pass 1 starts w at the header width and counts wraps. It must use the same widths and
		// wrap rule as pass 2, or the image height will not match the drawn lines.
		float indent = 28, w = prefix(m, head, sub, tag); int lines = 1;
		for (Piece p : parts) {
			// An emoji takes a fixed 20 px, and a mention adds 8 px for its pill padding.
			float ww = p.emoji ? 20 : tw(p.text, p.gold ? nickBold : info) + (p.gold ? 8 : 0);
			// Wraps only when the line already holds something past the 28 px indent. A piece
			// wider than maxW therefore sits alone on its line and overflows instead of wrapping
			// again.
			if (w + ww > maxW && w > indent + 1) {
				lines++; w = indent; // перенос: новая строка с отступа
				if (p.emoji || !p.text.trim().isEmpty()) w += ww; // пробел в начале строки не считаем
			} else w += ww;
		}
		HudArt.g.dispose(); HudArt.g = was;
		// Height grows by NEXT per extra line: 3 lines give 30 + 2×22 = 74.
		float hgt = FIRST + (lines - 1) * NEXT;
		// Запас справа: 60 px сверх maxW.
		BufferedImage out = HudArt.start(maxW + 60, hgt, 2);

		// Шаг 2. Рисуем с тем же переносом.
		Layout lay = new Layout(); lay.lines = lines; lay.height = hgt;
		// shift is the vertical centre of the first line; text baselines sit 5.3 px below it.
		float shift = 15;
		float x = 0;
		int bodyAlpha = m.quiet ? 130 : 255;
		// channel must be non-null, and an empty one omits the pill. Each known channel name
		// selects its own accent, any other name gets the default one, and only ЛС uses white
		// text.
		if (!m.channel.isEmpty()) {
			int accent = m.channel.equals("КЛАН") ? 0x4ADE80 : m.channel.equals("ЛС") ? 0x8B5CF6
					: m.channel.equals("ГЛОБАЛ") ? 0xFBBF24 : 0x38BDF8;
			x = pill(m.channel, x, shift, tag, m.channel.equals("ЛС") ? 0xFFFFFF : 0x0B0A12, accent, 230) + 7;
		}
		if (m.nick != null) {
			lay.headX = x;
			float nx = x + 28; // отступ 28 px перед плашками и ником
			// The gaps after plates (5 after implus, 7 after rank) are added even when the PNG is
			// missing, and prefix() adds them the same way.
			if (m.implus != null) nx = plate("implus/" + m.implus, nx, shift, 17) + 5;
			if (m.rank != null) nx = plate("rank/" + m.rank, nx, shift, 17) + 7;
			x = text(m.nick, nx, shift + 5.3f, head, m.nickColor, 255);
			lay.nickEnd = x;
			if (m.title != null && !m.title.isEmpty()) x = text(" · " + m.title, x, shift + 5, sub, 0xC4B5FD, 220);
			x = text(":  ", x, shift + 5.3f, info, MUTED, 255);
		} else {
			lay.headX = -1;
			x += m.system ? 0 : 0;
		}
		float y = shift + 5.3f;
		for (Piece p : parts) {
			float ww = p.emoji ? 20 : tw(p.text, p.gold ? nickBold : info) + (p.gold ? 8 : 0);
			// Mirrors the counting pass so the drawn lines match the height computed above.
			if (x + ww > maxW && x > indent + 1) {
				x = indent; y += NEXT;
				if (!p.emoji && p.text.trim().isEmpty()) continue; // пробел в начале строки не рисуем
			}
			if (p.emoji) {
				BufferedImage img = emojiImage(p.c);
				// Sources up to 32 px wide use nearest-neighbour scaling to keep pixel edges
				// sharp, while larger ones are smoothed. A missing image leaves an empty 20 px
				// gap.
				if (img != null) image(img, x + 1, y - 15, 18, 18, img.getWidth() <= 32);
			} else if (p.gold) {
				// упоминание своего ника: золотая пилюля и тёмные буквы
				g().setColor(TabSite.c(GOLD, 235));
				// The pill is 4 px narrower than the reserved width, which leaves a gap before the
				// next piece; the text is inset 2 px.
				g().fill(HudArt.round(x, y - 13.5f, ww - 4, 18, 5));
				text(p.text, x + 2, y, nickBold, 0x1A1206, 255);
			} else {
				text(p.text, x, y, info, m.system ? MUTED : TEXT, bodyAlpha);
			}
			x += ww;
		}
		// The counter pill follows the end of the last line, 6 px after the body.
		if (m.count > 1) pill("×" + m.count, x + 6, y - 4.5f, tag, 0xE9D5FF, 0x7C3AED, 150);
		// layout is replaced only after drawing finishes, so readers see the geometry of the most
		// recent complete message.
		layout = lay;
		return HudArt.done(out);
	}

	/** Ширина префикса до тела (для переноса и авто-высоты). */
	private static float prefix(Message m, Font head, Font sub, Font tag) {
		// Mirrors the header drawing in message() step by step: channel pill (text + 12) plus a 7
		// px gap, the 28 px indent, plates with their gaps, nick, optional title and the
		// separator. Any change there must be repeated here.
		float x = 0;
		if (!m.channel.isEmpty()) x += tw(m.channel, tag) + 12 + 7;
		if (m.nick != null) {
			float nx = x + 28;
			if (m.implus != null) nx += plateWidth("implus/" + m.implus, 17) + 5;
			if (m.rank != null) nx += plateWidth("rank/" + m.rank, 17) + 7;
			nx += tw(m.nick, head);
			if (m.title != null && !m.title.isEmpty()) nx += tw(" · " + m.title, sub);
			x = nx + tw(":  ", font(500, 15));
		}
		return x;
	}

	/** Горизонтальные вкладки-пилюли, активная фиолетовая; у вкладок с непрочитанным — бейдж
	 * (у третьей зелёный). Границы вкладок сохраняются в TAB_X для кликов. */
	static HudArt.Sprite tabs(String[] names, int[] unread, int active) {
		Font f = font(700, 13.5f), nb = font(800, 11);
		float gap = 8, x = 0;
		float[] w = new float[names.length];
		// замер на временном Graphics
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D was = HudArt.g; HudArt.g = scratch.createGraphics();
		for (int i = 0; i < names.length; i++)
			w[i] = tw(names[i], f) + 26 + (unread[i] > 0 ? 24 : 0);
		HudArt.g.dispose(); HudArt.g = was;
		// The total also counts the gap after the last tab.
		float tot = 0; for (float v : w) tot += v + gap;
		BufferedImage out = HudArt.start(tot, 30, 2);
		// Rebuilt with one [x, width] pair per tab, in drawing order.
		TAB_X = new float[names.length][];
		for (int i = 0; i < names.length; i++) {
			boolean on = i == active;
			g().setColor(on ? TabSite.c(0x7C3AED, 225) : TabSite.c(0xFFFFFF, 14));
			g().fill(HudArt.round(x, 0, w[i], 30, 9));
			float end = text(names[i], x + 13, 20, f, on ? 0xFFFFFF : MUTED, 255);
			if (unread[i] > 0) {
				g().setColor(TabSite.c(i == 2 ? GREEN : VIOLET, 235));
				g().fill(new Ellipse2D.Float(end + 6, 6, 18, 18));
				// Counts above 9 show as 9+. The text is centred on the badge middle at end + 15.
				String n = unread[i] > 9 ? "9+" : Integer.toString(unread[i]);
				text(n, end + 6 + 9 - tw(n, nb) / 2, 19.3f, nb, 0x0B0A12, 255);
			}
			TAB_X[i] = new float[]{ x, w[i] };
			x += w[i] + gap;
		}
		return HudArt.done(out);
	}

	/** Границы последних нарисованных вкладок [x,w] — для кликов мыши. */
	static float[][] TAB_X = new float[0][];

	/** Спрайт подписи времени. */
	static HudArt.Sprite time(String t) {
		Font f = font(600, 12);
		// Замер на временном Graphics.
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D was = HudArt.g; HudArt.g = scratch.createGraphics();
		float w = tw(t, f);
		HudArt.g.dispose(); HudArt.g = was;
		BufferedImage out = HudArt.start(w + 2, 16, 1);
		text(t, 1, 12, f, DIM, 255);
		return HudArt.done(out);
	}

	// ---- меню действий над игроком ----
	/** Пункты: id предмета, подпись. Пустой id — разделитель. */
	static final String[][] ITEMS = {
			{ "writable_book", "Написать в ЛС" },
			{ "totem_of_undying", "Добавить в друзья" },
			{ "ender_pearl", "Запрос на телепорт" },
			{ "paper", "Скопировать ник" },
			{ "", "" },
			{ "redstone", "Пожаловаться" },
	};

	static final float MENU_W = 270, MENU_TOP = 64, ITEM = 36, GAP = 13;

	/**
	 * Assumes exactly one separator in ITEMS: five items and one separator give 64 + 5×36 + 13 + 8
	 * = 265.
	 */
	static float menuHeight() { return MENU_TOP + (ITEMS.length - 1) * ITEM + GAP + 8; }

	/** Меню действий: звание, имя, подсказка, пункты по 36 px. */
	static HudArt.Sprite menu(String rank, String name, String hint, int hot, boolean added) {
		float h = menuHeight();
		BufferedImage out = HudArt.start(MENU_W, h, 16);
		HudArt.glow(HudArt.round(0, 0, MENU_W, h, 14), 0x000000, 150, 14);
		g().setColor(TabSite.c(0x1B1626, 244));
		g().fill(HudArt.round(0, 0, MENU_W, h, 14));
		g().setColor(TabSite.c(0xFFFFFF, 34));
		g().setStroke(new BasicStroke(1f));
		g().draw(HudArt.round(0.5f, 0.5f, MENU_W - 1, h - 1, 14));
		float x = 60;
		if (rank != null) x = plate("rank/" + rank, x, 22, 16) + 8;
		text(name, x, 28, font(800, 16), 0xFFFFFF, 255);
		if (hint != null) text(hint, 60, 47, font(600, 12), MUTED, 255);
		g().setColor(TabSite.c(0xFFFFFF, 22));
		g().fill(new Rectangle2D.Float(12, MENU_TOP - 6, MENU_W - 24, 1));
		float y = MENU_TOP;
		for (int i = 0; i < ITEMS.length; i++) {
			// Separators take GAP instead of ITEM, and itemY() must reproduce the same steps.
			if (ITEMS[i][0].isEmpty()) {
				g().fill(new Rectangle2D.Float(12, y + 6, MENU_W - 24, 1));
				y += GAP;
				continue;
			}
			boolean done = added && ITEMS[i][0].equals("totem_of_undying");
			// hot indexes ITEMS including the separator. A separator index never highlights,
			// because separators continue before this check.
			if (i == hot && !done) {
				g().setColor(TabSite.c(0xFFFFFF, 20));
				g().fill(HudArt.round(6, y + 1, MENU_W - 12, ITEM - 2, 8));
			}
			// уже в друзьях — пункт зелёный и без подсветки
			text(done ? "Уже в друзьях" : ITEMS[i][1], 46, y + 23, font(600, 14),
					done ? GREEN : (ITEMS[i][0].equals("redstone") ? 0xFF6B81 : TEXT), done ? 200 : 255);
			y += ITEM;
		}
		return HudArt.done(out);
	}

	/** y верха пункта меню i (для хит-теста). */
	static float itemY(int i) {
		float y = MENU_TOP;
		// Walks the same sequence as menu(): itemY(5) = 64 + 4×36 + 13 = 221 for the item after
		// the separator.
		for (int k = 0; k < i; k++) y += ITEMS[k][0].isEmpty() ? GAP : ITEM;
		return y;
	}

	// ---- поле ЛС — это сама плашка: «ЛС» ┃ ник… ; [Enter — отправить лично] ; × ----
	static HudArt.Sprite dm(String name) {
		Font tag = font(800, 11), nick = font(700, 14), hint = font(500, 11.5f), x = font(700, 17);
		String ex = "Enter — отправить лично";
		// Summed from the segments that cx advances through below, plus outer margins.
		float w = 14 + tw("ЛС", tag) + 12 + 10 + tw(name, nick) + 14 + tw(ex, hint) + 16 + tw("×", x) + 14;
		float h = 34;
		BufferedImage out = HudArt.start(w, h, 8);
		HudArt.glow(HudArt.round(0, 0, w, h, h / 2), 0x8B5CF6, 90, 8);
		g().setColor(TabSite.c(0x1B1626, 240));
		g().fill(HudArt.round(0, 0, w, h, h / 2));
		g().setColor(TabSite.c(0x8B5CF6, 200));
		g().setStroke(new BasicStroke(1.2f));
		// The outline is inset 0.6 px so the 1.2 px stroke stays inside the image; its radius 16.4
		// is h/2 minus that inset.
		g().draw(HudArt.round(0.6f, 0.6f, w - 1.2f, h - 1.2f, 16.4f));
		float cx = 8;
		cx = pill("ЛС", cx, h / 2, tag, 0xFFFFFF, 0x8B5CF6, 235) + 10;
		text(name, cx, 22, nick, 0xFFFFFF, 255);
		cx += tw(name, nick) + 14;
		text(ex, cx, 21.5f, hint, MUTED, 255);
		cx += tw(ex, hint) + 16;
		text("×", cx, 22, x, 0xFF8FA3, 255);
		return HudArt.done(out);
	}
}
