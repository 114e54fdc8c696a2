package com.zendesk.sdk.feedback;

import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskCallback;

/**
 * Sends a piece of feedback as a support request and reports the outcome to the callback.
 */
public interface FeedbackConnector {

    void sendFeedback(String feedback, ZendeskCallback<CreateRequest> callback);
}
