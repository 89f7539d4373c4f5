/*
 * Keeps the most recent "esc" and "menu" objects together with the time each arrived, and gives
 * lenient readers for their fields. packet() stores the objects, while get() and menu() return
 * them only while they are under 20 seconds old.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Последние пакеты «esc» и «menu» и чтение полей из них. */
public final class EscData {
    private EscData() {}
    /**
     * Both objects are volatile so readers on another thread see the newest reference; each object
     * and its timestamp are still written as two separate steps.
     */
    private static volatile JsonObject esc, menu;
    private static volatile long escAt, menuAt;

    public static void packet(String name, JsonObject data) {
        if ("esc".equals(name)) { esc = data; escAt = System.currentTimeMillis(); }
        else if ("menu".equals(name)) { menu = data; menuAt = System.currentTimeMillis(); }
    }

    /** Данные считаются свежими 20 секунд после прихода, потом — null. */
    static JsonObject get() { return System.currentTimeMillis() - escAt < 20000 ? esc : null; }
    /**
     * Before any menu packet, menuAt is 0, so the age is huge and the result is null.
     */
    static JsonObject menu() { return System.currentTimeMillis() - menuAt < 20000 ? menu : null; }

    static int number(JsonObject data, String key, int def) {
        JsonElement e = data == null ? null : data.get(key);
        // A missing key, a JSON null, or a value that getAsInt rejects (an object, or the text
        // "abc") all give def.
        try { return e == null || e.isJsonNull() ? def : e.getAsInt(); } catch (RuntimeException ex) { return def; }
    }

    static String text(JsonObject data, String key) {
        JsonElement e = data == null ? null : data.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject part(JsonObject data, String key) {
        JsonElement e = data == null ? null : data.get(key);
        // Only an object value is returned; an array or a primitive gives null.
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }
}
