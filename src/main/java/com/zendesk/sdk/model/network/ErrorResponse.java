package com.zendesk.sdk.model.network;

/**
 * Describes a failed SDK call.
 */
public interface ErrorResponse {

    String getReason();

    int getStatus();

    boolean isNetworkError();
}
