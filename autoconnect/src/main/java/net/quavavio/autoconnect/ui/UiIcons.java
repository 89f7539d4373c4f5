/*
 * Paints eight white line icons with Java2D into one row of 64-pixel cells, registers the image as
 * a single texture, and draws any icon as a tinted quad sampling its cell. ensure() builds lazily
 * on the first draw, and a thrown error sets failed so building is not retried until clear()
 * resets both fields. Each painter translates a copy of the shared Graphics2D to its own cell, so
 * it works in cell-local coordinates without changing state the other painters use.
 */
package net.quavavio.autoconnect.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.apache.logging.log4j.LogManager;

/**
 * Small line icons baked once into a transparent atlas, drawn white and
 * tinted at draw time.
 */
public final class UiIcons {
	/**
	 * Cell edge in pixels; the atlas is CELL * COUNT wide, 512 by 64 for eight icons.
	 */
	private static final int CELL = 64;

	/**
	 * Each index must match the cell its painter is given in ensure(), since draw derives UVs from
	 * index / COUNT.
	 */
	public enum Icon {
		GEAR(0),
		BASKET(1),
		EXIT(2),
		TELEGRAM(3),
		SEARCH(4),
		CHECK(5),
		ARROW(6),
		EDIT(7);

		final int index;
		Icon(int index) { this.index = index; }
	}

	/**
	 * Drives both the atlas width and the UV width of one cell, so adding a constant widens both
	 * together.
	 */
	private static final int COUNT = Icon.values().length;
	private static class_2960 identifier;
	private static boolean failed;

	private UiIcons() {}

	public static void draw(class_4587 matrices, Icon icon, float x, float y, float size, int color) {
		if (icon == null) return;
		if (!ensure()) return;
		// Example: ARROW at index 6 samples u from 0.75 to 0.875.
		float cell = 1.0F / COUNT;
		float u1 = icon.index * cell;
		class_310.method_1551().method_1531().method_22813(identifier);
		// V always spans 0..1 because every icon shares a single row.
		UiDraw.texturedQuad(matrices, x, y, size, size, u1, 0.0F, u1 + cell, 1.0F, color);
	}

