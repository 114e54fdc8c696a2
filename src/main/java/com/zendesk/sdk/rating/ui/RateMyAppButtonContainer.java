package com.zendesk.sdk.rating.ui;

/**
 * The buttons of the rate dialog.
 */
public class RateMyAppButtonContainer {

    /**
     * Told when a button has been handled and the dialog should go away.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
