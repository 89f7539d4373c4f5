/*
 * Filters a visible chat message list in place. Messages whose normalised text was already seen in
 * the last 3 seconds are dropped, and when the remaining batch mixes refusal-like and success-like
 * texts only its last element is kept. Text is read by reflection through a getString method
 * resolved once and normalised by key(). Timestamps live in the static SEEN map, which persists
 * across calls.
 */
package net.quavavio.autoconnect.ui;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Убирает из чата повторы за последние 3 секунды. Если среди сообщений есть и отказ, и успех,
 * оставляет только последний элемент списка.
 */
public final class ChatDedupe {
	private ChatDedupe() {}

	/** Последние 3 секунды: текст → время. */
	private static final Map<String, Long> SEEN = new HashMap<>();

	private static final Pattern BAD = Pattern.compile(
			"нельзя|не мож|недостаточ|не хват|запрещ|подожди|заклинил|ошиб");
	private static final Pattern GOOD = Pattern.compile(
			"^\u2713|вскрыт|получен|успеш|куплен|выдан|готово");

	private static Method getString;

	/** getString() через рефлексию: у com.mojang.brigadier.Message, а без него — у класса
	 * самого объекта. Метод кэшируется. */
	static String text(Object message) throws Exception {
		// Resolved from the first message and reused for every later call; when the brigadier
		// class is absent, the first message's own class decides the lookup.
		if (getString == null) {
			Class<?> text;
			try {
				text = Class.forName("com.mojang.brigadier.Message");
			} catch (ClassNotFoundException e) {
				text = message.getClass();
			}
			getString = text.getMethod("getString");
		}
		return String.valueOf(getString.invoke(message));
	}

	/** Ключ сравнения: без цвета, без хвоста «(xN)». */
	private static String key(Object message) throws Exception {
		if (message == null) return "";
		// Strips § plus the following char and a trailing "(xN)" counter, so "Hi (x2)" and "Hi"
		// share a key; a null message maps to the empty key.
		return text(message).replaceAll("§.", "").replaceAll("\\s*\\(x\\d+\\)\\s*$", "").trim();
	}

	/**
	 * Удаляет из списка сообщения, уже виденные за последние 3 секунды; если в списке есть и
	 * отказ, и успех — оставляет один последний элемент. Ошибки глушатся.
	 */
	public static void collapse(List<?> visible) {
		// Any exception, including one from reflection or an unmodifiable list, is swallowed,
		// leaving the list as far as processing got.
		try {
			long now = System.currentTimeMillis();
			// Entries older than 3000 ms are dropped before checking.
			SEEN.values().removeIf(t -> now - t > 3000);
			Iterator<?> it = visible.iterator();
			while (it.hasNext()) {
				String k = key(it.next());
				if (SEEN.containsKey(k)) it.remove();
				// The timestamp is refreshed even for removed messages, so text that keeps
				// repeating within 3 s of its last sighting stays hidden. Duplicates inside the
				// same list are removed too.
				SEEN.put(k, now);
			}
			if (visible.size() < 2) return;
			boolean bad = false, good = false;
			for (Object v : visible) {
				String m = key(v).toLowerCase(Locale.ROOT);
				bad |= BAD.matcher(m).find();
				good |= GOOD.matcher(m).find();
			}
			if (bad && good) while (visible.size() > 1) visible.remove(0);
		} catch (Throwable ignored) {
		}
	}
}
