/*
 * Shows a feedback form and posts the trimmed message to the server's /feedback path, along with
 * the user id held by GspCustomerSupportAgent and the app id from GspMetaHive. onCreate wires the
 * button to send, which checks the text, builds the URL, and hands the post to HttpUtil.asyncPost.
 * The toasts in the callback are safe to show because that helper calls back on the main thread.
 */
package com.misarel.gsp.android.customersupport;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.R;
import com.misarel.gsp.android.base.net.http.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.exception.GspException;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback screen: a message field and a send button. The message goes to the GSP server with
 * the game user id and app id.
 */
public class FeedbackActivity extends Activity {

    private static final String LOG_TAG = FeedbackActivity.class.getName();

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_feedback);
        setContentView(R.layout.jconnect_droid_feedback);
        // findViewById returns null for an id the layout lacks, and a missing submit_button would
        // then fail at setOnClickListener.
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        Button submit = (Button) findViewById(R.id.submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** An empty message is refused with a toast and nothing is sent. */
    private void send() {
        // Trimmed first, so a message of only spaces counts as empty and is refused.
        String message = feedbackText.getText().toString().trim();
        if (message.length() == 0) {
            Toast.makeText(this, R.string.jconnect_droid_content_tips1, Toast.LENGTH_SHORT).show();
            return;
        }
        String url;
        try {
            // When getServerAddress throws, the user sees the same failure toast as for a network
            // error, and no request is made.
            url = GspEnvironment.getInstance().getServerAddress() + "/feedback";
        } catch (GspException e) {
            Log.e(LOG_TAG, e.getMessage());
            Toast.makeText(this, R.string.jconnect_droid_feedback_sending_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("message", message);
        // This is null when no user id was set; HttpUtil then sends it as user_id=.
        params.put("user_id", GspCustomerSupportAgent.getInstance().getGameUserId());
        params.put("app_id", GspMetaHive.getInstance().getGspAppId());
        HttpUtil.asyncPost(this, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(FeedbackActivity.this, R.string.jconnect_droid_feedback_sent, Toast.LENGTH_SHORT).show();
                // The field is cleared only after a 200 answer, so a failed send keeps the text
                // for another try.
                feedbackText.setText("");
            }

            @Override
            public void onError(int errorCode, String error, String url) {
                Log.e(LOG_TAG, "feedback failed: " + errorCode + " " + error);
                Toast.makeText(FeedbackActivity.this, R.string.jconnect_droid_feedback_sending_failed, Toast.LENGTH_SHORT).show();
            }
        }, url, params);
    }
}
