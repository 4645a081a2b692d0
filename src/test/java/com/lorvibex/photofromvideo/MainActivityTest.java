/*
 * Checks that cancelling the video picker makes MainActivity start nothing beyond the picker
 * itself.
 */
package com.lorvibex.photofromvideo;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void aCancelledPickStartsNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_pick_video).performClick();
		// Taking the picker intent off the queue here means the final check sees only what the
		// cancelled result started.
		Intent picker = shadowOf(main).getNextStartedActivity();

		shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);

		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
