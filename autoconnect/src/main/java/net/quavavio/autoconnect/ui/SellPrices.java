/*
 * The seller's price line for item tooltips. Prices come from the table
 * /assets/quavavio_autoconnect/sell_prices.properties in the mod jar. Each entry maps an item's
 * upper-cased registry path to the coins the seller pays for one item, for example DIAMOND=120.
 * The table is read once, on first use. line gives the price of a whole stack, or null when the
 * item has no price or the table is missing.
 */
package net.quavavio.autoconnect.ui;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/** Строка «сколько даст скупщик» для тултипа предмета. */
public final class SellPrices {
    private SellPrices() {}

    private static final String TABLE = "/assets/quavavio_autoconnect/sell_prices.properties";
    /** Coins per item by upper-cased path; null until the table is read. */
    private static Map<String, Double> prices;

    /** The tooltip line for count items of the given upper-cased path, or null when it has no price. */
    public static String line(String item, int count) {
        Double each = table().get(item);
        if (each == null || count <= 0) return null;
        String line = "§7Скупщик: §6" + coins(each * count) + " монет";
        return count > 1 ? line + " §7(" + coins(each) + " за шт.)" : line;
    }

    private static synchronized Map<String, Double> table() {
        if (prices != null) return prices;
        Map<String, Double> read = new HashMap<>();
        try (InputStream in = SellPrices.class.getResourceAsStream(TABLE)) {
            if (in != null) {
                Properties p = new Properties();
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : p.stringPropertyNames()) {
                    // Entries that are not a positive number are left out, so they add no line.
                    try {
                        double v = Double.parseDouble(p.getProperty(key).trim());
                        if (v > 0 && !Double.isInfinite(v)) read.put(key.trim().toUpperCase(Locale.ROOT), v);
                    } catch (NumberFormatException ignored) { }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        prices = read;
        return prices;
    }

    /** 1234567 gives "1 234 567" and 2.5 gives "2,50". */
    private static String coins(double v) {
        long whole = (long) v;
        long cents = Math.round((v - whole) * 100);
        if (cents == 100) { whole++; cents = 0; }
        StringBuilder out = new StringBuilder(Long.toString(whole));
        for (int i = out.length() - 3; i > 0; i -= 3) out.insert(i, ' ');
        return cents == 0 ? out.toString() : out + String.format(Locale.ROOT, ",%02d", cents);
    }
}
