/*
 * Shows a themed settings screen that lists options from SodiumOptionsBridge one page at a time,
 * with tabs, a scrolling row list and reset/done buttons. If the bridge is unavailable or fails,
 * it shows a single button that opens the vanilla video settings screen instead. method_25426
 * rebuilds the widgets and reloads pages and rows. A tab click only records pendingPage, and the
 * next method_25393 tick switches pageIndex and rebuilds through method_25423. The mouse handlers
 * map coordinates to rows with rowAt and edit options through the bridge, and a drag keeps editing
 * the slider held in dragRow. Done applies every page, while closing without applying resets every
 * page, and both return to parent.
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

/** Sodium video settings rendered with the Impact theme. */
public final class ImpactGraphicsScreen extends class_437 {
    /**
     * ROW is the row height and GAP the space under each row, so rows repeat every 28 pixels;
     * scrolling, hit testing and drawing all rely on this same pitch.
     */
    private static final int ROW = 24, GAP = 4;
    private final class_437 parent;
    private List<Object> pages = Collections.emptyList(), rows = Collections.emptyList();
    /**
     * dragRow and pendingPage use -1 to mean no row is being dragged and no page switch is
     * waiting.
     */
    private int pageIndex, scroll, dragRow = -1, pendingPage = -1;
    private boolean applied, sodium;
    private String error = "";
    private int listTop, listBottom, listLeft, listWidth;

