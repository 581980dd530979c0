/*
 * Tests the engine2 model. The cases cover projectile motion and removal by a fuse, a game tick
 * while a sensor removes an item, turning local-frame velocity into world directions, sensor poll
 * scheduling, removal of unknown actors or sensors, and the render interval cycle. The update
 * helper ticks each item with an explicit time, so each test controls time exactly.
 */
package engine2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import quarovan.math.Vec3;

import engine2.model.actors.Actor;
import engine2.model.actors.ProjectileActor;
import engine2.model.sensors.TimeElapsed;
import engine2.model.spatial.SimpleItemSpatial;
import engine2.model.tickables.BasicMovement2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class GameModelTest {
	// as GameTest's update does
	private static void update(Scene scene, long now) {
		for (Item item : scene.findAllItems())
			item.tick(now);
	}

	@Test
	public void projectileMovesAndIsRemovedByItsFuse() {
		final Scene scene = new Scene();
		scene.setSpatial(new SimpleItemSpatial());

		final Item bullet = new Item();
		bullet.matrix().rotZ(90f); // local +y points to world -x
		ProjectileActor proj = new ProjectileActor(bullet);
		proj.setDrag(0.5f);
		proj.setConstantLocalForce(new Vec3(0f, 1f, 0f));
		proj.applyLocalMove(new Vec3(0f, 4f, 0f));
		bullet.addActor(proj);
		final int[] fired = new int[1];
		bullet.addSensor(new TimeElapsed(100) {
			@Override
			public void onTrigger() {
				fired[0]++;
				scene.removeItem(bullet);
			}
		});
		scene.putItem(bullet);

		update(scene, 0); // velocity -0.5, plus the one-shot push of 4
		update(scene, 50); // velocity (-0.5 - 1) * 0.5
		// The x position reaches -4.5 after the first tick (velocity -0.5 plus the push of 4) and
		// moves by -0.75 in the second, giving -5.25. calcVelocity reports the speed 0.75 without
		// a sign.
		Vec3 pos = bullet.matrix().fillOrigin(new Vec3());
		assertEquals(-5.25f, pos.x, 1e-4f);
		assertEquals(0f, pos.y, 1e-4f);
		assertEquals(0.75f, proj.calcVelocity(), 1e-4f);
		assertEquals(0, fired[0]);

		// The fuse of 100 fires at time 100 and removes the bullet. Ticking the removed bullet
		// again at 200 must not fire it a second time.
		update(scene, 100);
		assertEquals(1, fired[0]);
		assertTrue(scene.findAllItems().isEmpty());
		bullet.tick(200);
		assertEquals(1, fired[0]);
	}

	@Test
	public void gameTicksEveryItemWhileASensorRemovesOne() {
		final Scene scene = new Scene();
		scene.setSpatial(new SimpleItemSpatial());
		final List<Item> ticked = new ArrayList<Item>();
		Actor counter = new Actor() {
			public void act(Item item, long now) {
				ticked.add(item);
			}
		};
		Item[] items = new Item[4];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
			items[i].addActor(counter);
			scene.putItem(items[i]);
		}
		final Item first = items[0];
		first.addSensor(new TimeElapsed(0) {
			public void onTrigger() {
				scene.removeItem(first);
			}
		});
		Game game = new Game();
		game.setScene(scene);

		// All four items are ticked in order even though the first item's sensor, with delay 0,
		// removes it during the tick. Three items remain afterwards.
		game.tick();
		assertEquals(Arrays.asList(items), ticked);
		assertEquals(3, scene.findAllItems().size());
	}

	@Test
	public void localFrameRulesLeaveThePositionOut() {
		Item item = new Item();
		item.matrix().translate(100f, 0f, 0f).rotZ(90f); // local +y points to world -x
		ProjectileActor proj = new ProjectileActor(item);
		proj.setLocalVelocity(new Vec3(0f, 2f, 0f));
		// Rotating local +y by 90 degrees gives world -x, and the translation by 100 does not
		// enter the velocity.
		Vec3 velocity = proj.fillVelocity(new Vec3());
		assertEquals(-2f, velocity.x, 1e-4f);
		assertEquals(0f, velocity.y, 1e-4f);

		// a fetch right after a tick gives back the position and rotation the tick was given
		BasicMovement2D move = new BasicMovement2D(item);
		move.setPosition(15f, 20f);
		move.setRotation(90f);
		move.tick(0);
		move.fetch();
		assertEquals(90f, move.getRotation(), 1e-3f);
		assertEquals(15f, move.getPosition().x, 1e-4f);
		assertEquals(20f, move.getPosition().y, 1e-4f);
	}

	@Test
	public void sensorSchedule() {
		final StringBuilder log = new StringBuilder();
		final boolean[] holds = { true };
		Sensor sensor = new Sensor() {
			public boolean triggers() { return holds[0]; }
			public long initalDelay() { return 10; }
			public long pollDelay() { return 20; }
			public void onTrigger() { log.append('T'); }
		};
		// The first poll is due at 10, the initial delay, and later ones every 20 after that: 30,
		// 50, 70, 90. A poll before its due time does nothing.
		sensor.poll(0);
		sensor.poll(9);
		assertEquals("", log.toString());
		sensor.poll(10);
		sensor.poll(29);
		assertEquals("T", log.toString());
		holds[0] = false;
		sensor.poll(30); // polled, condition false: the schedule still moves on to 50
		holds[0] = true;
		sensor.poll(49);
		assertEquals("T", log.toString());
		// late at 95: polls due at 50, 70 and 90 follow one after another
		for (int i = 0; i < 4; i++)
			sensor.poll(95);
		// The four polls at 95 trigger for the due times 50, 70 and 90. The fourth poll does
		// nothing, because the next due time is 110.
		assertEquals("TTTT", log.toString());
	}

	@Test
	public void removingUnknownActorsAndSensorsFails() {
		Item item = new Item();
		Actor actor = new Actor() {
			public void act(Item owner, long now) {}
		};
		Sensor sensor = new TimeElapsed(0) {
			public void onTrigger() {}
		};
		// Each call removes an actor or sensor that was never added, even after another of the
		// same kind was added, and must throw NoSuchElementException.
		Runnable[] calls = {
				() -> item.removeActor(actor), () -> item.removeSensor(sensor),
				() -> { item.addActor(new ProjectileActor(item)); item.removeActor(actor); },
				() -> { item.addSensor(new TimeElapsed(1) { public void onTrigger() {} }); item.removeSensor(sensor); } };
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (NoSuchElementException expected) {
			}
		}
		// Removing an actor that was added succeeds. Adding a null sensor must throw
		// NullPointerException.
		item.addActor(actor);
		item.removeActor(actor);
		try {
			item.addSensor(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void renderIntervalsCycle() {
		GameLoop loop = new GameLoop();
		long sum = 0;
		// The eight calls are summed so that intervals of unequal length add up to a whole 100 ms.
		for (int i = 0; i < 8; i++)
			sum += loop.renderInterval();
		assertEquals(100, sum); // 12, 13, ... averages 12.5 ms: 80 Hz
	}
}
