package com.zendesk.sdk.feedback;

import java.util.List;

/**
 * What a feedback request is created with, besides the feedback text.
 */
public interface ZendeskFeedbackConfiguration {

    String getAdditionalInfo();

    String getRequestSubject();

    List<String> getTags();
}
