/*
 * Asks for confirmation before a chat message's link opens in the system browser, and admits only
 * a fixed set of https hosts and paths. offer runs officialDestination, which walks the message's
 * styled parts and accepts it only when every clickable part leads to one and the same allowed
 * URI. The screen then opens over the current screen, kept as parent, and every way out returns to
 * that parent.
 */
package net.quavavio.autoconnect.ui;

import java.net.URI;
import java.util.Locale;
import java.util.Optional;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_156;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/** Confirmation before opening an official external page linked in chat. */
public final class WebsiteLinkScreen extends class_437 {
    private final class_437 parent;
    private final URI website;

    private WebsiteLinkScreen(class_437 parent, URI website) {
        super(new class_2585("Переход на сайт"));
        this.parent = parent;
        this.website = website;
    }

    /**
     * Returns true when the text is handled: a new confirmation opened, or the same URI is already
     * being confirmed, so repeated clicks don't stack screens. It returns false when there is no
     * single allowed link, when field_1911 is off, when field_1687 is null, or when a screen other
     * than a class_408 is open.
     */
    public static boolean offer(class_310 client, class_2561 text) {
        URI website = officialDestination(text);
        if (website == null || !client.field_1690.field_1911 || client.field_1687 == null) return false;
        class_437 current = client.field_1755;
        if (current instanceof WebsiteLinkScreen) return website.equals(((WebsiteLinkScreen) current).website);
        if (current != null && !(current instanceof class_408)) return false;
        client.method_1507(new WebsiteLinkScreen(current, website));
        return true;
    }

    static URI officialDestination(class_2561 text) {
        // A one-element array lets the visitor lambda record the URI.
        final URI[] destination = {null};
        // A present result stops the walk at the first disqualifying part, so isPresent means
        // invalid. Blank or non-clickable parts are ignored. Any other action than field_11749, a
        // rejected address or a second differing address voids the text, and text with no link
        // yields null.
        boolean invalid = text.method_27658((style, part) -> {
            class_2558 click = style.method_10970();
            if (part.trim().isEmpty() || click == null) return Optional.empty();
            if (click.method_10845() != class_2558.class_2559.field_11749) return Optional.of(Boolean.TRUE);
            URI uri = officialUri(click.method_10844());
            if (uri == null || destination[0] != null && !destination[0].equals(uri)) {
                return Optional.of(Boolean.TRUE);
            }
            destination[0] = uri;
            return Optional.empty();
        }, class_2583.field_24360).isPresent();
        return invalid ? null : destination[0];
    }

    private static URI officialUri(String value) {
        URI uri;
        try { uri = URI.create(value); } catch (IllegalArgumentException e) { return null; }
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null
                || uri.getUserInfo() != null || uri.getPort() != -1 && uri.getPort() != 443) return null;
        // The three site hosts allow any path, and hosts match exactly, so subdomains fail.
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        if (host.equals("quavavio.net") || host.equals("www.quavavio.net")
                || host.equals("quavavio-net.tebex.store")) return uri;
        // The path match is case-insensitive and drops one trailing slash, so /QuavaVio/ equals
        // /quavavio.
        String path = uri.getRawPath().toLowerCase(Locale.ROOT).replaceFirst("/$", "");
        if (host.equals("t.me") && (path.equals("/quavavio") || path.equals("/quavavio_support")
                || path.equals("/impactlink_bot"))) return uri;
        if (host.equals("discord.gg") && path.equals("/quavavio")) return uri;
        return null;
    }

    @Override
    protected void method_25426() {
        // The buttons split the panel width minus 30 pixels. A 330-pixel panel gives each button
        // 150 pixels, at 10 and 170 from the panel's left edge.
        int width = Math.min(330, field_22789 - 16);
        int half = (width - 30) / 2;
        int y = field_22790 / 2 + 10;
        method_25411(new class_4185((field_22789 - width) / 2 + 10, y, half, 20, new class_2585("Да"), button -> {
            method_25419();
            class_156.method_668().method_673(website);
        }));
        method_25411(new class_4185((field_22789 - width) / 2 + 20 + half, y, half, 20, new class_2585("Вернуться"), button -> method_25419()));
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        ClientTheme.screenBackground(matrices, field_22789, field_22790);
        int panelWidth = Math.min(330, field_22789 - 16);
        ClientTheme.panel(matrices, (field_22789 - panelWidth) / 2, field_22790 / 2 - 43, panelWidth, 83);
        method_27534(matrices, field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 31, 0xFFFFFF);
        // The address is shown without its scheme and cut by method_27523 to the panel width minus
        // 24.
        String destination = website.toASCIIString().replaceFirst("(?i)^https://", "");
        method_27534(matrices, field_22793, new class_2585(field_22793.method_27523(destination, panelWidth - 24)),
                field_22789 / 2, field_22790 / 2 - 11, 0xD8B4FE);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() { return false; }
}
