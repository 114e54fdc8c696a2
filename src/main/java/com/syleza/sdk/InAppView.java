/*
 * Hosts one in-app campaign over an activity's content. setCampaign reads the campaign JSON and
 * builds a draggable icon, then a text message inside messageContainer or an image message
 * directly on this view, plus the close button, and logs the display. DraggableIconView drives
 * moveTo, expand and snapToEdge through the static instance, which this view sets when built and
 * clears on detach. Dropping the icon near the close button hides the view, and any other drop
 * slides the container back to the left edge.
 */
package com.syleza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(15)
public class InAppView extends FrameLayout {

    private QG syleZa;
    Context context;
    DisplayMetrics displayMetrics;
    InAppCalloutLayout textMessage;
    InAppImageLayout imageMessage;
    FrameLayout messageContainer;
    /**
     * margin is the container's starting Y from the campaign; iconSize and closeButtonSize are in
     * dp, and padding is raw pixels.
     */
    int margin, iconSize, closeButtonSize, padding;
    private InAppCloseButton closeButton;
    private DraggableIconView iconView;
    private JSONObject campaignJson;

    private int notificationId, messageType;
    /**
     * Null until the icon's first touch, then reused for every later drag.
     */
    Float touchOffsetY;

    static InAppView instance;
    static String TAG = InAppView.class.getSimpleName();

    public InAppView(Context context) {
        super(context);
        this.context = context;
        this.syleZa = QG.getInstance(context);
        this.padding = 5;
        this.iconSize = 48;
        this.closeButtonSize = 56;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // The most recently built view while it is attached. DraggableIconView sends drag, snap
        // and expand calls here.
        InAppView.instance = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the reference after a reattach only if nothing else holds it, so a newer view
        // keeps it.
        if (InAppView.instance == null) {
            InAppView.instance = this;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the reference only if it still points here, so detaching an older view leaves a
        // newer one reachable.
        if (InAppView.instance == this) {
            InAppView.instance = null;
        }
        super.onDetachedFromWindow();
    }

    private void logEvent(String eventName) {
        logEventWithState(eventName, null);
    }

    void logEventWithState(String eventName, String status) {
        JSONObject param = new JSONObject();
        try {
            param.put(Constants.NOTIFICATION_ID_KEY, this.notificationId);
            // For plain events status is null, and JSONObject.put with null removes the key, so no
            // state is sent.
            param.put("state", status);
            this.syleZa.logEvent(eventName, param);
        } catch(JSONException je) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                    "JSONException - %s", je);
        }
    }

    private void setupTextMessage() throws JSONException {
        this.textMessage = new InAppCalloutLayout(this, context);
        this.textMessage.textView.setOnClickListener(
                new InAppTextClickListener(this));
        String textMessageVar = this.campaignJson.getString("text");
        ((TextView) this.textMessage.textView).setText(textMessageVar);
        if (this.campaignJson.optBoolean("expanded")) {
            this.textMessage.toggle();
        }
        messageContainer.addView(this.textMessage);
    }

    /**
     * The image layout goes on this view directly, not into messageContainer.
     */
    private void setupImageMessage() throws Exception {
        String url = this.campaignJson.optString("image");
        this.imageMessage = new InAppImageLayout(this, this.getContext(), url);
        this.imageMessage.imageView.setOnClickListener(new InAppImageClickListener(this));
        this.addView(this.imageMessage);

        if (this.campaignJson.optBoolean("expanded")) {
            this.imageMessage.toggle();
        }
    }

    final void openDeepLink()
            throws JSONException {
        String deepLink = this.campaignJson.optString("deepLink");

        SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "deepLink: `%s`", deepLink);

        // optString gives an empty string when deepLink is absent, so such campaigns log no click
        // and launch nothing.
        if (deepLink != null && !deepLink.equals("")) {
            syleZa.setNotificationAndTime(Constants.LAST_CLICKED_NOTIFICATION_KEY,
                    this.notificationId);
            logEvent("qg_inapp_clicked");

            Bundle params = null;
            if (!this.campaignJson.isNull(Constants.QG_PAYLOAD_KEY)) {
                params = SdkUtils.jsonToBundle(this.campaignJson
                        .getJSONObject(Constants.QG_PAYLOAD_KEY));
            }
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse(deepLink));

            if (params != null) {
                launchIntent.putExtras(params);
            }

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only activities of the host app can resolve the link.
            launchIntent.setPackage(context.getPackageName());
            context.startActivity(launchIntent);
        }
    }

    private void expandMessage() {
        // 1 is text and 2 is image, matching the switch in setCampaign; any other value does
        // nothing.
        if (this.messageType == 1) {
            this.textMessage.toggle();
        } else if (this.messageType == 2) {
            this.imageMessage.toggle();
        }
    }

    private void closeMessage() {
        logEvent("qg_inapp_closed");
        setVisibility(GONE);
    }

    Animation createSlideAnimation(int fromXDelta, int toXDelta) {
        Animation slide = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        slide.setDuration(125);
        slide.setRepeatMode(0);

        return slide;
    }

    public void expand() {
        expandMessage();
    }

    public void moveTo(float addToX, float y) {
        messageContainer.setY(y);
        messageContainer.setX(addToX);
        closeButton.setVisibility(VISIBLE);
    }

    public void setCampaign(JSONObject campaign) throws Exception {
        this.campaignJson = campaign;
        // Read first so that every event logged later carries the id.
        this.notificationId = campaign.getInt("notificationId");
        messageContainer = new FrameLayout(this.context);
        iconView = new DraggableIconView(this, this.context);

        String url = campaign.getString("icon");
        // Throws if the icon is missing or empty, before any message layout is built.
        this.iconView.loadIcon(url);

        this.messageType = campaign.optInt("type", -1);
        switch(this.messageType) {
            case 1:
                setupTextMessage();
                break;
            case 2:
                setupImageMessage();
                break;
            default:
                // The exception reaches InAppManager.showCampaign, which logs it and shows
                // nothing.
                throw new Exception("Not a valid message type");
        }

        // Added after the text message, so the icon draws on top of it.
        messageContainer.addView(this.iconView);
        this.addView(this.messageContainer);

        this.closeButton = new InAppCloseButton(this, this.context);
        this.addView(this.closeButton);

        this.margin = campaign.optInt("margin", 0);
        FrameLayout.LayoutParams messageContainerLayoutParams = new
                FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        messageContainer.setLayoutParams(messageContainerLayoutParams);
        messageContainer.setY(margin);

        logEvent("qg_inapp_displayed");
    }

    public void snapToEdge() {
        // A container dragged above the top is clamped to y 0 before measuring.
        if (messageContainer.getY() < 0) messageContainer.setY(0);
        Point mc = new Point((int)messageContainer.getX(), (int)messageContainer.getY());
        Point cb = new Point((int)closeButton.getX(), (int)closeButton.getY());

        // Distance between top-left corners: a container at (30, 1200) and a button at (30, 1160)
        // give 40 px.
        int distance = (int)Math.sqrt(
                Math.pow(mc.x - cb.x, 2) + Math.pow(mc.y - cb.y, 2));

        if (SdkUtils.pxToDp(this.context, distance) < 50) {
            closeMessage();
        } else {
            messageContainer.setX(0);
            // A container below the close button is raised to the button's Y.
            if(mc.y > cb.y) messageContainer.setY(cb.y);

            // X is already 0, and the animation starts from the old X, so the move looks like a
            // slide back to the left edge.
            Animation slide = createSlideAnimation(mc.x, 0);
            messageContainer.startAnimation(slide); }

        closeButton.setVisibility(GONE);
    }
}
