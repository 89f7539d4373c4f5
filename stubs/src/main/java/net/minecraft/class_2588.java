// Stand-in for Minecraft 1.16.5 (intermediary names): TranslatableText, resolved through the
// stand-in's English table (class_2477). Only what the mod uses.
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2588 extends class_2554 {
    private static final Pattern field_11872 = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String field_11876;
    private final Object[] field_11875;

    public class_2588(String key) {
        this(key, new Object[0]);
    }

    public class_2588(String key, Object... args) {
        this.field_11876 = key;
        this.field_11875 = args;
    }

    public String method_11022() {
        return field_11876;
    }

    public Object[] method_11023() {
        return field_11875;
    }

    @Override
    public String method_10851() {
        String format = class_2477.method_10517().method_4679(field_11876);
        StringBuilder out = new StringBuilder();
        Matcher m = field_11872.matcher(format);
        int at = 0, next = 0;
        while (m.find()) {
            out.append(format, at, m.start());
            if ("%".equals(m.group(2))) {
                out.append('%');
            } else {
                // Any letter takes an argument, and an index past the arguments appends "null";
                // the game's TranslatableText rejects both and shows the format unfilled.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < field_11875.length ? field_11875[index] : null;
                out.append(arg instanceof class_2561 ? ((class_2561) arg).getString() : String.valueOf(arg));
            }
            at = m.end();
        }
        return out.append(format.substring(at)).toString();
    }

    @Override
    public class_5250 method_27662() {
        return new class_2588(field_11876, field_11875);
    }
}
