/*
 * Builds its view in code, instead of inflating a layout: a padded vertical column with a title, a
 * multi-line text box, a hidden spinner, and a right-aligned row with cancel and send buttons.
 * onCreateView first initialises SdkStorage with the activity and then reads the saved feedback to
 * prefill the box. Behaviour lives in separate listener objects (FeedbackTextWatcher,
 * SubmitClickListener, CancelClickListener), which are given this dialog and the views they act
 * on. newInstance sets the connector and listener fields directly on the new instance.
 */
package com.zendesk.sdk.rating.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.FeedbackConnector;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskCallback;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.util.StringUtils;

/**
 * Asks the user for feedback and sends it through a FeedbackConnector. The send button is
 * enabled only while there is text. A failed send keeps the text, which the next dialog starts
 * with.
 */
public class FeedbackDialog extends DialogFragment {

    static final String LOG_TAG = FeedbackDialog.class.getSimpleName();

    /**
     * Told when a submission starts, completes or is cancelled.
     */
    public interface SubmissionListener {
        void onSubmissionStarted();

        void onSubmissionCompleted();

        void onSubmissionCancel();
    }

    SubmissionListener mFeedbackListener;
    FeedbackConnector mConnector;

    /**
     * @param connector sends the feedback; without one every send fails
     * @param listener  may be null
     */
    public static FeedbackDialog newInstance(FeedbackConnector connector, SubmissionListener listener) {
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.mConnector = connector;
        dialog.mFeedbackListener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // This must run before the getSavedFeedback read below. Without a context the store has no
        // preferences and returns null, so no saved text would appear.
        SdkStorage.INSTANCE.init(context);
        // 16 dp converted to pixels for this screen's density; for example, 32 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.rate_my_app_dialog_feedback_title_label);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        EditText feedbackText = new EditText(context);
        // A fixed id lets the framework save and restore the typed text when the view is
        // recreated.
        feedbackText.setId(R.id.feedback_text);
        feedbackText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        feedbackText.setMinLines(4);
        feedbackText.setGravity(Gravity.TOP | Gravity.START);
        root.addView(feedbackText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Starts GONE, so it takes no space until it is made visible.
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(progressBar, progressParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        Button sendButton = new Button(context);
        sendButton.setText(R.string.rate_my_app_dialog_feedback_send_button_label);
        buttons.addView(cancelButton);
        buttons.addView(sendButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Null when nothing was saved or the store has no preferences; TextView shows null as
        // empty text.
        String savedFeedback = SdkStorage.INSTANCE.rateMyApp().getSavedFeedback();
        feedbackText.setText(savedFeedback);
        // Send is set here for restored text, because the watcher added next only reacts to later
        // edits.
        sendButton.setEnabled(StringUtils.hasLength(savedFeedback));
        // Added after setText, so restoring the saved text does not fire the watcher.
        feedbackText.addTextChangedListener(new FeedbackTextWatcher(this, sendButton));

        // Without a connector, a submission still goes through the same click listener, but it
        // receives an error from NullFeedbackConnector.
        FeedbackConnector connector = mConnector != null ? mConnector : new NullFeedbackConnector();
        sendButton.setOnClickListener(new SubmitClickListener(this, sendButton, feedbackText, progressBar, connector, context));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        return root;
    }

    /**
     * Used when no connector was given: every send fails with NullConnectorResponse.
     */
    static class NullFeedbackConnector implements FeedbackConnector {
        @Override
        public void sendFeedback(String feedback, ZendeskCallback<CreateRequest> callback) {
            // With a null callback nothing is reported and the call just returns.
            if (callback != null) {
                callback.onError(new NullConnectorResponse(this));
            }
        }
    }
}
