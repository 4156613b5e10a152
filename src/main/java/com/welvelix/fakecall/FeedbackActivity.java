/*
 * Shows a feedback form with feedback, email and name fields. A submit listener and a title-bar
 * back listener are attached. sendFeedback validates the input, showing an error dialog on
 * failure, and otherwise starts a FeedbackTask with the three field values. That task is handed
 * over across configuration changes through the non-configuration instance and given to the new
 * activity in onCreate. The screen finishes itself when the user leaves it.
 */
package com.welvelix.fakecall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.fakecallfree.R;

public class FeedbackActivity
    extends android.support.v4.app.FragmentActivity
{

    static Logger LOG = new Logger(FeedbackActivity.class.getSimpleName());

    EditText feedbackText;
    EditText  emailText;
    EditText nameText;

    /**
     * The framework keeps this object across a configuration change and returns it from
     * getLastCustomNonConfigurationInstance in the recreated activity. It is null if no send was
     * started.
     */
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
       return sendTask;
    }

    FeedbackTask sendTask;

    void sendFeedback() {
        String feedback = feedbackText.getText().toString();
        if (feedback != null && feedback.length() > 0) {
            String email = emailText.getText().toString();
            // the email is optional, but must look like an address when given
            if (!TextUtils.isEmpty(email) && !(email.contains("@") && email.contains("."))) {
                emailText.requestFocus();
                FeedbackEmailErrorDialog.newInstance().show(getSupportFragmentManager(), "incorrectEmailFormatDialog");
            } else {
                sendTask = new FeedbackTask(this);
                // The argument order is feedback, email, name, and the task must read them in that
                // order.
                sendTask.execute(new String[] { feedbackText.getText().toString(),
                        emailText.getText().toString(), nameText.getText().toString() });
            }
        } else {
            feedbackText.requestFocus();
            FeedbackNoAdviceDialog.newInstance().show(getSupportFragmentManager(), "noAdviceDialog");
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);

        Button button = (Button) findViewById(R.id.th_btn_title_left_button);
        button.setBackgroundResource(R.drawable.title_button_back_select);
        // title back button
        button.setOnClickListener(new FeedbackCancelListener(this));

        TextView textView = (TextView) findViewById(R.id.th_tv_title);
        textView.setText(R.string.title_message_feedback);

        feedbackText = (EditText) findViewById(R.id.et_feedback);
        emailText = (EditText) findViewById(R.id.et_email);
        nameText = (EditText) findViewById(R.id.et_name);

        Button feedbackSubmitButton = (Button) findViewById(R.id.btn_feedback_ok);
        feedbackSubmitButton.setOnClickListener(new FeedbackSubmitListener(this));

        // A task that survived recreation is pointed at this new instance.
        Object retained = getLastCustomNonConfigurationInstance();
        sendTask = (FeedbackTask) retained;
        if (sendTask != null) {
            sendTask.setActivity(this);
        }
    }

    @Override
    public void onUserLeaveHint()
    {
        // Called when the user moves away, for example with the home key, so the form is not kept
        // in the back stack.
        finish();
    }
}
