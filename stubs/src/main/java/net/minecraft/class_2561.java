// Stand-in for Minecraft 1.16.5 (intermediary names): Text. Only what the mod uses.
package net.minecraft;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Texts form a tree of an own string, a style and siblings; getString and both visitors walk it
 * depth first, own string before siblings in order, and stop at the first present result, with the
 * styled visitor combining each style with its parent's. The JSON adapter reads plain strings,
 * arrays, "text" and "translate" objects with "with", "extra" and style keys, and writes
 * "translate" or "text" the same way. Unlike the game, it throws on "score", "selector", "keybind"
 * and "nbt" objects, and an empty array yields null instead of a parse error.
 */
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    class_2583 method_10866();
    String method_10851();
    List<class_2561> method_10855();
    /** copy: the text itself, without style or siblings. */
    class_5250 method_27662();

    /** shallowCopy: the text itself, its style and (shared) siblings. */
    default class_5250 method_27661() {
        class_5250 copy = method_27662();
        copy.method_10862(method_10866());
        for (class_2561 sibling : method_10855()) copy.method_10852(sibling);
        return copy;
    }

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27657(part -> { out.append(part); return Optional.empty(); });
        return out.toString();
    }

    static class_2561 method_30163(String text) {
        return new class_2585(text);
    }

    default <T> Optional<T> method_27657(class_5348.class_5245<T> visitor) {
        Optional<T> own = visitor.accept(method_10851());
        if (own.isPresent()) return own;
        for (class_2561 sibling : method_10855()) {
            Optional<T> result = sibling.method_27657(visitor);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 parent) {
        class_2583 style = method_10866().method_27702(parent);
        Optional<T> own = visitor.accept(style, method_10851());
        if (own.isPresent()) return own;
        for (class_2561 sibling : method_10855()) {
            Optional<T> result = sibling.method_27658(visitor, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    default class_5481 method_30937() {
        return visitor -> method_27658((style, text) -> {
            for (int i = 0; i < text.length(); i++) {
                if (!visitor.accept(i, style, text.charAt(i))) return Optional.of(Boolean.FALSE);
            }
            return Optional.empty();
        }, class_2583.field_24360).isEmpty();
    }

    /** The game's JSON form of texts: strings, arrays, {"text"}, {"translate","with"}, style keys, "extra". */
    class class_2562 implements JsonDeserializer<class_5250>, JsonSerializer<class_2561> {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeHierarchyAdapter(class_2561.class, new class_2562()).create();

        public static String method_10867(class_2561 text) {
            return GSON.toJson(text, class_2561.class);
        }

        public static JsonElement method_10868(class_2561 text) {
            return GSON.toJsonTree(text, class_2561.class);
        }

        public static class_5250 method_10872(JsonElement json) {
            return GSON.fromJson(json, class_5250.class);
        }

        public static class_5250 method_10877(String json) {
            return GSON.fromJson(json, class_5250.class);
        }

        @Override
        public class_5250 deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            if (json.isJsonPrimitive()) return new class_2585(json.getAsString());
            if (json.isJsonArray()) {
                class_5250 text = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    class_5250 part = deserialize(e, type, context);
                    if (text == null) text = part;
                    else text.method_10852(part);
                }
                return text;
            }
            if (!json.isJsonObject()) throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            JsonObject o = json.getAsJsonObject();
            class_5250 text;
            if (o.has("text")) {
                text = new class_2585(o.get("text").getAsString());
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    Object[] args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        class_5250 arg = deserialize(with.get(i), type, context);
                        args[i] = arg instanceof class_2585 && arg.method_10866().method_10967() && arg.method_10855().isEmpty()
                            ? arg.method_10851() : arg;
                    }
                    text = new class_2588(key, args);
                } else {
                    text = new class_2588(key);
                }
            } else {
                throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            }
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) text.method_10852(deserialize(e, type, context));
            }
            text.method_10862(class_2583.fromJson(o));
            return text;
        }

        @Override
        public JsonElement serialize(class_2561 text, Type type, JsonSerializationContext context) {
            JsonObject o = new JsonObject();
            text.method_10866().toJson(o);
            if (text instanceof class_2588) {
                class_2588 t = (class_2588) text;
                o.addProperty("translate", t.method_11022());
                if (t.method_11023().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.method_11023()) {
                        with.add(arg instanceof class_2561 ? serialize((class_2561) arg, type, context) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", text.method_10851());
            }
            if (!text.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.method_10855()) extra.add(serialize(sibling, type, context));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
