package com.zendesk.sdk.model.settings;

import java.util.List;

/**
 * Settings of the Rate My App dialog: the tags added to its feedback requests.
 */
public class RateMyAppSettings {

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }
}
