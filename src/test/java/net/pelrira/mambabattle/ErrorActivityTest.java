/*
 * Robolectric tests for the error screen. One test drives MambaBattleActivity with external
 * storage in an unknown state and follows the intent it starts into ErrorActivity. The other gives
 * ErrorActivity a key that has no matching string resource. Both read the shown text through the
 * error_message TextView.
 */
package net.pelrira.mambabattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Start errors: without external storage the game hands over to ErrorActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest
{
    private ErrorActivity showError(String key)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class).putExtra("errorMessageKey", key);
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    }

    private String message(ErrorActivity activity)
    {
        return ((TextView) activity.findViewById(R.id.error_message)).getText().toString();
    }

    @Test
    public void noExternalStorageOpensTheErrorScreen()
    {
        // Set before create because the test expects the hand-over to ErrorActivity to happen
        // during the create step alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        MambaBattleActivity game = Robolectric.buildActivity(MambaBattleActivity.class).create().get();

        Intent error = shadowOf(game).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertTrue(game.isFinishing());

        // The intent the game started is replayed as is, so the key it carries, not one chosen by
        // the test, decides the message; here it must resolve to the no_sd_card string.
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals(activity.getString(com.facebook.android.R.string.no_sd_card), message(activity));
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownKeyShowsTheUnknownError()
    {
        // getIdentifier returns 0 for a name with no string resource, which makes ErrorActivity
        // fall back to unknown_error.
        ErrorActivity activity = showError("no_such_message");
        assertEquals(activity.getString(R.string.unknown_error), message(activity));
    }
}