	/**
	 * Returns true once the texture is registered. A null from register returns false without
	 * setting failed, so the next draw tries again.
	 */
	private static boolean ensure() {
		if (identifier != null) return true;
		if (failed) return false;
		try {
			BufferedImage image = new BufferedImage(CELL * COUNT, CELL, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics.setColor(Color.WHITE);
			// Default stroke; the stroking painters set their own width anyway.
			graphics.setStroke(new BasicStroke(5.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			gear(graphics, 0);
			basket(graphics, 1);
			exit(graphics, 2);
			telegram(graphics, 3);
			search(graphics, 4);
			check(graphics, 5);
			arrow(graphics, 6);
			edit(graphics, 7);
			graphics.dispose();
			identifier = UiTextures.register("ui/icons", image);
			return identifier != null;
		} catch (Throwable error) {
			failed = true;
			LogManager.getLogger("QuavaVio").warn("Icons unavailable", error);
			return false;
		}
	}

	/**
	 * Rotates the copy by 45 degrees eight times to stamp teeth around the center, fills a disc
	 * over them, then punches a centered hole.
	 */
	private static void gear(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox + CELL / 2, CELL / 2);
		for (int tooth = 0; tooth < 8; tooth++) {
			copy.rotate(Math.PI / 4.0);
			copy.fill(new RoundRectangle2D.Double(-4.0, -27.0, 8.0, 14.0, 5.0, 5.0));
		}
		copy.fill(new Ellipse2D.Double(-19.0, -19.0, 38.0, 38.0));
		// The Clear composite makes the hole fully transparent instead of painting over it.
		copy.setComposite(AlphaComposite.Clear);
		copy.fill(new Ellipse2D.Double(-8.0, -8.0, 16.0, 16.0));
		copy.dispose();
	}

	/**
	 * A rounded rectangle body, an open upper half-ellipse above it and two slanted inner lines,
	 * all stroked.
	 */
	private static void basket(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		copy.setStroke(new BasicStroke(5.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		copy.draw(new RoundRectangle2D.Double(12.0, 24.0, 40.0, 28.0, 9.0, 9.0));
		copy.draw(new Arc2D.Double(22.0, 10.0, 20.0, 22.0, 0.0, 180.0, Arc2D.OPEN));
		copy.draw(new Line2D.Double(25.0, 32.0, 27.0, 44.0));
		copy.draw(new Line2D.Double(39.0, 32.0, 37.0, 44.0));
		copy.dispose();
	}

	/**
	 * Stroked bracket on the left plus a horizontal line with an arrowhead pointing right.
	 */
	private static void exit(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		copy.setStroke(new BasicStroke(5.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		copy.draw(new Line2D.Double(13.0, 12.0, 13.0, 52.0));
		copy.draw(new Line2D.Double(13.0, 12.0, 27.0, 12.0));
		copy.draw(new Line2D.Double(13.0, 52.0, 27.0, 52.0));
		copy.draw(new Line2D.Double(27.0, 32.0, 50.0, 32.0));
		copy.draw(new Line2D.Double(41.0, 23.0, 50.0, 32.0));
		copy.draw(new Line2D.Double(41.0, 41.0, 50.0, 32.0));
		copy.dispose();
	}

	/**
	 * A single filled closed polygon, unlike the stroked icons.
	 */
	private static void telegram(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		Path2D.Double plane = new Path2D.Double();
		plane.moveTo(55.0, 9.0);
		plane.lineTo(8.0, 29.0);
		plane.lineTo(24.0, 35.0);
		plane.lineTo(28.0, 54.0);
		plane.lineTo(36.0, 40.0);
		plane.lineTo(50.0, 46.0);
		plane.closePath();
		copy.fill(plane);
		copy.dispose();
	}

	private static void search(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		copy.setStroke(new BasicStroke(5.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		copy.draw(new Ellipse2D.Double(12.0, 12.0, 28.0, 28.0));
		copy.draw(new Line2D.Double(38.0, 38.0, 53.0, 53.0));
		copy.dispose();
	}

	private static void check(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		// A 6-pixel stroke, thicker than the default, as in arrow.
		copy.setStroke(new BasicStroke(6.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		Path2D.Double path = new Path2D.Double();
		path.moveTo(13.0, 33.0);
		path.lineTo(26.0, 46.0);
		path.lineTo(51.0, 18.0);
		copy.draw(path);
		copy.dispose();
	}

	private static void arrow(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		copy.setStroke(new BasicStroke(6.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		copy.draw(new Line2D.Double(14.0, 32.0, 49.0, 32.0));
		copy.draw(new Line2D.Double(36.0, 19.0, 49.0, 32.0));
		copy.draw(new Line2D.Double(36.0, 45.0, 49.0, 32.0));
		copy.dispose();
	}

	/**
	 * Stroked closed pencil outline plus a short line at its tip.
	 */
	private static void edit(Graphics2D g, int index) {
		int ox = index * CELL;
		Graphics2D copy = (Graphics2D) g.create();
		copy.translate(ox, 0);
		copy.setStroke(new BasicStroke(5.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		Path2D.Double pencil = new Path2D.Double();
		pencil.moveTo(14.0, 50.0);
		pencil.lineTo(18.0, 36.0);
		pencil.lineTo(42.0, 12.0);
		pencil.lineTo(52.0, 22.0);
		pencil.lineTo(28.0, 46.0);
		pencil.closePath();
		copy.draw(pencil);
		copy.draw(new Line2D.Double(14.0, 50.0, 24.0, 52.0));
		copy.dispose();
	}

	/** Releases the generated atlas; it is rebuilt on the next draw. */
	public static void clear() {
		if (identifier != null) {
			class_310 client = class_310.method_1551();
			if (client != null) client.method_1531().method_4615(identifier);
		}
		identifier = null;
		failed = false;
	}
}
