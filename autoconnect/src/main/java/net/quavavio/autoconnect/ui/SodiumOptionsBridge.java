/*
 * Drives Sodium's video-option pages entirely through reflection, so this class loads without
 * Sodium present; call available() before anything else. pages() supplies the pages and options()
 * flattens each page into its options. Options are read with kind, valueText and sliderFill, and
 * edited with click and slide, all dispatching on the suffix of the control's class name. Edits
 * stay pending on the option objects until applyAll commits them, runs any reload their flags ask
 * for and saves each distinct storage once. The translate methods map fixed English labels to
 * Russian for display.
 */
package net.quavavio.autoconnect.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_310;

public final class SodiumOptionsBridge {
    private SodiumOptionsBridge() {}

    /**
     * Probes for the pages class by name and never throws: any Throwable, linkage errors included,
     * counts as Sodium being absent.
     */
    public static boolean available() {
        try {
            Class.forName("me.jellysquid.mods.sodium.client.gui.SodiumGameOptionPages");
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Always returns exactly three pages in the order general, quality, advanced, each from a
     * static no-argument factory. A missing factory throws NoSuchMethodException rather than
     * giving a shorter list.
     */
    public static List<Object> pages() throws ReflectiveOperationException {
        Class<?> pages = Class.forName("me.jellysquid.mods.sodium.client.gui.SodiumGameOptionPages");
        List<Object> result = new ArrayList<>();
        result.add(pages.getMethod("general").invoke(null));
        result.add(pages.getMethod("quality").invoke(null));
        result.add(pages.getMethod("advanced").invoke(null));
        return result;
    }

    public static String pageName(Object page) throws ReflectiveOperationException {
        return (String)page.getClass().getMethod("getName").invoke(page);
    }

    /**
     * Concatenates the options of every group in group order and drops the grouping. resetPage and
     * applyAll iterate this same flattened list.
     */
    public static List<Object> options(Object page) throws ReflectiveOperationException {
        List<Object> result = new ArrayList<>();
        @SuppressWarnings("unchecked") List<Object> groups =
                (List<Object>)page.getClass().getMethod("getGroups").invoke(page);
        for (Object group : groups) {
            @SuppressWarnings("unchecked") List<Object> options =
                    (List<Object>)group.getClass().getMethod("getOptions").invoke(group);
            result.addAll(options);
        }
        return result;
    }

    public static String optionName(Object option) throws ReflectiveOperationException {
        return (String)option.getClass().getMethod("getName").invoke(option);
    }

    /**
     * A null or non-Boolean result counts as false, which makes click and slide return without
     * changing anything.
     */
    public static boolean available(Object option) throws ReflectiveOperationException {
        return Boolean.TRUE.equals(option.getClass().getMethod("isAvailable").invoke(option));
    }

    /**
     * Anything that is neither a tick box nor a slider, unknown controls included, is treated as a
     * cycling control.
     */
    public static String kind(Object option) throws ReflectiveOperationException {
        Object control = control(option);
        String type = control.getClass().getName();
        if (type.endsWith("TickBoxControl")) return "toggle";
        if (type.endsWith("SliderControl")) return "slider";
        return "cycle";
    }

    public static String valueText(Object option) throws ReflectiveOperationException {
        Object control = control(option);
        Object value = getValue(option);
        String type = control.getClass().getName();
        if (type.endsWith("TickBoxControl")) return Boolean.TRUE.equals(value) ? "Вкл" : "Выкл";
        if (type.endsWith("SliderControl")) {
            // Slider text comes from the control's private mode formatter. findMethod is used so
            // that a format declared on an interface can still be invoked. The value is truncated
            // to int first.
            Object formatter = field(control, "mode");
            Method format = findMethod(formatter.getClass(), "format", int.class);
            String text = (String)format.invoke(formatter, ((Number)value).intValue());
            return polishNumber(text);
        }
        // indexOf returns 0 for an unmatched value, so a failed match shows the first name.
        // localized(value) is used only when names is missing, too short or null at that index.
        Object[] values = (Object[])field(control, "allowedValues");
        String[] names = (String[])field(control, "names");
        int index = indexOf(values, value);
        String label = names != null && index >= 0 && index < names.length && names[index] != null
                ? names[index] : localized(value);
        return translateValue(label);
    }

    /**
     * Gives the slider position as a fraction: min 2, max 32 and value 17 give 15 / 30 = 0.5. An
     * empty range returns 0 instead of dividing by zero. A value outside min..max is not clamped.
     */
    public static float sliderFill(Object option) throws ReflectiveOperationException {
        Object control = control(option);
        int min = (Integer)field(control, "min");
        int max = (Integer)field(control, "max");
        int value = ((Number)getValue(option)).intValue();
        if (max <= min) return 0.0f;
        return (value - min) / (float)(max - min);
    }

    /**
     * Flips a tick box, leaves sliders to slide, and moves a cycle control to the next allowed
     * value, wrapping from last to first. An unmatched current value counts as index 0, so it
     * moves to the second entry.
     */
    public static void click(Object option) throws ReflectiveOperationException {
        if (!available(option)) return;
        Object control = control(option);
        String type = control.getClass().getName();
        if (type.endsWith("TickBoxControl")) {
            setValue(option, !Boolean.TRUE.equals(getValue(option)));
            return;
        }
        if (type.endsWith("SliderControl")) return;
        Object[] values = (Object[])field(control, "allowedValues");
        if (values == null || values.length == 0) return;
        int index = indexOf(values, getValue(option));
        setValue(option, values[(index + 1) % values.length]);
    }

    /**
     * Snaps a 0..1 position to the interval, measured from min: min 2, max 32, interval 2 and
     * ratio 0.5 give raw round(2 + 15) = 17, then 2 + round(15 / 2) * 2 = 18. The final clamp
     * stops a rounded-up step from passing max.
     */
    public static void slide(Object option, float ratio) throws ReflectiveOperationException {
        if (!available(option)) return;
        Object control = control(option);
        int min = (Integer)field(control, "min");
        int max = (Integer)field(control, "max");
        int step = (Integer)field(control, "interval");
        // Keeps the division below away from a zero or negative interval.
        if (step < 1) step = 1;
        float clamped = ratio < 0.0f ? 0.0f : ratio > 1.0f ? 1.0f : ratio;
        int raw = Math.round(min + clamped * (max - min));
        int value = min + Math.round((raw - min) / (float)step) * step;
        if (value < min) value = min;
        if (value > max) value = max;
        setValue(option, value);
    }

    /**
     * Nothing is saved here; this only calls reset on each option.
     */
    public static void resetPage(Object page) throws ReflectiveOperationException {
        for (Object option : options(page)) option.getClass().getMethod("reset").invoke(option);
    }

    /**
     * Only options reporting hasChanged are applied. Flags are matched by substring of their
     * string form, so the whole batch triggers at most one renderer reload and one asset reload.
     * These run after every option is applied and before any storage saves. The LinkedHashSet
     * saves each shared storage once, in first-seen order.
     */
    public static void applyAll(List<Object> pages) throws ReflectiveOperationException {
        Set<Object> storages = new LinkedHashSet<>();
        boolean renderer = false;
        boolean assets = false;
        for (Object page : pages) {
            for (Object option : options(page)) {
                if (!Boolean.TRUE.equals(option.getClass().getMethod("hasChanged").invoke(option))) {
                    continue;
                }
                option.getClass().getMethod("applyChanges").invoke(option);
                Collection<?> flags = (Collection<?>)option.getClass().getMethod("getFlags").invoke(option);
                if (flags != null) for (Object flag : flags) {
                    String name = String.valueOf(flag);
                    if (name.contains("RENDERER")) renderer = true;
                    if (name.contains("ASSET")) assets = true;
                }
                storages.add(option.getClass().getMethod("getStorage").invoke(option));
            }
        }
        class_310 client = class_310.method_1551();
        // The field_1769 call is skipped when that field is null; the method_1521 call below has
        // no such guard.
        if (renderer && client.field_1769 != null) client.field_1769.method_3279();
        if (assets) client.method_1521();
        for (Object storage : storages) storage.getClass().getMethod("save").invoke(storage);
    }

    private static Object control(Object option) throws ReflectiveOperationException {
        return option.getClass().getMethod("getControl").invoke(option);
    }

    private static Object getValue(Object option) throws ReflectiveOperationException {
        return option.getClass().getMethod("getValue").invoke(option);
    }

    /**
     * Takes the first public one-argument setValue whatever its parameter type. A boxed Boolean or
     * Integer is passed as is, and an argument of the wrong type makes invoke throw.
     */
    private static void setValue(Object option, Object value) throws ReflectiveOperationException {
        for (Method method : option.getClass().getMethods()) {
            if ("setValue".equals(method.getName()) && method.getParameterCount() == 1) {
                method.invoke(option, value);
                return;
            }
        }
        throw new NoSuchMethodException("setValue");
    }

    /**
     * Compares by identity first and then by equals. A null array or no match returns 0, never -1.
     */
    private static int indexOf(Object[] values, Object value) {
        if (values == null) return 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value || value != null && value.equals(values[i])) return i;
        }
        return 0;
    }

