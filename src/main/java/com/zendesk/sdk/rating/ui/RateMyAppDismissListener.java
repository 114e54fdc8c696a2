/*
 * Closes the rate-my-app dialog when its button container reports a dismiss.
 */
package com.zendesk.sdk.rating.ui;

class RateMyAppDismissListener implements RateMyAppButtonContainer.DismissListener {
    final RateMyAppDialog dialog;

    RateMyAppDismissListener(RateMyAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        dialog.dismiss();
    }
}
