package com.solsatra.android2d.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the Play services sign-in. It connects the api client, resolves a failure through the
 * activity when allowed, and reports each outcome to listener. Every path that ends an attempt
 * clears connecting before notifying.
 */
public final class SignInHelper implements com.google.android.gms.common.api.j,
        com.google.android.gms.common.api.k {

    /**
     * This is static, so all instances share it. It is emptied before each token fetch in
     * onConnected.
     */
    public static String accessToken = "";

    // Games API options and the client objects we manage.
    com.google.android.gms.games.j gamesClient = com.google.android.gms.games.j.Gz().GA();

    private com.google.android.gms.plus.f plusClient = null;

    /**
     * This must be assigned before connect, sign-in or sign-out. Those methods use it without a
     * null check, and only getApiClient reports that it is missing.
     */
    com.google.android.gms.common.api.g apiClient = null;

    // Helper objects
    private Invitation pendingInvitation;
    /**
     * This is replaced only when onConnected receives a connection hint.
     */
    private ArrayList<GameRequest> pendingRequests;

    // Whether we're currently waiting for the result of a resolution.
    boolean resolvingResult = false;
    // The connection result we got from our last attempt to sign-in.
    ConnectionResult connectionResult = null;

    // Whether to show error dialogs or not.
    boolean showErrorDialogs = false;
    // Whether we're currently connecting
    boolean connecting = false;

    // requested clients
    int requestedClients = 0;

    // Whether this is an automatic re-login.
    boolean isAutoRelogin = false;

    // Whether user has specifically requested that the sign-in process begin.
    // Informally, "the user pressed the sign-in button".
    boolean userInitiatedSignIn = false;

    // because user cancelled the sign-in flow when using explicit sign-in
    // (beginUserInitiatedSignIn), we don't want to silently re-attempt
    // connecting.
    boolean userCancelled = false;

    // The error that happened during sign-in.
    SignInError signInError = null;

    private boolean unusedFlag = false;

    // Enables debug logging
    boolean debugLog = false;

    // The Activity we are bound to. Some games methods require an Activity
    // (a Context won't do).
    Activity activity = null;

    /**
     * The application {@link Context} of the activity we are bound to.
     */
    Context appContext = null;

    // Api Client Builder
    com.google.android.gms.common.api.h apiClientBuilder = null;

    // Listener
    SignInListener listener = null;

    /**
     * These private preferences keep the cancellation count across launches. Renaming either key
     * restarts every stored count at 0.
     */
    final static String GAMEHELPER_SHARED_PREFS = "GAMEHELPER_SHARED_PREFS";
    final static String KEY_SIGN_IN_CANCELLATIONS = "KEY_SIGN_IN_CANCELLATIONS";

    // Maximum number of automatic sign-in attempts to resolve.
    int maxAttempts = 1;

    /**
     * Construct a GameHelper object, initially tied to the given Activity.
     * 
     * @param activity The Activity we are bound to.
     */
    public SignInHelper(Activity activity) {
        // The activity is used only for dialogs and resolutions; preferences and the availability
        // check use appContext.
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        // Handler() throws on a thread without a Looper, so construct this helper on such a
        // thread, e.g. the UI thread.
        new Handler();
    }

    public final boolean hasRequestedClient(int client) {
        // This is a bit test: with requestedClients 3 both 1 and 2 match, and with 0 neither does.
        return (requestedClients & client) != 0;
    }

    /**
     * Throws instead of returning null, so a missing setup fails here rather than later.
     */
    public final com.google.android.gms.common.api.g getApiClient() {
        if (apiClient == null) {
            throw new IllegalStateException(
                    "No GoogleApiClient. Did you call setup()?");
        }
        return apiClient;
    }

    // Sign-out from google
    public final void signOut() {

        // When already disconnected it returns before the cancellation count is touched.
        if (!apiClient.isConnected()) {
            log("GameHelper: signOut: was already disconnected, ignoring.");
            return;
        }

        // invalidate the access token
        TokenInvalidateTask invalidateTask = new TokenInvalidateTask(this);
        // A throwaway single-thread executor runs the invalidation. shutdown() lets the submitted
        // task finish but takes no more, so signOut does not wait for it.
        try {
            ExecutorService ex = Executors.newSingleThreadExecutor();
            ex.submit(invalidateTask);
            ex.shutdown();
        } catch (Exception e1) {
            log("GameHelper: invalidateAccessToken: exception thrown when executings:"
                    + e1.toString());
        }

        // A sign-out counts as a cancellation, so automatic sign-ins stop resolving once the count
        // reaches maxAttempts.
        incrementSignInCancellations();

        if (hasRequestedClient(2)) {

            log("GameHelper: Clearing default account on PlusClient.");
            com.google.android.gms.plus.d.bOL.j(apiClient);
        }

        if (hasRequestedClient(1)) {
            log("GameHelper: Signing out from the Google API Client.");
            // A failure here is only logged, so the disconnect below still runs.
            try {
                com.google.android.gms.games.c_2.f(apiClient);
            } catch (Exception e) {
                log("Sign out on Games Exception: " + e.toString());
            }
        }

        // Ready for cleanup
        log("Disconnecting client.");
        // Cleared so a later beginUserInitiatedSignIn2 is not ignored as already connecting.
        connecting = false;
        apiClient.disconnect();

    }

    /**
     * This is the only path to the listener; with no listener the outcome is dropped.
     */
    final void notifyListener(boolean success) {
        log(new StringBuilder("GameHelper: Notifying LISTENER of sign-in ")
                .append(success ? "SUCCESS"
                        : signInError != null ? "FAILURE (error)"
                                : "FAILURE (no error)").toString());
        if (listener != null) {
            if (success) {
                listener.onSignInSucceeded();
            } else {
                listener.onSignInFailed();
            }
        }
    }

    // Starts a sign-in requested by the user.
    public final void beginUserInitiatedSignIn2() {
        log("GameHelper: beginUserInitiatedSignIn: resetting attempt count.");

        // An explicit user request overrides an earlier cancellation.
        userCancelled = false;

        // if Google Play Services is not available for some reason, show the
        // error dialog instead of starting the sign-in flow.

        int isAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(appContext);
        log("Google: isGooglePlayServicesAvailable returned " + isAvailable);

        // When services are unavailable it returns without connecting and without notifying the
        // listener. 9002 is the request code passed to the error dialog.
        if (isAvailable != ConnectionResult.SUCCESS) {
            log("Google: Google Play services not available. Show error dialog.");
            if (activity == null) {
                log("GameHelper: Google: No Activity. Can't show failure dialog!");
            } else {
                Dialog errorDialog = GooglePlayServicesUtil
                        .getErrorDialog(isAvailable, activity, 9002, null);
                errorDialog.show();
                // Dropped so the next attempt starts a fresh connection instead of resolving an
                // old result.
                connectionResult = null;
            }

            return;
        }

        // A connected client reports success at once. A connecting one is left alone, and it
        // notifies when it finishes.
        if (apiClient.isConnected()) {
            logWarning("!!! GameHelper WARNING: beginUserInitiatedSignIn() "
                    + "called when already connected. Calling listener directly to "
                    + "notify of success.");
            notifyListener(true);
            return;
        } else if (connecting) {
            logWarning("!!! GameHelper WARNING: beginUserInitiatedSignIn() "
                    + "called when already connecting. Be patient! You can only call "
                    + "this method after you get an onSignInSucceeded() or "
                    + "onSignInFailed() callback. Suggestion: disable the sign-in "
                    + "button on startup and also when it's clicked, and re-enable "
                    + "when you get the callback.");
            // ignore call (listener will get a callback when the connection
            // process finishes)
            return;
        }

        log("GameHelper: Starting USER-INITIATED sign-in flow.");

        // indicate that user is actively trying to sign in so we know to resolve
        // connection problems in onConnectionFailed.

        userInitiatedSignIn = true;

        // A result kept by an earlier onConnectionFailed is resolved directly instead of
        // reconnecting.
        if (connectionResult != null) {
            log("GameHelper: beginUserInitiatedSignIn: continuing pending sign-in flow.");
            connecting = true;
            resolveConnectionResult();
        } else {
            log("GameHelper: beginUserInitiatedSignIn: starting new sign-in flow.");
            connecting = true;
            connect();
        }

    }

    // Starts a connection to Google Play Services.
    final void connect() {
        if (apiClient.isConnected()) {
            log("GameHelper: Already connected.");
            return;
        }

        log("GameHelper: Starting connection.");
        connecting = true;
        // Cleared so an invitation from an earlier session is not reported again.
        pendingInvitation = null;
        apiClient.connect();
    }

    // Called when we successfully obtain a connection to Google Play Services.
    @Override
    public final void onConnected(Bundle connectionHint) {

        log("GameHelper: onConnected: connected!");

        if (connectionHint != null) {
            log("GameHelper: onConnected: connection hint provided. Checking for invite.");
            Invitation inv = (Invitation) connectionHint
                    .getParcelable("invitation");
            // The invitation is kept only when its id is non-null.
            if (inv != null && inv.HI() != null) {
                log("GameHelper: onConnected: connection hint has a room invite!");
                pendingInvitation = inv;
                log("GameHelper: Invitation ID: " + pendingInvitation.HI());
            }

            // Do we have any requests pending?
            pendingRequests = com.google.android.gms.games.c_2.bhM
                    .k(connectionHint);
            if (!pendingRequests.isEmpty()) {
                log("GameHelper: onConnected: connection hint "
                        + "has " + pendingRequests.size() + " request(s)");
            }

            log("GameHelper: onConnected: connection hint "
                    + "provided. Checking for TBMP game.");
            connectionHint.getParcelable("turn_based_match");

        }

        // With client 2 requested, success waits for TokenFetchTask. Otherwise client 1 alone
        // succeeds at once, and neither client fails with code 30.
        if (hasRequestedClient(2)) {

            // GetToken class
            accessToken = "";
            TokenFetchTask callable = new TokenFetchTask(this);
            try {
                ExecutorService ex = Executors.newSingleThreadExecutor();
                ex.submit(callable);
                ex.shutdown();
            } catch (Exception e) {
                log("GameHelper: Google: Error startin token task:"
                        + e.toString());
                // If the task cannot be started, it fails with the same code as no client.
                failSignIn(new SignInError(30));
            }
        } else {
            if (hasRequestedClient(1)) {
                succeedSignIn();
            } else {
                failSignIn(new SignInError(30));
            }
        }
    }

    // Handles sign-in succeeding. This function can be called from either the
    // GetTokenTask
    // or from onConnected, since sign-in can succeed on either request
    final void succeedSignIn() {

        log("GameHelper: succeedSignIn");
        // The error and both in-progress flags are cleared before notifying, so the listener sees
        // a finished attempt.
        signInError = null;
        userInitiatedSignIn = false;
        connecting = false;
        notifyListener(true);

    }

    final int getSignInCancellations() {
        SharedPreferences sp = this.appContext.getSharedPreferences(
                GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet.
        return sp.getInt(KEY_SIGN_IN_CANCELLATIONS, 0);
    }

    /**
     * Reads, adds one and commits synchronously, returning the new count; e.g. a stored 0 gives 1.
     */
    final int incrementSignInCancellations() {
        int cancellations = getSignInCancellations();
        SharedPreferences.Editor editor = this.appContext.getSharedPreferences(
                GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_SIGN_IN_CANCELLATIONS, cancellations + 1);
        editor.commit();
        return cancellations + 1;
    }

    // Called when we are disconnected from Google Play Services.
    @Override
    public final void onConnectionSuspended(int cause) {

        // A suspension is reported as a failure without an error. The client is disconnected,
        // signInError stays null, and onSignInFailed is called.
        log("GameHelper: onConnectionSuspended, cause=" + cause);
        disconnect();
        signInError = null;
        log("GameHelper: Making extraordinary call to onSignInFailed callback");
        connecting = false;
        notifyListener(false);
    }

    // Called when we are unable to establish connection to Google Play
    // services.
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        log("GameHelper: onConnectionFailed");
        // Kept so a later beginUserInitiatedSignIn2 can resume resolving it instead of
        // reconnecting.
        connectionResult = result;
        boolean resolve = false;

        log("GameHelper: Connection failure:");
        log("GameHelper:    - code: "
                + GameErrorUtil.errorCodeToString(connectionResult.getErrorCode()));
        log("GameHelper:    - resolvable: " + connectionResult.EA());
        log("GameHelper:    - details: "
                + connectionResult.toString());

        // Automatic sign-in resolves only while stored cancellations < maxAttempts. With
        // maxAttempts 1, any recorded cancellation stops it.
        int cancellations = getSignInCancellations();

        if (userInitiatedSignIn) {
            // user initiated sign-in, so react to this failure by resolving
            // the problem
            if (isAutoRelogin) {
                log("GameHelper: onConnectionFailed: WILL NOT resolve because "
                        + "this is auto re-login.");
                resolve = false;
            } else {
                resolve = true;
                log("GameHelper: onConnectionFailed: WILL resolve because user "
                        + "initiated sign-in.");
            }
        } else {

            if (userCancelled) {
                log("GameHelper: onConnectionFailed WILL NOT resolve (user already cancelled once).");
                resolve = false;
            } else {
                // checking also the counter
                if (cancellations < maxAttempts) {
                    log("GameHelper: onConnectionFailed: WILL resolve because we have below"
                            + " the max# of attempts, "
                            + cancellations
                            + " < "
                            + maxAttempts);
                    resolve = true;
                } else {
                    log("GameHelper: onConnectionFailed: Will NOT resolve; not user-initiated"
                            + " and max attempts reached: "
                            + cancellations
                            + " >= "
                            + maxAttempts);
                    resolve = false;
                }
            }
        }

        // connectionResult stays set, so the next user sign-in resumes from it.
        if (!resolve) {
            // Not resolving this connection failure. Notify listener of failure
            // imediately.
            log("GameHelper: onConnectionFailed: since we won't resolve, failing now.");
            connectionResult = result;
            connecting = false;
            notifyListener(false);
            return;
        }

        log("GameHelper: onConnectionFailed: resolving problem...");
        resolveConnectionResult();
    }

    private void resolveConnectionResult() {
        // Only one resolution is started while an earlier one is still awaited.
        if (resolvingResult) {
            log("GameHelper: We're already expecting the result of a previous resolution.");
            return;
        }

        log("GameHelper: resolveConnectionResult: trying to resolve result: "
                + connectionResult);
        if (connectionResult.EA()) {
            log("GameHelper: Result has resolution. Starting it.");
            try {
                // Set before the launch, so a second call while waiting returns early.
                resolvingResult = true;

                this.connectionResult.b(activity, 9001);

                log("GameHelper: javax.microedition.midlet.MIDlet.m_isLaunchGoogle = true");
                javax.microedition.gameui.GameMainActivity.googleResolutionStarted = true;
            } catch (IntentSender.SendIntentException e) {

                // If the resolution cannot be sent, it falls back to a plain connect.
                log("GameHelper: SendIntentException, so connecting again.");
                connect();
            }
        } else {
            // not resolvable, so give up
            log("GameHelper: resolveConnectionResult: result has no resolution. Giving up.");
            // An unresolvable result fails with the result's own error code.
            failSignIn(new SignInError(connectionResult.getErrorCode()));
        }
    }

    /**
     * Disconnects the API client if it is connected.
     */
    public final void disconnect() {
        if (apiClient.isConnected()) {
            log("GameHelper: Disconnecting client.");
            apiClient.disconnect();
        }
    }

    // Fail a connection (unsuccessful).
    final void failSignIn(SignInError error) {

        // Disconnects first, so the listener hears of the failure only after the client is down.
        disconnect();
        signInError = error;

        // Only reason 10004 additionally reports a misconfiguration.
        if (signInError.reason == 10004) {
            GameErrorUtil.reportMisconfiguration(appContext);
        }

        if (signInError.errorCode != 30
                && signInError != null) {
            log("GameHelper: Not showing error dialog because "
                    + "mShowErrorDialogs==false. "
                    + "Error was: "
                    + signInError);
        }

        // connecting is cleared before the callback, as on every other path that ends an attempt.
        connecting = false;
        notifyListener(false);
    }

    /**
     * Has no effect unless debugLog is true.
     */
    final void log(String message) {

        if (debugLog) {
            new StringBuilder("GameHelper: ").append(message);
        }

    }

    // Logs a warning/errors.
    private static void logWarning(String message) {
        new StringBuilder("!!! GameHelper WARNING: ").append(message);
    }

    static void logError(String message) {
        new StringBuilder("*** GameHelper ERROR: ").append(message);
    }
}