    /**
     * Uses getLocalizedName when it exists and returns non-null, otherwise toString. A null value
     * gives an empty string.
     */
    private static String localized(Object value) {
        if (value == null) return "";
        try {
            Method method = value.getClass().getMethod("getLocalizedName");
            Object result = method.invoke(value);
            if (result != null) return String.valueOf(result);
        } catch (ReflectiveOperationException ignored) {}
        return String.valueOf(value);
    }

    /**
     * Plain substring replacement, so the digits in formatter output such as a chunk count pass
     * through untouched.
     */
    private static String polishNumber(String text) {
        if (text == null) return "";
        return text.replace(" chunks", " чанков").replace("Unlimited", "Без лимита")
                .replace("Auto", "Авто").replace("None", "Нет");
    }

    /**
     * Matches are exact and case-sensitive, which is why both Off and OFF are listed. Unknown
     * tokens come back unchanged.
     */
    static String translateValue(String token) {
        if (token == null) return "";
        if ("Off".equals(token) || "OFF".equals(token)) return "Выкл";
        if ("On".equals(token) || "ON".equals(token)) return "Вкл";
        if ("Low".equals(token)) return "Низкое";
        if ("Medium".equals(token)) return "Среднее";
        if ("High".equals(token)) return "Высокое";
        if ("Default".equals(token)) return "По умолчанию";
        if ("Fast".equals(token)) return "Быстрая";
        if ("Fancy".equals(token)) return "Красивая";
        if ("Fabulous".equals(token)) return "Великолепная";
        if ("None".equals(token)) return "Нет";
        if ("Crosshair".equals(token)) return "Прицел";
        if ("Hotbar".equals(token)) return "Панель";
        return token;
    }

