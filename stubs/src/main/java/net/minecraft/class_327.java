// Stand-in for Minecraft 1.16.5 (intermediary names): TextRenderer. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public int method_1720(class_4587 a, String b, float c, float d, int e) { return 0; }
    public int method_1727(String a) { return 0; }
    public List<class_5481> method_1728(class_5348 a, int b) { return new ArrayList<>(); }
    public int method_1729(class_4587 a, String b, float c, float d, int e) { return 0; }
    public int method_27517(class_4587 a, class_5481 b, float c, float d, int e) { return 0; }
    public int method_27521(String a, float b, float c, int d, boolean e, class_1159 f, class_4597 g, boolean h, int i, int j) { return 0; }
    public String method_27523(String a, int b) { return null; }
    public int method_27525(class_5348 a) { return 0; }
    public class_5225 method_27527() { return null; }
    public int method_27528(class_4587 a, class_5481 b, float c, float d, int e) { return 0; }
    public int method_30880(class_5481 a) { return 0; }
    public int method_30881(class_4587 a, class_2561 b, float c, float d, int e) { return 0; }
    public int method_30882(class_2561 a, float b, float c, int d, boolean e, class_1159 f, class_4597 g, boolean h, int i, int j) { return 0; }
    public int method_30883(class_4587 a, class_2561 b, float c, float d, int e) { return 0; }
}
