/*
 * Tests TimedAnimation as an item actor. A one-shot run begins, steps and finishes, then removes
 * itself, so removing it or calling act again fails. A looping run starts again after it finishes.
 * The anim helper logs each callback into a string, so the order of calls and the lerp values can
 * be compared.
 */
package engine2.model.actors.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import engine2.model.Item;

import java.util.NoSuchElementException;

import org.junit.Test;

public class AnimationTest {
	private static TimedAnimation anim(final StringBuilder log, final boolean loop) {
		return new TimedAnimation(10, 20) {
			public void animateBegin(Item item) { log.append("B "); }
			public void animateStep(Item item, float lerp) { log.append(lerp).append(' '); }
			public void animateFinish(Item item) { log.append("F "); }
			public boolean requestLoop() { return loop; }
		};
	}

	@Test
	public void runsOnceAndRemovesItself() {
		StringBuilder log = new StringBuilder();
		Item item = new Item();
		TimedAnimation anim = anim(log, false);
		item.addActor(anim);
		// By the expected log, the tick at 5 does nothing, 10 begins, 15 steps with lerp 0.5, and
		// 20 finishes. The ticks at 21 and 22 log nothing once the animation has removed itself.
		for (long now : new long[] { 5, 10, 15, 20, 21, 22 })
			item.tick(now);
		assertEquals("B 0.5 F ", log.toString());
		try {
			item.removeActor(anim);
			fail();
		} catch (NoSuchElementException expected) {
		}
		try {
			anim.act(item, 23);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void loopsWhenAsked() {
		StringBuilder log = new StringBuilder();
		Item item = new Item();
		item.addActor(anim(log, true));
		for (long now : new long[] { 10, 20, 21, 22, 23 })
			item.tick(now);
		assertEquals("B F B F ", log.toString());
		try {
			// A second argument below the first is rejected with IllegalArgumentException.
			new TimedAnimation(2, 1) {
				public void animateBegin(Item item) {}
				public void animateStep(Item item, float lerp) {}
				public void animateFinish(Item item) {}
			};
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
