/*
 * Drives the feedback screen end to end. GspBridge.callNewVersionJira makes the game start
 * FeedbackActivity, the test builds that activity from the captured intent, and it submits text
 * through the screen's views. Outcomes are seen as toasts and as requests GspServer records on
 * /feedback.
 */
package com.misarel.gsp.android.customersupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.misarel.gsp.android.R;
import com.misarel.xiawang.uc.ExampleConstant;
import com.misarel.xiawang.uc.GameTestSupport;
import com.misarel.xiawang.uc.GspBridge;

import gspserver.GspServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen as the game opens it through GspBridge.callNewVersionJira. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackScreenRefusesEmptyMessageSendsTypedOneAndReportsFailure() throws Exception {
        Activity game = GameTestSupport.startGame(new Intent()).get();
        GspBridge.setGameUserIdForGSP("feedback-user");
        GspBridge.callNewVersionJira();
        // Robolectric does not launch the started activity, so its intent is taken and built by
        // hand with the extras the game passed.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();

        // Whitespace-only text counts as empty: the tips toast appears at once with no wait, and
        // nothing is posted, as the request count of one below confirms.
        send(feedback, "   ");
        assertEquals(feedback.getString(R.string.jconnect_droid_content_tips1), ShadowToast.getTextOfLatestToast());

        send(feedback, "the game froze");
        // The sent toast appears only after the asynchronous post completes, so it is polled for.
        awaitToast(feedback.getString(R.string.jconnect_droid_feedback_sent));
        List<GspServer.Request> requests = GspServer.requests("/feedback");
        assertEquals(requests.toString(), 1, requests.size());
        assertEquals("the game froze", requests.get(0).params.get("message"));
        // user_id is the id set through GspBridge before the screen was opened.
        assertEquals("feedback-user", requests.get(0).params.get("user_id"));
        assertEquals(ExampleConstant.GSP_APP_ID, requests.get(0).params.get("app_id"));

        // With the server down the post fails and its toast replaces the earlier one; awaitToast
        // only compares the latest toast.
        GspServer.stop();
        try {
            send(feedback, "again");
            awaitToast(feedback.getString(R.string.jconnect_droid_feedback_sending_failed));
        } finally {
            GspServer.start();
        }
    }

    private static void send(FeedbackActivity feedback, String message) {
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText(message);
        // Setting the text and clicking submit follows the same path as a user typing and tapping.
        feedback.findViewById(R.id.submit_button).performClick();
    }

    private static void awaitToast(String text) throws Exception {
        GameTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
