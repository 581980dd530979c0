/*
 * Runs a liquid demo: it builds a VerletWorld with gravity and three planes, fills a VerletLiquid
 * with 8192 random drops and adds it as a body. A background thread loops, calling world.step with
 * a feedback object that damps velocities on each reported collision, then requesting a repaint.
 * The panel outlines each body's bounding sphere and draws each drop as a small filled square,
 * flipping y so world up is screen up. Mouse listeners store button state and pointer position in
 * shared holders.
 */
package quarovan.verlet.liquid;

import quarovan.math.Vec2;
import quarovan.math.Vec3;
import quarovan.misc.BezierCurve;
import quarovan.misc.ColorHSL;
import quarovan.misc.Prof;
import quarovan.misc.gui.UserIO;
import quarovan.time.Interval;
import quarovan.util.HighLevel;
import quarovan.verlet.VerletBody;
import quarovan.verlet.VerletFeedback;
import quarovan.verlet.VerletParticle;
import quarovan.verlet.VerletPlane;
import quarovan.verlet.VerletSphere;
import quarovan.verlet.VerletSpring;
import quarovan.verlet.VerletWorld;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LiquidTest {
	public static void main(String[] args) {
		Prof.startPrinter(1000);

		final int waterCount = 8192;

		final VerletWorld world = new VerletWorld();
		world.setGravity(0, -0.02f, 0);
		world.addPlane(VerletPlane.infer(new Vec3(0, 0, 0), new Vec3(0, 1, 0)));
		world.addPlane(VerletPlane.infer(new Vec3(0, 0, 0), new Vec3(1, 0, 0)));
		world.addPlane(VerletPlane.infer(new Vec3(1280, 0, 0), new Vec3(0, 0, 0)));

		final Random r = new Random();

		VerletLiquidGrid grid = VerletLiquidGridFactory.createGridForXY(-100, 1380, -100, 2100);
		final VerletLiquid water = new VerletLiquid(3.75f, 0.25f, 0.33f, grid);

		// Drops start at random x in [0, 1280) and y in [750, 1750), all at z 0.
		for (int i = 0; i < waterCount; i++) {
			water.addDrop(r.nextFloat() * 1280, 750 + r.nextFloat() * 1000, 0);
		}

		world.addBody(water);

		VerletFeedback feedback = new VerletFeedback() {
			@Override
			public void springUpdate(VerletBody bodyOfSring, VerletSpring spring, float tension) {
			}

			@Override
			public void collision(VerletBody bodyOfSphere, VerletSphere sphere, VerletPlane plane, float depth) {
				// Each plane contact scales the drop's velocity by its invFriction, so 0.9 keeps
				// 90% per contact.
				sphere.getParticle().mulVelocity(sphere.invFriction);
			}

			@Override
			public void collision(VerletBody bodyOfSphere1, VerletSphere sphere1, VerletBody bodyOfSphere2, VerletSphere sphere2, float depth) {
				// Both spheres are slowed by the product of their factors, e.g. 0.9 and 0.8 give
				// 0.72.
				float invFrict = sphere1.invFriction * sphere2.invFriction;

				Vec3 v1 = new Vec3();
				Vec3 v2 = new Vec3();

				sphere1.getParticle().getVelocity(v1);
				sphere2.getParticle().getVelocity(v2);

				Vec3 vd = new Vec3();
				vd.load(v2).sub(v1).mul(invFrict);

				sphere1.getParticle().mulVelocity(invFrict);
				sphere2.getParticle().mulVelocity(invFrict);
			}
		};

		// One-element array so the anonymous mouse listener can change a value held by a final
		// local.
		final boolean[] pressed = new boolean[1];

		final JPanel canvas = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				final Vec3 temp = new Vec3();

				g.setColor(Color.LIGHT_GRAY);

				// render
				for (VerletBody body : world.listBodies()) {
					body.boundingSphere.p.getPosition(temp);

					drawSphere(g, temp, body.boundingSphere.radius);
				}

				// Four shades sharing one hue, cycled by drop index so neighbouring drops in the
				// list differ.
				Color[] cols = new Color[] { ColorHSL.toColor(0.60f, 0.575f, 0.775f), ColorHSL.toColor(0.60f, 0.600f, 0.800f), ColorHSL.toColor(0.60f, 0.625f, 0.783f), ColorHSL.toColor(0.60f, 0.650f, 0.812f) };

				int c = 0;

				for (VerletSphere s : water.listSpheres()) {
					g.setColor(cols[c++ % cols.length]);

					s.p.getPosition(temp);

					// Half size radius times 1.25 makes each square wider than the drop; fillBox
					// shows the rounding.
					fillBox(g, temp, s.radius * 1.25f);
				}
			}

			private void simpleRenderBody(Graphics g, VerletBody body, Color springs, Color spheres) {
				final Vec3 v1 = new Vec3();
				final Vec3 v2 = new Vec3();
				final Vec3 temp = new Vec3();

				// A null color skips that part of the body.
				if (springs != null) {
					g.setColor(springs);

					for (VerletSpring spring : body.listSprings()) {
						VerletParticle p1 = spring.a;
						VerletParticle p2 = spring.b;

						p1.getPosition(v1);
						p2.getPosition(v2);

						// drawLine does not flip y, so spring ends are flipped here; drawSphere
						// flips on its own.
						v1.y = getHeight() - v1.y;
						v2.y = getHeight() - v2.y;

						drawLine(g, v1, v2);
					}
				}

				if (spheres != null) {
					g.setColor(spheres);

					for (VerletSphere s : body.listSpheres()) {
						s.p.getPosition(temp);
						drawSphere(g, temp, s.radius);
					}
				}
			}

			private void curve(Graphics g, List<Vec2> ps, int segments, float trim) {
				Vec2[] pa = ps.toArray(new Vec2[ps.size()]);
				Vec2 last = null;
				for (int i = 0; i < segments; i++) {
					// t runs from trim to 1 - trim in equal steps: segments 5, trim 0.1 give 0.1,
					// 0.3, 0.5, 0.7, 0.9. With segments 1 the divisor is zero.
					float t = (float) i / (segments - 1);
					t *= (1 - 2 * trim);
					t += trim;
					Vec2 curr = BezierCurve.interpolate(t, pa);
					// The first sample only sets the start point; each later sample draws a line
					// from the previous one.
					if (last != null) {
						g.drawLine((int) last.x, (int) last.y, (int) curr.x, (int) curr.y);
					}
					last = curr;
				}
			}

			private void fillCurve(Vec2[] psa, int segments, float trim, Polygon p) {
				for (int i = 0; i < segments; i++) {
					float t = (float) i / (segments - 1);
					t *= (1 - 2 * trim);
					t += trim;
					Vec2 q = BezierCurve.interpolate(t, psa);
					// Points are rounded to the nearest pixel and appended after any the polygon
					// already holds.
					p.addPoint(Math.round(q.x), Math.round(q.y));
				}
			}

			private Vec2 toPoint(VerletParticle p) {
				float x = p.now.x;
				float y = p.now.y;
				// World y grows upward while Swing y grows downward, hence the subtraction from
				// the panel height.
				y = getHeight() - y;
				return new Vec2(x, y);
			}

			private void drawLine(Graphics g, Vec3 a, Vec3 b) {
				int x1 = (int) a.x;
				int y1 = (int) a.y;

				int x2 = (int) b.x;
				int y2 = (int) b.y;

				g.drawLine(x1, y1, x2, y2);
			}

			@SuppressWarnings("unused")
			private void drawSphere(Graphics g, Vec3 p, float r) {
				int x = Math.round(p.x);
				int y = Math.round(getHeight() - p.y);

				int ir = Math.round(r);
				int d = Math.round(r * 2);

				// drawOval takes the top-left corner of the bounding box, so the center is offset
				// by the rounded radius.
				g.drawOval(x - ir, y - ir, d, d);
			}

			@SuppressWarnings("unused")
			private void fillSphere(Graphics g, Vec3 p, float r) {
				int x = Math.round(p.x);
				int y = Math.round(getHeight() - p.y);

				int ir = Math.round(r);
				int d = Math.round(r * 2);

				g.fillOval(x - ir, y - ir, d, d);
			}

			@SuppressWarnings("unused")
			private void drawBox(Graphics g, Vec3 p, float r) {
				int x = Math.round(p.x);
				int y = Math.round(getHeight() - p.y);

				int ir = Math.round(r);
				int d = Math.round(r * 2);

				g.drawRect(x - ir, y - ir, d, d);
			}

			private void fillBox(Graphics g, Vec3 p, float r) {
				int x = Math.round(p.x);
				int y = Math.round(getHeight() - p.y);

				int ir = Math.round(r);
				int d = Math.round(r * 2);

				// Example: r 2.5 rounds ir to 3 and d to 5, so the square spans x-3 to x+2.
				g.fillRect(x - ir, y - ir, d, d);
			}
		};
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed[0] = true;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressed[0] = false;
			}
		});
		canvas.setPreferredSize(new Dimension(1024, 768));

		UserIO.setSystemLookAndFeel();
		final JFrame frame = UserIO.createDefaultHolder(canvas);

		// Last pointer position, updated by both move and drag events.
		final Point p = new Point();

		canvas.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				p.setLocation(e.getPoint());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				p.setLocation(e.getPoint());
			}
		});

		new Thread() {
			@Override
			public void run() {
				Interval fps = new Interval(1000);

				int frameCount = 0;

				while (true) {
					// frameCount holds loop passes since the title was last set, so the title
					// shows steps per fps interval.
					if (fps.hasPassed()) {
						frame.setTitle("FPS: " + frameCount);
						frameCount = 0;
					}

					frameCount++;

					HighLevel.sleep(1);

					long a = System.nanoTime();
					// The world steps on this thread; repaint only queues painting, which Swing
					// does later on its own thread.
					world.step(feedback);
					long b = System.nanoTime();

					canvas.repaint();
				}
			}
		}.start();
	}
}
