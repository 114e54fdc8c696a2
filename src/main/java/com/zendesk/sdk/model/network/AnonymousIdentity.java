package com.zendesk.sdk.model.network;

/**
 * An identity without verification; stored as JSON by IdentityStorage.
 */
public class AnonymousIdentity implements Identity {
}
