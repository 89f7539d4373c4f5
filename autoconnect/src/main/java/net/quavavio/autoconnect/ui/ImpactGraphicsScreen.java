/*
 * Shows Sodium's option pages, read through SodiumOptionsBridge, as tab buttons above a
 * scrollable, clipped list of option rows drawn by ClientTheme. A tab click only records
 * pendingPage; the next tick switches page and reruns init. Non-slider rows apply on click, while
 * sliders edit on every drag move and apply on release. Done applies all pages and leaves; any
 * other close resets every page unless Done already applied. Without Sodium, a button leads to the
 * vanilla graphics screen instead.
 */
package net.quavavio.autoconnect.ui;

import java.util.Collections;
import java.util.List;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_1109;
import net.minecraft.class_2585;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_446;
import net.minecraft.class_4587;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.opengl.GL11;

/** Front-end for Sodium's option pages, accessed through SodiumOptionsBridge. */
public final class ImpactGraphicsScreen extends class_437 {
    private static final int ROW = 24, GAP = 4;
    private final class_437 parent;
    private List<Object> pages = Collections.emptyList(), rows = Collections.emptyList();
    /**
     * dragRow is the slider being dragged and pendingPage the tab chosen but not yet shown; -1
     * means none for both.
     */
    private int pageIndex, scroll, dragRow = -1, pendingPage = -1;
    /**
     * applied is set only after applyAll succeeds in finish, and makes method_25419 skip the
     * cancel reset.
     */
    private boolean applied, sodium;
    private String error = "";
    private int listTop, listBottom, listLeft, listWidth;

    public ImpactGraphicsScreen(class_437 parent) {
        super(new class_2585("Настройки графики"));
        this.parent = parent;
    }

    @Override protected void method_25426() {
        sodium = SodiumOptionsBridge.available();
        pages = Collections.emptyList(); rows = Collections.emptyList(); error = "";
        if (sodium) {
            try {
                pages = SodiumOptionsBridge.pages();
                // A stored pageIndex past the end, as when the page list shrinks, falls back to
                // the first page.
                if (pageIndex >= pages.size()) pageIndex = 0;
                rows = SodiumOptionsBridge.options(pages.get(pageIndex));
            }
            catch (Throwable t) { sodium = false; error = "Не удалось открыть опции Sodium";
                LogManager.getLogger("QuavaVio").warn("Sodium options shell failed", t); }
        } else error = "Sodium не загружен";
        int h = Math.max(22, Math.round(28 * Ui.menuScale(field_22790)));
        int gap = Math.max(6, Math.round(8 * Ui.menuScale(field_22790)));
        // Width is capped at 440 and centred with at least 18 pixels each side; the list ends 8
        // pixels above the bottom button row.
        int w = Math.min(440, field_22789 - 36), x = (field_22789 - w) / 2;
        int y = field_22790 - 12 - h;
        listLeft = x; listWidth = w; listBottom = y - 8;
        if (sodium && !pages.isEmpty()) {
            // Tabs share the width with 6-pixel gaps: 440 wide with 3 pages gives (440-12)/3 = 142
            // each.
            int tw = (w - 6 * (pages.size() - 1)) / pages.size(), ty = 34;
            for (int i = 0; i < pages.size(); i++) {
                int target = i; String label = pageLabel(i);
                var b = method_25411(new class_4185(x + i * (tw + 6), ty, tw, 22, new class_2585(label), p -> pendingPage = target));
                if (b instanceof ImpactButton ib) ib.quavavio$style(i == pageIndex ? 1 : 0, null, null);
            }
            listTop = ty + 30;
        } else {
            listTop = 48;
            method_25411(new class_4185(x, field_22790 / 2, w, h, new class_2585("Ванильные настройки графики"),
                    b -> field_22787.method_1507(new class_446(parent, field_22787.field_1690))));
        }
        int half = (w - gap) / 2;
        method_25411(new class_4185(x, y, half, h, new class_2585("Сбросить"), b -> resetPage()));
        method_25411(new class_4185(x + half + gap, y, half, h, new class_2585("Готово"), b -> finish()));
    }