    public ImpactGraphicsScreen(class_437 parent) {
        super(new class_2585("Настройки графики"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // This also runs on every rebuild through method_25423, so pages, rows and error are
        // cleared first and rows from a previous page never survive a reload.
        sodium = SodiumOptionsBridge.available();
        pages = Collections.emptyList(); rows = Collections.emptyList(); error = "";
        if (sodium) try {
            pages = SodiumOptionsBridge.pages();
            // If the page list is now shorter than the remembered index, the first page is shown
            // instead.
            if (pageIndex >= pages.size()) pageIndex = 0;
            rows = SodiumOptionsBridge.options(pages.get(pageIndex));
        } catch (Throwable error) {
            sodium = false; this.error = "Не удалось открыть опции Sodium";
            LogManager.getLogger("QuavaVio").warn("Sodium options shell failed", error);
        } else error = "Sodium не загружен";
        // Button height and gap scale with Ui.menuScale of the screen height but never drop below
        // 22 and 6 pixels.
        int h = Math.max(22, Math.round(28 * Ui.menuScale(field_22790))), gap = Math.max(6, Math.round(8 * Ui.menuScale(field_22790)));
        // Content width is capped at 440 and keeps at least 18 pixels on each side; for example, a
        // screen width of 300 gives w=264 and x=18.
        int w = Math.min(440, field_22789 - 36), x = (field_22789 - w) / 2, bottom = field_22790 - 12 - h;
        listLeft = x; listWidth = w; listBottom = bottom - 8; if (sodium && !pages.isEmpty()) {
            // Tabs share the width equally after 6-pixel gaps: w=440 with 4 pages gives
            // tabW=(440-18)/4=105. The row list starts 30 pixels below the tabs, at y 64.
            int tabGap = 6, tabW = (w - tabGap * (pages.size() - 1)) / pages.size(), y = 34; listTop = y + 30;
            for (int i = 0; i < pages.size(); i++) {
                int index = i; String label = pageLabel(i);
                // The click only records the index; the widgets are rebuilt in method_25393, on
                // the next tick rather than inside the click dispatch.
                class_4185 tab = (class_4185) method_25411(new class_4185(x + i * (tabW + tabGap), y, tabW, 22, new class_2585(label), b -> pendingPage = index));
                // When the button is an ImpactButton, style 1 marks the current page's tab and
                // style 0 marks the others.
                if (tab instanceof ImpactButton) ((ImpactButton) tab).quavavio$style(i == pageIndex ? 1 : 0, null, null);
            }
        } else {
            listTop = 48; method_25411(new class_4185(x, field_22790 / 2, w, h, new class_2585("Ванильные настройки графики"),
                    b -> field_22787.method_1507(new class_446(parent, field_22787.field_1690))));
        }
        // Reset and Done split the bottom row into two halves separated by the scaled gap.
        int half = (w - gap) / 2;
        method_25411(new class_4185(x, bottom, half, h, new class_2585("Сбросить"), b -> resetPage()));
        method_25411(new class_4185(x + half + gap, bottom, half, h, new class_2585("Готово"), b -> finish()));
    }

    /**
     * If the reflective lookup fails, a fixed label is used so a tab is still built.
     */
    private String pageLabel(int index) {
        try { return SodiumOptionsBridge.translatePage(SodiumOptionsBridge.pageName(pages.get(index))); }
        catch (ReflectiveOperationException e) { return "Страница"; }
    }

    private void resetPage() {
        if (!sodium || pages.isEmpty()) return;
        try { SodiumOptionsBridge.resetPage(pages.get(pageIndex)); }
        catch (ReflectiveOperationException e) { LogManager.getLogger("QuavaVio").warn("Sodium reset failed", e); }
    }

    private void finish() {
        // The screen returns to parent even when applyAll throws; applied is set only if applyAll
        // returns normally.
        if (sodium) try { SodiumOptionsBridge.applyAll(pages); applied = true; }
        catch (Throwable e) { LogManager.getLogger("QuavaVio").warn("Sodium apply failed", e); }
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() {
        // Closing without Done resets every page, which discards edits made through click and
        // slide; reflection failures are ignored so the screen still closes.
        if (sodium && !applied) try { for (Object page : pages) SodiumOptionsBridge.resetPage(page); }
        catch (ReflectiveOperationException ignored) { }
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25393() {
        // This runs every tick, and a request for the page already shown is simply dropped.
        if (pendingPage < 0 || pendingPage == pageIndex) { pendingPage = -1; return; }
        // Switching pages clears scroll and any drag, then method_25423 reruns method_25426 to
        // rebuild the tabs and load the new page's rows.
        pageIndex = pendingPage; pendingPage = -1; scroll = 0; dragRow = -1; method_25423(field_22787, field_22789, field_22790);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The largest scroll is the content height minus the visible height: 10 rows give
        // 10*28-4=276, so a list 200 pixels tall allows 76. Each wheel step moves one row pitch,
        // clamped to 0..max.
        int max = Math.max(0, rows.size() * (ROW + GAP) - GAP - (listBottom - listTop));
        scroll = (int) Math.max(0, Math.min(max, scroll - amount * (ROW + GAP))); return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Tabs and buttons get the click first, and a row is hit only if no widget took it.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int index = rowAt(mouseX, mouseY); if (index < 0) return false;
        try {
            Object option = rows.get(index);
            // A slider starts a drag and jumps to the clicked position, while other kinds get one
            // click; the sound plays only if the edit did not throw.
            if ("slider".equals(SodiumOptionsBridge.kind(option))) { dragRow = index; SodiumOptionsBridge.slide(option, sliderAmount(mouseX)); }
            else SodiumOptionsBridge.click(option);
            field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1));
        } catch (ReflectiveOperationException e) { LogManager.getLogger("QuavaVio").warn("Sodium option edit failed", e); }
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // The bounds check covers rows replaced by a rebuild, and a failed slide ends the drag.
        if (dragRow >= 0 && dragRow < rows.size()) {
            try { SodiumOptionsBridge.slide(rows.get(dragRow), sliderAmount(mouseX)); }
            catch (ReflectiveOperationException e) { dragRow = -1; } return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing any button ends a slider drag.
        dragRow = -1; return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        ClientTheme.background(matrices, field_22789, field_22790);
        UiFont.drawCentered(matrices, "Настройки графики", field_22789 / 2F, 10, 14, 1, 0xFFF5F2FF, false);
        // The error text is drawn only in the fallback layout.
        if (!error.isEmpty() && !sodium) UiFont.drawCentered(matrices, error, field_22789 / 2F, field_22790 / 2F - 28, 12, 1, 0xFFC9C4DC, false);
        // Rows are drawn before super, so the widgets are painted over them.
        drawRows(matrices, mouseX, mouseY); super.method_25394(matrices, mouseX, mouseY, delta);
    }

    private void drawRows(class_4587 matrices, int mouseX, int mouseY) {
        if (!sodium || rows.isEmpty() || listBottom <= listTop) return;
        // glScissor uses framebuffer pixels with the origin at the bottom, so GUI coordinates are
        // multiplied by the window scale and y is flipped through field_22790 - listBottom.
        double scale = field_22787.method_22683().method_4495();
        GL11.glEnable(3089);
        GL11.glScissor((int)Math.floor(listLeft * scale), (int)Math.floor((field_22790 - listBottom) * scale), (int)Math.ceil(listWidth * scale), (int)Math.ceil((listBottom - listTop) * scale));
        int y = listTop - scroll;
        for (int i = 0; i < rows.size(); i++, y += ROW + GAP) {
            // Rows fully outside the list are skipped, while rows that are partly visible are
            // drawn and clipped.
            if (y + ROW < listTop || y > listBottom) continue;
            try {
                Object option = rows.get(i); boolean enabled = SodiumOptionsBridge.available(option);
                // Hover is limited to the visible part of a row, so a row scrolled partly out does
                // not react outside the list.
                boolean hovered = mouseX >= listLeft && mouseX <= listLeft + listWidth && mouseY >= Math.max(y, listTop) && mouseY < Math.min(y + ROW, listBottom);
                String label = UiFont.trim(SodiumOptionsBridge.translateOption(SodiumOptionsBridge.optionName(option)) + ": " + SodiumOptionsBridge.valueText(option), listWidth - 16, 11, 1);
                if ("slider".equals(SodiumOptionsBridge.kind(option))) ClientTheme.slider(matrices, listLeft, y, listWidth, ROW, new class_2585(label), enabled, hovered ? 1 : 0, SodiumOptionsBridge.sliderFill(option));
                else ClientTheme.button(matrices, listLeft, y, listWidth, ROW, new class_2585(label), enabled, hovered ? 1 : 0);
            } catch (ReflectiveOperationException e) { ClientTheme.button(matrices, listLeft, y, listWidth, ROW, new class_2585("—"), false, 0); }
        }
        GL11.glDisable(3089);
    }

    private int rowAt(double mouseX, double mouseY) {
        if (!sodium || mouseX < listLeft || mouseX > listLeft + listWidth || mouseY < listTop || mouseY >= listBottom) return -1;
        // The index is found by reversing the layout: (mouseY-listTop+scroll)/28. With listTop 64
        // and scroll 0, mouseY 90 gives index 0 and y=64, and since 90>=88 the point is in the
        // gap, so the result is -1.
        int index = (int) ((mouseY - listTop + scroll) / (ROW + GAP));
        if (index < 0 || index >= rows.size()) return -1; int y = listTop - scroll + index * (ROW + GAP);
        return mouseY < y || mouseY >= y + ROW ? -1 : index;
    }

    private float sliderAmount(double mouseX) {
        // The slider track is inset 8 pixels on each side: with listLeft 18 and listWidth 440,
        // mouseX 246 gives (246-26)/424≈0.52, clamped to 0..1.
        float left = listLeft + 8, width = listWidth - 16; if (width <= 1) return 0;
        return (float)Math.max(0, Math.min(1, (mouseX - left) / width));
    }
}
