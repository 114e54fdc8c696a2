package com.zendesk.sdk.rating.ui;

import com.zendesk.sdk.model.network.ErrorResponse;

/**
 * Error response used when there is no connector to send the feedback with.
 */
class NullConnectorResponse implements ErrorResponse {
    final FeedbackDialog.NullFeedbackConnector connectorHolder;

    NullConnectorResponse(FeedbackDialog.NullFeedbackConnector connectorHolder) {
        this.connectorHolder = connectorHolder;
    }

    @Override
    public String getReason() {
        return "Connector is null, can't send feedback";
    }

    @Override
    public int getStatus() {
        return -1;
    }

    @Override
    public boolean isNetworkError() {
        return false;
    }
}
