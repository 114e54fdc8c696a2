/*
 * Joins feedback settings from an optional ZendeskFeedbackConfiguration with the server-side
 * rate-my-app settings. Additional info and the subject come only from the configuration and are
 * null when it is absent. Tags are the combination of the server's tags and the configuration's
 * tags.
 */
package com.zendesk.sdk.rating.ui;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.settings.RateMyAppSettings;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.util.CollectionUtils;

import java.util.List;

/**
 * This class is used to merge rate dialog and sdk configuration into one unified configuration.
 * This is only used internally.
 *
 */
class MergedFeedbackConfiguration implements ZendeskFeedbackConfiguration {

    final RateMyAppDialog.Builder builder;
    final ZendeskFeedbackConfiguration configuration;

    MergedFeedbackConfiguration(RateMyAppDialog.Builder builder,
                                ZendeskFeedbackConfiguration configuration) {
        this.builder = builder;
        this.configuration = configuration;
    }

    @Override
    public String getAdditionalInfo() {
        return configuration != null ? configuration.getAdditionalInfo() : null;
    }

    @Override
    public String getRequestSubject() {
        return configuration != null ? configuration.getRequestSubject() : null;
    }

    @Override
    public List<String> getTags() {
        // Either list may be passed as null, when the server settings or the configuration are
        // missing; combineLists receives both as they are.
        RateMyAppSettings settings = ZendeskConfig.INSTANCE.getSdkSettings().getRateMyAppSettings();
        return CollectionUtils.combineLists(settings == null ? null : settings.getTags(),
                configuration != null ? configuration.getTags() : null
        );
    }
}