    /**
     * Uses the same exact-match scheme; any name not listed is shown in English.
     */
    static String translateOption(String name) {
        if (name == null) return "";
        if ("View Distance".equals(name)) return "Дальность прорисовки";
        if ("Brightness".equals(name)) return "Яркость";
        if ("Clouds".equals(name)) return "Облака";
        if ("GUI Scale".equals(name)) return "Масштаб интерфейса";
        if ("Fullscreen".equals(name)) return "Полный экран";
        if ("V-Sync".equals(name)) return "Вертикальная синхронизация";
        if ("FPS Limit".equals(name)) return "Лимит FPS";
        if ("View Bobbing".equals(name)) return "Покачивание камеры";
        if ("Attack Indicator".equals(name)) return "Индикатор атаки";
        if ("Graphics Quality".equals(name)) return "Качество графики";
        if ("Clouds Quality".equals(name)) return "Качество облаков";
        if ("Weather Quality".equals(name)) return "Качество погоды";
        if ("Particle Quality".equals(name)) return "Качество частиц";
        if ("Smooth Lighting".equals(name)) return "Сглаживание освещения";
        if ("Biome Blend".equals(name)) return "Смешивание биомов";
        if ("Entity Distance".equals(name)) return "Дальность сущностей";
        if ("Entity Shadows".equals(name)) return "Тени сущностей";
        if ("Vignette".equals(name)) return "Виньетка";
        if ("Mipmap Levels".equals(name)) return "Уровни мипмапов";
        if ("Use Chunk Multi-Draw".equals(name)) return "Мультиотрисовка чанков";
        if ("Use Vertex Array Objects".equals(name)) return "Vertex Array Objects";
        if ("Use Block Face Culling".equals(name)) return "Отсечение граней блоков";
        if ("Use Compact Vertex Format".equals(name)) return "Компактный формат вершин";
        if ("Use Fog Occlusion".equals(name)) return "Отсечение туманом";
        if ("Use Entity Culling".equals(name)) return "Отсечение сущностей";
        if ("Use Particle Culling".equals(name)) return "Отсечение частиц";
        if ("Animate Only Visible Textures".equals(name)) return "Анимация только видимых текстур";
        if ("Allow Direct Memory Access".equals(name)) return "Прямой доступ к памяти";
        if ("Ignore Driver Blacklist".equals(name)) return "Игнорировать чёрный список драйверов";
        return name;
    }

    static String translatePage(String name) {
        if ("General".equals(name)) return "Общие";
        if ("Quality".equals(name)) return "Качество";
        if ("Advanced".equals(name)) return "Дополнительно";
        return name == null ? "" : name;
    }

    /**
     * Looks in the type's direct interfaces first, then in declared methods up the superclass
     * chain, and finally in public methods. Each result is made accessible, so a format reached
     * through an interface or a non-public class can be invoked.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... parameters)
        throws NoSuchMethodException {
        for (Class<?> face : type.getInterfaces()) {
            try {
                Method method = face.getMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {}
        }
        for (Class<?> cursor = type; cursor != null; cursor = cursor.getSuperclass()) {
            try {
                Method method = cursor.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {}
        }
        Method method = type.getMethod(name, parameters);
        method.setAccessible(true);
        return method;
    }

    /**
     * Walks from the runtime class up through its superclasses, so a subclass field shadows a
     * same-named one higher up. It throws only after the whole chain is exhausted. Primitive
     * fields come back boxed, which the (Integer) casts in sliderFill and slide rely on.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {}
        }
        throw new NoSuchFieldException(name);
    }
}
