/*
 * Drives RemoteConfigTask end to end against BackendServer. Each fetch builds a task with a
 * callback, executes it with a URL and body, and then drains the main looper until a result is
 * recorded. The order of the three fetches matters. The first stores the holiday validator, and
 * the second sends the same request again with that validator. The third, with holidays false,
 * goes to the description URL, which keeps its own validator.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.prefs.CalendarPreferences;

import backend.BackendServer;

import com.teltenex.accounts.entities.ApiUrls;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ApiParams;

/**
 * The encrypted remote configuration: the answer is opened, and its validators make an unchanged
 * answer come back as "nothing new" (304, reported as failure) for the same kind of request only.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns the task's callback into a return value, recording onFailure as the word "failure".
     * The loop runs at most 200 rounds of 25 ms, about five seconds, and idles the main looper
     * each round so callbacks posted there can run. assertNotNull fails the test if neither
     * callback arrived.
     */
    private String fetch(boolean holidays, String url, String body) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        new RemoteConfigTask(context, holidays, new RemoteConfigTask.Callback() {
            @Override
            public void onSuccess(String answer) {
                result.set(answer);
            }

            @Override
            public void onFailure() {
                result.set("failure");
            }
        }).execute(url, body);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void theAnswerIsDecryptedAndAnUnchangedOneIsNotFetchedAgain() throws Exception {
        BackendServer.forTests();
        String body = "year=2025" + ApiParams.getCommonParams(context);

        // With no stored validator yet, the full answer comes back. Its data field is itself a
        // JSON array encoded as a string, hence the second parse.
        JSONObject answer = new JSONObject(fetch(true, ApiUrls.HOLIDAY_URL, body));
        assertEquals(0, answer.getInt("code"));
        JSONArray days = new JSONArray(answer.getString("data"));
        assertTrue(days.length() > 0);
        assertTrue(days.getJSONObject(0).getString("id").startsWith("2025-"));
        // A non-empty holiday ETag in CalendarPreferences shows the answer's validator was stored.
        assertFalse(new CalendarPreferences(context).getHolEtag().isEmpty());

        // Sent again with that ETag, the unchanged holiday answer reaches onFailure.
        assertEquals("failure", fetch(true, ApiUrls.HOLIDAY_URL, body));

        // The description request keeps its own validators, so it is answered in full.
        JSONObject desc = new JSONObject(fetch(false, ApiUrls.QUERY_HOLIDAY_DESC_URL, body));
        assertEquals(0, desc.getInt("code"));
        assertFalse(new CalendarPreferences(context).getHolDescEtag().isEmpty());
    }
}