    private String pageLabel(int i) {
        try { return SodiumOptionsBridge.translatePage(SodiumOptionsBridge.pageName(pages.get(i))); }
        catch (ReflectiveOperationException ignored) { return "Страница"; }
    }
    private void resetPage() {
        if (!sodium || pages.isEmpty()) return;
        try { SodiumOptionsBridge.resetPage(pages.get(pageIndex)); } catch (ReflectiveOperationException e) {
            LogManager.getLogger("QuavaVio").warn("Sodium reset failed", e); }
    }
    private void finish() {
        if (sodium) try { SodiumOptionsBridge.applyAll(pages); applied = true; }
        catch (Throwable t) { LogManager.getLogger("QuavaVio").warn("Sodium apply failed", t); }
        field_22787.method_1507(parent);
    }
    @Override public void method_25419() {
        // Escape during a slider drag applies and leaves as if Done were pressed.
        if (dragRow >= 0) { dragRow = -1; finish(); return; }
        // A close without Done is user cancellation.
        if (sodium && !applied) try { for (Object p: pages) SodiumOptionsBridge.resetPage(p); } catch (ReflectiveOperationException ignored) {}
        field_22787.method_1507(parent);
    }
    @Override public void method_25393() {
        // Switching here rather than in the tab's handler rebuilds the widgets outside the click
        // that created them; scroll and drag start fresh on the new page.
        if (pendingPage >= 0 && pendingPage != pageIndex) {
            pageIndex = pendingPage; pendingPage = -1; scroll = 0; dragRow = -1; method_25423(field_22787, field_22789, field_22790); return;
        }
        pendingPage = -1;
    }
    @Override public boolean method_25401(double mx, double my, double d) {
        // The limit is content height minus the visible band: 10 rows make 10*28-4 = 276 pixels,
        // so a 200-pixel band allows 76; one wheel notch moves one row pitch.
        int max = Math.max(0, rows.size() * (ROW + GAP) - GAP - (listBottom - listTop));
        scroll = (int) Math.max(0, Math.min(max, scroll - d * (ROW + GAP))); return true;
    }
    @Override public boolean method_25402(double mx, double my, int btn) {
        // Widgets take the click first; a click on a row is always consumed, even if the edit
        // throws.
        if (super.method_25402(mx, my, btn)) return true;
        int i = rowAt(mx, my); if (i < 0) return false;
        try {
            Object row = rows.get(i);
            // Sliders start a drag and jump to the clicked position without applying; other kinds
            // are clicked and all pages applied immediately.
            if ("slider".equals(SodiumOptionsBridge.kind(row))) { dragRow = i;
                SodiumOptionsBridge.slide(row, sliderAmount(mx)); } else { SodiumOptionsBridge.click(row); SodiumOptionsBridge.applyAll(pages); }
            field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1f));
        } catch (ReflectiveOperationException e) { LogManager.getLogger("QuavaVio").warn("Sodium option edit failed", e); }
        return true;
    }
    @Override public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        if (dragRow >= 0 && dragRow < rows.size()) {
            try { SodiumOptionsBridge.slide(rows.get(dragRow), sliderAmount(mx)); }
            catch (ReflectiveOperationException e) { dragRow = -1; } return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }
    @Override public boolean method_25406(double mx, double my, int btn) {
        // A finished slider drag is saved once here rather than on every move.
        if (dragRow >= 0) try { SodiumOptionsBridge.applyAll(pages); }
        catch (ReflectiveOperationException e) { LogManager.getLogger("QuavaVio").warn("Could not save graphics option", e); }
        dragRow = -1; return super.method_25406(mx, my, btn);
    }
    @Override public void method_25394(class_4587 m, int mx, int my, float pt) {
        ClientTheme.screenBackground(m, field_22789, field_22790);
        UiFont.drawCentered(m, "Настройки графики", field_22789 / 2f, 10, 14, 1, 0xFFF5F2FF, false);
        if (!error.isEmpty() && !sodium) UiFont.drawCentered(m, error, field_22789 / 2f, field_22790 / 2f - 28, 12, 1, 0xFFC9C4DC, false);
        drawRows(m, mx, my); super.method_25394(m, mx, my, pt);
    }
    private void drawRows(class_4587 m, int mx, int my) {
        if (!sodium || rows.isEmpty() || listBottom <= listTop) return;
        double scale = field_22787.method_22683().method_4495();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // GL scissor boxes start at the bottom-left in framebuffer pixels, so the band is
        // multiplied by the window scale and its y is measured up from listBottom.
        GL11.glScissor((int) Math.floor(listLeft * scale), (int) Math.floor((field_22790 - listBottom) * scale),
                (int) Math.ceil(listWidth * scale), (int) Math.ceil((listBottom - listTop) * scale));
        int y = listTop - scroll;
        // Only rows overlapping the band are drawn, hover counts only the visible part of a row,
        // and a row whose bridge call fails shows as a disabled dash.
        for (int i = 0; i < rows.size(); i++, y += ROW + GAP) if (y + ROW >= listTop && y <= listBottom) try {
            Object row = rows.get(i); boolean en = SodiumOptionsBridge.available(row);
            boolean hov = mx >= listLeft && mx <= listLeft + listWidth && my >= Math.max(y, listTop) && my < Math.min(y + ROW, listBottom);
            String name = SodiumOptionsBridge.translateOption(SodiumOptionsBridge.optionName(row)), value = SodiumOptionsBridge.valueText(row);
            String label = UiFont.trim(name + ": " + value, listWidth - 16, 11, 1);
            if ("slider".equals(SodiumOptionsBridge.kind(row))) ClientTheme.slider(m, listLeft, y, listWidth, ROW, new class_2585(label), en, hov ? 1 : 0, SodiumOptionsBridge.sliderFill(row));
            else ClientTheme.button(m, listLeft, y, listWidth, ROW, new class_2585(label), en, hov ? 1 : 0);
        } catch (ReflectiveOperationException e) { ClientTheme.button(m, listLeft, y, listWidth, ROW, new class_2585("—"), false, 0); }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
    private int rowAt(double mx, double my) {
        if (!sodium || mx < listLeft || mx > listLeft + listWidth || my < listTop || my >= listBottom) return -1;
        // Rows sit on a 28-pixel pitch with a 4-pixel gap; with listTop 64 and scroll 0, my=90
        // gives i=0 but lies past the row's 64..88 span, so -1.
        int i = (int) ((my - listTop + scroll) / (ROW + GAP)); if (i < 0 || i >= rows.size()) return -1;
        int y = listTop - scroll + i * (ROW + GAP); return my < y || my >= y + ROW ? -1 : i;
    }
    private float sliderAmount(double mx) {
        // Maps mouse x within an 8-pixel inset to 0..1, clamped: listLeft 20 and width 440 give
        // w=424, so mx=240 yields 212/424 = 0.5.
        float x = (float) (mx - (listLeft + 8)), w = listWidth - 16; return w <= 1 ? 0 : x < 0 ? 0 : x > w ? 1 : x / w;
    }
}
