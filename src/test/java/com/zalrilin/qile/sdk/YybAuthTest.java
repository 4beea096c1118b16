/*
 * Drives one YybAuthListener through a failed and then a successful licence check on a
 * Robolectric-built FirstActivity. Robolectric's record of started activities shows that only the
 * success starts GameActivity and finishes FirstActivity.
 */
package com.zalrilin.qile.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.zalrilin.qile.GameTestBase;
import com.zalrilin.qile.activity.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YybAuthTest extends GameTestBase {
    /** YYB auth: failure stays on FirstActivity, success enters the game. */
    @Test
    public void authSuccessEntersGame() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        YybAuthListener listener = new YybAuthListener(first);
        listener.onAuthFailed(1);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());
        listener.onAuthSuceed();
        assertEquals(GameActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
