package com.zendesk.sdk.model;

/**
 * The support request created from a piece of feedback.
 */
public class CreateRequest {
}
