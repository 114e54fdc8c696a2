// Stand-in for the Facebook SDK 3.x (com.facebook.Session): Facebook login; the login completes at once with a stand-in account's access token (the profile then comes from the stand-in backend's graph /me).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A login session: CREATED, then OPENING and OPENED when opened, CLOSED when closed. There is no
 * Facebook login screen: opening grants the requested permissions to the stand-in account and
 * gives it a fresh random access token. Each state change reaches the session's callbacks on
 * the main thread, one post per change, as in the SDK.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** What to open a session with: the activity, read permissions and a callback. */
    public static final class OpenRequest {
        private final Activity activity;
        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
            if (activity == null) {
                throw new NullPointerException("activity");
            }
            this.activity = activity;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions == null ? Collections.<String>emptyList()
                    : new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static final String TAG = "Session";
    private static final String SAVE_KEY = "com.facebook.sdk.Session.saveSessionKey";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = Collections.emptyList();

    public Session(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    public static Session getActiveSession() {
        synchronized (LOCK) {
            return activeSession;
        }
    }

    public static void setActiveSession(Session session) {
        synchronized (LOCK) {
            activeSession = session;
        }
    }

    /**
     * Makes a new session the active one and opens it; returns it. Without allowLoginUI there is
     * no stored token to open it with, so nothing happens and null is returned.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /** Keeps the session's state, token and permissions in the bundle, for restoreSession. */
    public static void saveSession(Session session, Bundle bundle) {
        if (bundle == null || session == null) {
            return;
        }
        Bundle saved = new Bundle();
        synchronized (session.callbacks) {
            // A login in progress completes at once, so OPENING is saved as not yet opened.
            saved.putString("state", (session.state == SessionState.OPENING ? SessionState.CREATED : session.state).name());
            saved.putString("token", session.accessToken);
            saved.putStringArrayList("permissions", new ArrayList<String>(session.permissions));
        }
        bundle.putBundle(SAVE_KEY, saved);
    }

    /** The session saveSession put in the bundle, with callback added; null when there is none. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy,
            StatusCallback callback, Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Bundle saved = bundle.getBundle(SAVE_KEY);
        if (saved == null) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(saved.getString("state"));
        session.accessToken = saved.getString("token");
        ArrayList<String> perms = saved.getStringArrayList("permissions");
        session.permissions = perms == null ? Collections.<String>emptyList() : perms;
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    /**
     * Opens a new session with read permissions. OPENING is reported first; the stand-in
     * account's login then completes on the main thread with a new token, and OPENED follows.
     */
    public final void openForRead(final OpenRequest request) {
        synchronized (callbacks) {
            if (state != SessionState.CREATED) {
                throw new UnsupportedOperationException(
                        "Session: an attempt was made to open a session that has a pending request or is already opened.");
            }
            if (request.callback != null) {
                addCallback(request.callback);
            }
            permissions = request.permissions;
            state = SessionState.OPENING;
            postStateChange(SessionState.OPENING);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (callbacks) {
                    if (state != SessionState.OPENING) {
                        return; // closed meanwhile
                    }
                    accessToken = "standin-fb-" + newTokenBody();
                    state = SessionState.OPENED;
                    postStateChange(SessionState.OPENED);
                }
                Log.d(TAG, "opened for " + request.activity.getClass().getSimpleName()
                        + " with permissions " + permissions + ", token "
                        + (Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)
                                ? accessToken : "ACCESS_TOKEN_REMOVED"));
            }
        });
    }

    public final boolean isOpened() {
        synchronized (callbacks) {
            return state == SessionState.OPENED;
        }
    }

    public final boolean isClosed() {
        synchronized (callbacks) {
            return state == SessionState.CLOSED;
        }
    }

    /** The access token while the session is open, else null. */
    public final String getAccessToken() {
        synchronized (callbacks) {
            return state == SessionState.OPENED ? accessToken : null;
        }
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** No login activity is ever started, so no result belongs to the session: always false. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Logs out: the token is forgotten and the session is CLOSED. */
    public final void closeAndClearTokenInformation() {
        synchronized (callbacks) {
            if (state == SessionState.CLOSED) {
                return;
            }
            accessToken = null;
            state = SessionState.CLOSED;
            postStateChange(SessionState.CLOSED);
        }
    }

    private void postStateChange(final SessionState newState) {
        final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback c : targets) {
                    c.call(Session.this, newState, null);
                }
            }
        });
    }

    private static String newTokenBody() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
