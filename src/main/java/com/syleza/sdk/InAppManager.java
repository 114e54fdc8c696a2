package com.syleza.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that follows the visible activity through lifecycle callbacks and keeps all campaigns
 * in one static JSONObject. Each campaign is stored under the string form of its notificationId
 * and saved as a single string setting.
 */
@TargetApi(15)
public class InAppManager
        implements Application.ActivityLifecycleCallbacks {

    private static InAppManager instance;
    private Context context;
    private static String TAG = InAppManager.class.getSimpleName();
    private InAppView currentView;
    private Activity currentActivity;
    private static JSONObject campaigns;

    /**
     * Condition "op" values are matched exactly and case-sensitively. Only the campaign-level
     * operator is lowercased before use.
     */
    private String opEquals = "equals";
    private String opNotEquals = "!=";
    private String opContains = "contains";
    private String opNotContains = "not cont";
    private String opGreater = ">";
    private String opGreaterOrEqual = ">=";
    private String opLess = "<";
    private String opLessOrEqual = "<=";
    private String opExists = "exists";

    // List of activities to be hidden for InApp

    private static List hiddenActivityNames = new ArrayList();

    private InAppManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        context = application.getApplicationContext();

    }

    /**
     * The first call builds the instance, registers the callbacks, loads the stored campaigns and
     * prunes them. Later calls return that instance and ignore the argument. If the stored string
     * fails to parse, campaigns is left as it was, null on first use; findCampaignToShow and
     * onCampaignReceived both handle null.
     */
    public static InAppManager getInstance(Application application) {
        if (InAppManager.instance != null) {
            return InAppManager.instance;
        } else {
            instance = new InAppManager(application);
            try {
                instance.loadCampaigns();
                instance.removeExpiredCampaigns();
            } catch (JSONException e) {
                SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                        "JSONException in loading/deleting campaign: %s", e);
            }

            return InAppManager.instance;
        }
    }

    /* Get campaign Ids from the campaigns object and check for their end time
     * If end time is expired then add them to the `expiredCampaignIds` list.
     * Then remove the campaigns having corrosponding campaign ids.
     */

    private void removeExpiredCampaigns() throws JSONException {


        // Expired ids are collected first and removed after the loop, so keys are never removed
        // while campaigns.keys() is being iterated. Every campaign needs a numeric endTime in
        // seconds; one missing value throws and aborts the whole prune. An endTime equal to the
        // current second is kept.
        Iterator<String> iter = campaigns.keys();
        List expiredCampaignIds = new ArrayList();

        while (iter.hasNext()) {
            String key = iter.next();
            JSONObject campaign = campaigns.getJSONObject(key);
            if (campaign.getLong("endTime") <  SdkUtils.currentTimeSeconds()) {
                expiredCampaignIds.add(key);
            }
        }
        for (String campaign_id : (List<String>) expiredCampaignIds) {
            campaigns.remove(campaign_id);
        }
        // The set is saved even when nothing was removed.
        saveCampaigns();
    }

    /* This function takes the notification Json as input and renders it on
     * screen.
     */

    private void showCampaign(Context context, JSONObject campaign) {
        try {
            // Any earlier view is detached before the new one becomes currentView, so at most one
            // in-app is attached. If setCampaign throws, currentView is left unchanged.
            InAppView mv = new InAppView(context);
            mv.setCampaign(campaign);
            mv.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

            if (this.currentView != null && this.currentView.getParent() != null) {
                ((ViewGroup) this.currentView.getParent()).removeView(this.currentView);
            }
            this.currentView = mv;

            // Mark the campaign as shown and add the view to the activity
            markCampaignShown(campaign);
            refreshView(context);

        } catch (Exception e) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                    "Exception in displaying campaign - %s", e);
        }
    }

    /* This function is responsible for comparing two double values
     */

    private boolean compareDouble(String operator, double value1, double value2) {
        if (operator.equals(opGreater)) {
            return value2 > value1;
        } else if (operator.equals(opGreaterOrEqual)) {
            return value2 >= value1;
        } else if (operator.equals(opLess)) {
            return value2 < value1;
        } else if (operator.equals(opLessOrEqual)) {
            return value2 <= value1;
        } else if (operator.equals(opEquals)) {
            return value2 == value1;
        } else if (operator.equals(opNotEquals)) {
            return value2 != value1;
        }
        return false;
    }

    /* This function is responsible for comparing two long values
     */

    private boolean compareLong(String operator, long value1, long value2) {
        if (operator.equals(opGreater)) {
            return value2 > value1;
        } else if (operator.equals(opGreaterOrEqual)) {
            return value2 >= value1;
        } else if (operator.equals(opLess)) {
            return value2 < value1;
        } else if (operator.equals(opLessOrEqual)) {
            return value2 <= value1;
        } else if (operator.equals(opEquals)) {
            return value2 == value1;
        } else if (operator.equals(opNotEquals)) {
            return value2 != value1;
        }

        return false;
    }


    /* This function is responsible for comparing two string values
     */

    private boolean compareString(String operator, String value1, String value2) {
        // Case-insensitive. "contains" asks whether the event value holds the condition value:
        // condition "shoe" matches event "Running Shoes".
        boolean contains = value2.toLowerCase().contains(value1.toLowerCase());

        if (operator.equals(opContains) && contains) {
            return true;

        } else if (operator.equals(opNotContains) && !contains) {
            return true;
        } else if (operator.equals(opEquals)) {
            return value1.toLowerCase().equals(value2.toLowerCase());
        } else if (operator.equals(opNotEquals)) {
            return !value1.toLowerCase().equals(value2.toLowerCase());
        }

        return false;
    }

    /* This function checks whether the particular event matches the campaign
     */

    private boolean matchesEventCampaign(String event, JSONObject campaign,
                                         JSONObject eventParams)
            throws JSONException {

        /* Get event Name of the campaign and
         * check if event Name and parameter events name matches
         */

        if (campaign.optString("eventName").equals(event)) {

            /* Get operator for the conditions array.
             * if the operator is null or blank then return true.
             * else go through all the conditions present in the conditions array
             * and check with the eventParams.
             */

            String operator = campaign.optString("operator");
            if (operator == null || operator.equals("")) return true;

            // Use lowercase to prevent any case mismatches

            operator = operator.toLowerCase();

            JSONArray conditions = campaign.optJSONArray("conditions");

            /* If conditions is null then directly return true.
             * As event Name matches then when conditions
             * are null then return true.
             */
            if (conditions == null) return true;

            boolean result = true;

            for (int i = 0; i < conditions.length(); i++) {

                boolean subResult = checkCondition(eventParams,
                        conditions.getJSONObject(i));

                // "and" stops at the first failing condition.
                if(operator.equals("and")) {
                    result = result && subResult;
                    if (!result)
                        break;
                } else if(operator.equals("or") && subResult) {
                    return true;
                }
            }

            // For "and", this is the conjunction. For "or", reaching here means no condition held,
            // which includes an empty conditions array. Any other operator leaves result true, so
            // the campaign matches on event name alone.
            return (!operator.equals("or") && result);
        }

        return false;
    }

    /* This functions is responsible for comparing two boolean values
     */

    private boolean compareBoolean(String operator, boolean value1,
                                   boolean value2) {
        if (operator.equals(opEquals)) {
            return value2 == value1;
        } else if (operator.equals(opNotEquals)) {
            return value2 != value1;
        }

        return false;
    }

    /* checks an individual condition against the provided eventParams
     * and then later used by the matchesEventCampaign
     * returns a boolean value as required
     */

    private boolean checkCondition(JSONObject eventParams, JSONObject condition)
            throws JSONException {

        String paramName = condition.optString("param", "");
        String paramOp = condition.optString("op", "");

        if (paramOp.equals(opExists)) {
            return eventParams.has(paramName);
        } else {

            /* Get value from the condition and
             * check if value contains in the eventParams.
             */

            Object paramValue = condition.opt("value");
            Object eventParamValue = eventParams.opt(paramName);

            // comparing two long values using compareLong method

            if ((paramValue instanceof Integer || paramValue instanceof Long)
                    && (eventParamValue instanceof Integer
                    || eventParamValue instanceof Long)) {

                return compareLong(paramOp, ((Number) paramValue).longValue(),
                        ((Number) eventParamValue).longValue());

                // comparing two double values using compareDouble method

            } else if (paramValue instanceof Number
                    && eventParamValue instanceof Number) {

                return compareDouble(paramOp,
                        ((Number) paramValue).doubleValue(),
                        ((Number) eventParamValue).doubleValue());

                // comparing two boolen values using compareBoolean method

            } else if (paramValue instanceof Boolean
                    && eventParamValue instanceof Boolean) {

                return compareBoolean(paramOp, (boolean) paramValue,
                        (boolean) eventParamValue);

                // comparing two string values using compareString method

            } else if (paramValue instanceof String
                    && eventParamValue instanceof String) {

                return compareString(paramOp,
                        condition.getString("value"),
                        eventParams.getString(paramName)
                );
            }
        }

        return false;
    }

    /* This functions finds the correct campaign which matches the particular
     * event params and return the same by comparing it from the campaigns
     * array.
     */

    private JSONObject findCampaignToShow(String event, JSONObject eventParams)
            throws JSONException {
        JSONObject campaignToReturn = null;

        if (campaigns != null) {
            Iterator<String> iter = campaigns.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject campaign = campaigns.getJSONObject(key);

                if (campaign.getLong("startTime")
                        <= (SdkUtils.currentTimeSeconds())) {
                    boolean showOnce = campaign.optBoolean("showOnce", true);
                    boolean shown = campaign.optBoolean("shown", false);

                    if (showOnce && shown) continue;

                    if (matchesEventCampaign(event, campaign, eventParams)) {
                        campaignToReturn = campaign;
                        break;
                    }
                }
            }
        }

        return campaignToReturn;
    }

    /* Loads the stored campaigns into the campaigns
     * static variable
     */

    private void loadCampaigns() throws JSONException {
        String campaignString = SdkUtils.getStringSetting(context, Constants.CAMPAIGN_ID_KEY);
        campaigns = new JSONObject(campaignString);
        SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "Total campaigns - %s", campaigns.length());
        SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "campaigns - %s", campaigns);
    }

    /**
     * The view is added to the activity's android.R.id.content, so context must be an Activity.
     */
    private void addViewToActivity(Context context) {
        View contentView = getContentView(context);
        ((ViewGroup) contentView).addView(this.currentView);
    }

    /* Mark the campaign as shown by searching in the campaigns.
     * And record the notification id along with the time.
     */

    private void markCampaignShown(JSONObject campaignShown) throws JSONException {
        campaignShown.put("shown", true);

        QG.getInstance(this.context)
                .setNotificationAndTime(Constants.LAST_NOTIFICATION_KEY,
                campaignShown.getInt("notificationId"));

        String campaignKey = Integer.toString(campaignShown.getInt("notificationId"));
        campaigns.put(campaignKey, campaignShown);
        saveCampaigns();
    }

    /**
     * This function prevents InApps from being shown on the activity
     */

    public void excludeActivity(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();
        SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "hideShowInApp: " + activityName);
        if (!hiddenActivityNames.contains(activityName)) {
            hiddenActivityNames.add(activityName);
        }
    }

    private boolean isActivityAllowed(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();
        SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "hideShowInApp: " + activityName);
        return !hiddenActivityNames.contains(activityName);
    }

    /* Saves the campaigns as a string under the campaigns key.
     * Later we load the campaigns from there.
     */

    private void saveCampaigns() {
        if (campaigns == null) {
             SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, TAG, "`campaigns` are null");
        }
        SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "campaigns --- %s", campaigns);
        try {
            SdkUtils.saveString(Constants.CAMPAIGN_ID_KEY,
                    campaigns.toString(), this.context
            );
        } catch (Exception e) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                                  "Exception - %s", e);
        }
    }

    /* Refresh the particular view
     * Add view to activity
     */

    private void refreshView(Context context) {
        if (this.currentView.getParent() != null) {
            ((ViewGroup) this.currentView.getParent()).removeView(this.currentView);
        }
        addViewToActivity(context);
    }

    /* Download the icon and image for the campaign json by passing its
     * "icon" and "image" keys respectively
     */

    private void downloadCampaignResources(JSONObject campaign) throws
            IOException, JSONException {
        // Download icon
        String url = campaign.getString("icon");
        ImageLoader2.downloadImage(context, url, Constants.QG_INAPP_KEY);

        // Download image
        String image = campaign.optString("image", "");
        if(!image.equals("")) {
            ImageLoader2.downloadImage(context, image, Constants.QG_INAPP_KEY);
        }
    }

    /**
     * Finds a campaign matching the event and its params and shows it
     * on the current activity.
     */

    protected void triggerCampaign(String eventName, JSONObject params) {
        try {
            JSONObject campaign = findCampaignToShow(eventName, params);
            if (campaign != null && this.currentActivity != null &&
                    isActivityAllowed(this.currentActivity)) {
                showCampaign(this.currentActivity, campaign);
            }
        } catch (JSONException je) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                    "JSONException in loading campaign - %s", je);
        }
    }

    /* get campaigns data when push is received and check
     * messageNo and campaign shown already then download the resources
     */

    protected void onCampaignReceived(JSONObject campaign) throws JSONException {
        SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "campaign --- %s", campaign);

        String id = Integer.toString(campaign.getInt("notificationId"));
        boolean shown = false;
        int messageNo = Integer.MIN_VALUE;

        if (campaigns == null) {
            campaigns = new JSONObject();
        }

        JSONObject oldCampaign = campaigns.optJSONObject(id);
        if (oldCampaign != null) {
            shown = oldCampaign.optBoolean("shown", false);
            messageNo = oldCampaign.getInt("messageNo");
        }

        // this condition will trigger if the new campaign is not older than the stored one
        if(campaign.getInt("messageNo") >= messageNo) {
            // if campaign was already `shown`, assign it to the new campaign
            campaign.put("shown", shown);

            try {
                downloadCampaignResources(campaign);

                // store campaign in campaigns list under its id
                campaigns.put(id, campaign);

                // it removes expired campaigns if present
                removeExpiredCampaigns();
            } catch (IOException ioe) {
                SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                        "FetchingResourcesException - %s", ioe);
            }
        }
    }

    /* --------------- Activity Lifecycle callbacks--------------- */

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        SdkUtils.log(
                LogLevel.INCLUDE_LOCAL_DEBUG,
                TAG,
                "activity created - " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkUtils.log(
                LogLevel.INCLUDE_LOCAL_DEBUG,
                TAG,
                "activity destroyed: " + activity.getClass().getSimpleName());
        if (this.currentView != null
                && this.currentView.getParent() == getContentView(activity)) {
            ((ViewGroup) this.currentView.getParent()).removeView(this.currentView);
            this.currentView = null;
        }
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        SdkUtils.log(
                LogLevel.INCLUDE_LOCAL_DEBUG,
                TAG,
                "activity resumed: " + activity.getClass().getSimpleName()
        );
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * The ClassCastException is rethrown with a message asking for an Activity context.
     */
    public View getContentView(Context context) {
        try {
            return ((Activity)context)
                    .getWindow()
                    .getDecorView()
                    .findViewById(android.R.id.content);
        } catch(ClassCastException cce) {
            throw new ClassCastException("Please provide an Activity context " +
                    "for this InApp.");
        }

    }

    /**
     * Re-attaches the current in-app to each started activity so it follows navigation.
     * refreshView detaches it from the previous activity first. Excluded activities do not receive
     * it.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        if (this.currentView != null && isActivityAllowed(activity)) {
            refreshView(activity);
        }
        SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "activity started: "+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, TAG,
                "activity stoped: "+activity.getClass().getSimpleName());
    }
}
