/*
 * Checks start-up and message delivery: the full JSON of a 4/3 reply, which lifecycle listeners
 * ANative holds for each NativeConfig, and that a message sent from another thread but still
 * queued when the activity is destroyed never produces a reply.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbebex.anative.example.GameActivity;
import com.lanrano.ads.AppLovinLifecycle;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameHarness {

	/**
	 * A default NativeConfig leaves ANative with no lifecycle listeners, as the second test
	 * asserts.
	 */
	public static class PlainGame extends GameActivity {
		@Override
		protected NativeConfig initNativeConfig() {
			return new NativeConfig();
		}
	}

	@Test
	public void platformVariationReachesUnity() throws Exception {
		command(4, 3, 77, 0, 0, null);
		// The raw reply shows the fields codes() reads: co, c, r, a1, a2, with d null when there
		// is no data.
		assertEquals("{\"co\":4,\"c\":4,\"r\":77,\"a1\":1,\"a2\":1,\"d\":null}", reply().toString());
	}

	@Test
	public void adListenerOnlyForConfiguredType() throws Exception {
		List<?> listeners = listeners(act);
		assertEquals(1, listeners.size());
		assertTrue(listeners.get(0) instanceof AppLovinLifecycle);

		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(PlainGame.class).setup();
		assertTrue(listeners(controller.get()).isEmpty());
	}

	@Test
	public void messageQueuedFromTheEngineIsDroppedAfterDestroy() throws Exception {
		// The join ensures onMessage has returned, so the message is queued before the destroy
		// below.
		Thread engine = new Thread(() -> ANative.onMessage(4, 3, 78, 0, 0, null));
		engine.start();
		engine.join();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(replies().isEmpty());
		// Builds a fresh GameActivity so controller again points at a live activity.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
	}

	/**
	 * Reads ANative's private lifecycleListeners through the activity's private field an, by
	 * reflection; renaming either field breaks this helper.
	 */
	private static List<?> listeners(aNativeActivity a) throws Exception {
		Field an = aNativeActivity.class.getDeclaredField("an");
		an.setAccessible(true);
		Field l = ANative.class.getDeclaredField("lifecycleListeners");
		l.setAccessible(true);
		return (List<?>) l.get(an.get(a));
	}
}
