/*
 * GooglePlusLogin starts the client's sign-in screen for a result under RC_SIGN_IN. The host
 * activity must pass its onActivityResult here, and only that code is handled. On success the
 * account id and id token are stored, and the token alone goes to the listener; the id is read
 * from m_GoogleID. A failed sign-in is logged with its status code and leaves the fields and the
 * listener untouched.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Wraps Google Sign-In. The id and token are reported through OnGetTokenListener once both are
 * there.
 */
public class GooglePlusHandler {

    static final String TAG = "GooglePlusHandler";
    static final int RC_SIGN_IN = 9001;

    public interface OnGetTokenListener {
        public void onCompleted(String _kToken);
    }

    Activity m_MainAC;
    public Button mSignInButton;
    /**
     * Filled on sign-in and kept after GooglePlusLogout, which the sign-in screens call before
     * reading them.
     */
    public String m_GoogleID = "";
    public String m_GoogleToken = "";

    private final GoogleSignInClient m_SignInClient;
    OnGetTokenListener m_OnGetTokenListener = null;

    public GooglePlusHandler(Activity _ac) {
        m_MainAC = _ac;
        // Asks for the email and an id token on top of the default sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(_ac.getPackageName())
                .requestEmail()
                .build();
        m_SignInClient = GoogleSignIn.getClient(_ac, gso);
    }

    public void setOnGetTokenListener(OnGetTokenListener _listener) {
        m_OnGetTokenListener = _listener;
    }

    public void GooglePlusLogin() {
        m_MainAC.startActivityForResult(m_SignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Signs out of the client only; m_GoogleID and m_GoogleToken keep their last values.
     */
    public void GooglePlusLogout() {
        m_SignInClient.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other handlers, so the activity may pass all of its
        // results here.
        if (requestCode != RC_SIGN_IN) return;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips the
            // stores below.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            m_GoogleID = account.getId();
            m_GoogleToken = account.getIdToken();
            Log.d(TAG, "Google sign-in success. id: " + m_GoogleID);
            if (m_OnGetTokenListener != null) {
                m_OnGetTokenListener.onCompleted(m_GoogleToken);
            }
        } catch (ApiException e) {
            Log.d(TAG, "Google sign-in failed: " + e.getStatusCode());
        }
    }
}
