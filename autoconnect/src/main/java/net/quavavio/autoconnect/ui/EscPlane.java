/*
 * Maps points of a w×h rectangle onto the screen after turning it about its vertical centre line
 * by turn and tilting it by nod, both in radians, then scaling by focal / (focal + depth). map()
 * takes coordinates local to the plane (0..w, 0..h), adds x, y and the shift only at the end, and
 * EscGlass sends every vertex through it. over() tests the mouse against the same mapped corners.
 */
package net.quavavio.autoconnect.ui;

/** Плоскость с поворотом (turn) и наклоном (nod) и перспективой от фокусного расстояния. */
final class EscPlane {
    /**
     * focal is static, so changing it alters the perspective of every plane at once.
     */
    static float focal = 1600f;

    final float x, y, w, h;
    float turn, nod;
    float shiftX, shiftY;
    float alpha = 1f;

    EscPlane(float x, float y, float w, float h) {
        this.x = x; this.y = y; this.w = w; this.h = h;
    }

    void map(float px, float py, float[] out) {
        float lx = px - w / 2, ly = py - h / 2;
        float x1 = lx * (float) Math.cos(turn), z1 = lx * (float) Math.sin(turn);
        float y1 = ly * (float) Math.cos(nod) - z1 * (float) Math.sin(nod);
        float z2 = ly * (float) Math.sin(nod) + z1 * (float) Math.cos(nod);
        // A point pushed back by z2 = 1600 is drawn at half its distance from the centre, and
        // negative depth enlarges it.
        float f = focal / (focal + z2);
        out[0] = x + w / 2 + shiftX + x1 * f;
        out[1] = y + h / 2 + shiftY + y1 * f;
    }

    /** Попадание точки в искажённый прямоугольник: точка должна лежать
     *  по одну сторону от всех четырёх рёбер. */
    boolean over(float mx, float my, float x0, float y0, float w0, float h0) {
        float[] a = new float[2], b = new float[2], c = new float[2], d = new float[2];
        map(x0, y0, a);
        map(x0 + w0, y0, b);
        map(x0 + w0, y0 + h0, c);
        map(x0, y0 + h0, d);
        // A point lying exactly on an edge gives 0 and counts as inside.
        return side(a, b, mx, my) >= 0 && side(b, c, mx, my) >= 0
                && side(c, d, mx, my) >= 0 && side(d, a, mx, my) >= 0;
    }

    private static float side(float[] a, float[] b, float mx, float my) {
        return (b[0] - a[0]) * (my - a[1]) - (b[1] - a[1]) * (mx - a[0]);
    }
}
