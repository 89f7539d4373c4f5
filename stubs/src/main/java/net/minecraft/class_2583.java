// Stand-in for Minecraft 1.16.5 (intermediary names): Style. Only what the mod uses, plus its JSON
// form for the text serializer.
package net.minecraft;

import com.google.gson.JsonObject;

/**
 * Has no font, so fromJson drops a "font" key and toJson never writes one; the game's Style keeps
 * a font.
 */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null);
    final class_5251 field_11855;
    final Boolean field_11856, field_11852, field_11851, field_11857, field_11861;
    final class_2558 field_11853;
    final class_2568 field_11858;
    final String field_11859;

    class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, class_2558 click, class_2568 hover, String insertion) {
        this.field_11855 = color;
        this.field_11856 = bold;
        this.field_11852 = italic;
        this.field_11851 = underlined;
        this.field_11857 = strikethrough;
        this.field_11861 = obfuscated;
        this.field_11853 = click;
        this.field_11858 = hover;
        this.field_11859 = insertion;
    }

    public class_5251 method_10973() { return field_11855; }
    public boolean method_10984() { return field_11856 == Boolean.TRUE; }
    public boolean method_10966() { return field_11852 == Boolean.TRUE; }
    public class_2558 method_10970() { return field_11853; }
    public class_2568 method_10969() { return field_11858; }
    public String method_10955() { return field_11859; }

    public boolean method_10967() {
        // Any style with all nine properties null counts as empty here, while the game's Style
        // checks identity with the empty instance.
        return this.equals(field_24360);
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, field_11856, field_11852, field_11851, field_11857, field_11861, field_11853, field_11858, field_11859);
    }

    public class_2583 method_10977(class_124 color) {
        return method_27703(color == null ? null : class_5251.method_27718(color));
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(field_11855, bold, field_11852, field_11851, field_11857, field_11861, field_11853, field_11858, field_11859);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(field_11855, field_11856, italic, field_11851, field_11857, field_11861, field_11853, field_11858, field_11859);
    }

    public class_2583 method_10958(class_2558 click) {
        return new class_2583(field_11855, field_11856, field_11852, field_11851, field_11857, field_11861, click, field_11858, field_11859);
    }

    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(field_11855, field_11856, field_11852, field_11851, field_11857, field_11861, field_11853, hover, field_11859);
    }

    public class_2583 method_27706(class_124 f) {
        switch (f) {
            case field_1067: return method_10982(true);
            case field_1056: return method_10978(true);
            case field_1073: return new class_2583(field_11855, field_11856, field_11852, true, field_11857, field_11861, field_11853, field_11858, field_11859);
            case field_1055: return new class_2583(field_11855, field_11856, field_11852, field_11851, true, field_11861, field_11853, field_11858, field_11859);
            case field_1051: return new class_2583(field_11855, field_11856, field_11852, field_11851, field_11857, true, field_11853, field_11858, field_11859);
            case field_1070: return field_24360;
            default: return method_10977(f);
        }
    }

    public class_2583 method_27705(class_124... formattings) {
        class_2583 style = this;
        for (class_124 f : formattings) style = style.method_27706(f);
        return style;
    }

    /** This style with each unset property taken from parent. */
    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return new class_2583(field_11855 != null ? field_11855 : parent.field_11855,
            field_11856 != null ? field_11856 : parent.field_11856, field_11852 != null ? field_11852 : parent.field_11852,
            field_11851 != null ? field_11851 : parent.field_11851, field_11857 != null ? field_11857 : parent.field_11857,
            field_11861 != null ? field_11861 : parent.field_11861, field_11853 != null ? field_11853 : parent.field_11853,
            field_11858 != null ? field_11858 : parent.field_11858, field_11859 != null ? field_11859 : parent.field_11859);
    }

    static class_2583 fromJson(JsonObject o) {
        class_5251 color = o.has("color") ? class_5251.method_27719(o.get("color").getAsString()) : null;
        class_2558 click = null;
        if (o.has("clickEvent")) {
            JsonObject c = o.getAsJsonObject("clickEvent");
            class_2558.class_2559 action = class_2558.class_2559.method_10848(c.get("action").getAsString());
            // Reads value without a check, so a missing value throws; the game's serializer skips
            // such a click event, and also one whose action is not user-definable.
            if (action != null) click = new class_2558(action, c.get("value").getAsString());
        }
        class_2568 hover = null;
        if (o.has("hoverEvent")) {
            JsonObject h = o.getAsJsonObject("hoverEvent");
            // Keeps the raw contents for any action name; the game's HoverEvent parses them by
            // action and drops an event with an unknown action.
            hover = new class_2568(h.get("action").getAsString(), h.has("contents") ? h.get("contents") : h.get("value"));
        }
        return new class_2583(color, bool(o, "bold"), bool(o, "italic"), bool(o, "underlined"), bool(o, "strikethrough"),
            bool(o, "obfuscated"), click, hover, o.has("insertion") ? o.get("insertion").getAsString() : null);
    }

    private static Boolean bool(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsBoolean() : null;
    }

    void toJson(JsonObject o) {
        // Always writes hex, while the game writes a named color such as red by its name.
        if (field_11855 != null) o.addProperty("color", String.format("#%06X", field_11855.method_27716()));
        if (field_11856 != null) o.addProperty("bold", field_11856);
        if (field_11852 != null) o.addProperty("italic", field_11852);
        if (field_11851 != null) o.addProperty("underlined", field_11851);
        if (field_11857 != null) o.addProperty("strikethrough", field_11857);
        if (field_11861 != null) o.addProperty("obfuscated", field_11861);
        if (field_11853 != null) {
            JsonObject c = new JsonObject();
            c.addProperty("action", field_11853.method_10845().method_10846());
            c.addProperty("value", field_11853.method_10844());
            o.add("clickEvent", c);
        }
        if (field_11858 != null) {
            JsonObject h = new JsonObject();
            h.addProperty("action", field_11858.action);
            h.add("contents", field_11858.contents);
            o.add("hoverEvent", h);
        }
        if (field_11859 != null) o.addProperty("insertion", field_11859);
    }

    @Override
    public boolean equals(Object o) {
        // Hover events compare by identity, as class_2568 defines no equals; the game's HoverEvent
        // compares action and contents.
        if (!(o instanceof class_2583)) return false;
        class_2583 s = (class_2583) o;
        return java.util.Objects.equals(field_11855, s.field_11855) && java.util.Objects.equals(field_11856, s.field_11856)
            && java.util.Objects.equals(field_11852, s.field_11852) && java.util.Objects.equals(field_11851, s.field_11851)
            && java.util.Objects.equals(field_11857, s.field_11857) && java.util.Objects.equals(field_11861, s.field_11861)
            && java.util.Objects.equals(field_11853, s.field_11853) && java.util.Objects.equals(field_11858, s.field_11858)
            && java.util.Objects.equals(field_11859, s.field_11859);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_11855, field_11856, field_11852, field_11853, field_11859);
    }
}
