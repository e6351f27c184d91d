package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LineSDK {

    /**
     * Fired with no extra parameters, only after both the user ID and the access token have been
     * stored.
     */
    public static final String EVENT_LINE_LOGIN_SUCCESS = "LineLoginSuccess";
    /**
     * Message shown in a dialog by ShareImg when the given image path does not exist.
     */
    public static final String LINE_SHARE_ERR_NOTFOUND = "File not found.";
    static final String TAG = "LineSDK";

    private final String LINE_STORE_LINK = "https://play.google.com/store/apps/details?id=jp.naver.line.android";

    /**
     * Callback for login events; for EVENT_LINE_LOGIN_SUCCESS the _params array is empty.
     */
    public interface OnEventListener {
        public void onEventCall(String _kEventName, Object... _params);
    }

    Activity m_MainAC;

    /**
     * Stays empty when the resource is missing, and is then passed unchanged to both the client
     * builder and the login intent.
     */
    private String m_ChannelID = "";
    /**
     * Empty until a SUCCESS result arrives; Logout does not reset this or m_AccessToken, so they
     * keep the last login's values.
     */
    private String m_UserId = "";
    private String m_AccessToken = "";
    /**
     * Null when the builder threw IllegalArgumentException; Logout checks for that before using
     * it.
     */
    private LineApiClient m_LineApiClient;
    /**
     * Only one listener is held at a time; setOnEventListener replaces it, and passing null
     * removes it.
     */
    OnEventListener m_OnEventListener = null;

    public Button m_LineButton;


    public LineSDK(Activity _ac) {
        this.m_MainAC = _ac;

        // getIdentifier resolves the resource by name at run time and returns 0 when the app has
        // no such string, leaving the channel ID empty.
        int nResID = m_MainAC.getResources().getIdentifier("line_channel_id", "string", m_MainAC.getPackageName());
        if (0 != nResID) {
            m_ChannelID = m_MainAC.getResources().getString(nResID);
        }
        Log.d(TAG, String.format("line_channel_id: %s", m_ChannelID));

        try {
            // If the builder rejects the channel ID with IllegalArgumentException, the error is
            // only logged and m_LineApiClient stays null.
            LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(m_MainAC, m_ChannelID);
            m_LineApiClient = apiClientBuilder.build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    public void setOnEventListener(OnEventListener _onEventListener) {
        if (null != m_OnEventListener) {
            m_OnEventListener = null;
        }
        m_OnEventListener = _onEventListener;
    }

    /**
     * Called from onActivityResult; when no listener is set, the event is dropped.
     */
    void notifyOnEventListener(String _kEventName, Object... _params) {
        if (m_OnEventListener != null) {
            m_OnEventListener.onEventCall(_kEventName, _params);
        }
    }

    /**
     * LINE_REQUEST_CODE must match the check in onActivityResult. When no login activity can be
     * started, the failure is only logged.
     */
    public void Login() {
        if (m_MainAC != null) {
            try {
                Intent loginIntent = LineLoginApi.getLoginIntent(m_MainAC, m_ChannelID);
                // The login result comes back through the host Activity, which must pass it to
                // onActivityResult so the request code can be matched.
                m_MainAC.startActivityForResult(loginIntent, XlAccountAPI.LINE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public void Logout() {
        // The logout runs on a new thread, so this method returns at once and reports no result or
        // error to the caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // No client was built (channel id missing or refused): nobody is signed in to LINE.
                if (m_LineApiClient != null) {
                    m_LineApiClient.logout();
                }
            }
        });
        thread.start();
    }

    /**
     * Handles only LINE_REQUEST_CODE with RESULT_OK. Cancel and error responses are only logged and
     * leave the stored user ID and token unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can pass every activity result
        // here.
        if (m_MainAC != null && requestCode == XlAccountAPI.LINE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS: {
                        // The token string is nested two levels deep: credential, then the
                        // access-token object, then its string value.
                        m_AccessToken = result.getLineCredential().getAccessToken().getAccessToken();
                        m_UserId = result.getLineProfile().getUserId();

                        Log.i(TAG, "Line UserId = " + m_UserId);
                        Log.i(TAG, "Line AccessToken received");
                        // The notification comes after both fields are set, so a listener can read
                        // getUserId and getAccessToken straight away.
                        notifyOnEventListener(EVENT_LINE_LOGIN_SUCCESS);
                        break;
                    }
                    case CANCEL: {
                        Log.d(TAG, "LINE Login Canceled by user.");
                        break;
                    }
                    default: {
                        // Every response code other than SUCCESS and CANCEL ends here and only
                        // logs the error data.
                        Log.e(TAG, result.getErrorData().toString());
                        break;
                    }
                }
            }
        }
    }

    public String getUserId() {
        return m_UserId;
    }

    public String getAccessToken() {
        return m_AccessToken;
    }

    /**
     * URLEncoder encodes a space as "+" and reserved characters as %XX; for example "a+b/c"
     * becomes "a%2Bb%2Fc". If the encoding is refused, an empty string is returned.
     */
    public String getAccessTokenWithURLEncode() {
        String encodeAccessToken = "";
        try {
            encodeAccessToken = URLEncoder.encode(m_AccessToken, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return encodeAccessToken;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //分享
    ////////////////////////////////////////////////////////////////////////////////////////


    public void Share(int _nType, String _kText, String _kImgPath) {
        // 0: link, 1: image, 2: open chat list
        switch (_nType) {
            case 0:
                ShareLink(_kText);
                break;
            case 1:
                ShareImg(_kImgPath);
                break;
            case 2:
                SharePick();
                break;
            // Any other type code is ignored without a log or dialog.
            default:
                break;
        }
    }

    public void ShareLink(String _kUrl) {
        if (false == XlUtil.IsAppInstalled(m_MainAC, LINE_PACKAGE_NAME)) {
            Log.d(TAG, "Line App not install.");
            XlUtil.openURL(m_MainAC, Uri.parse(LINE_STORE_LINK));
        } else {
            Uri uri = null;
            try {
                // The text is encoded so characters such as "&" or "#" stay inside the path, and a
                // space as %20, since a "+" stays literal in a path. For example, "a b&c" becomes
                // "a%20b%26c".
                uri = Uri.parse("line://msg/text/" + URLEncoder.encode(_kUrl, "utf-8").replace("+", "%20"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                m_MainAC.startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                // When encoding fails, nothing is started and the user sees no message.
                e.printStackTrace();

            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "Line App required.");
                XlUtil.openURL(m_MainAC, Uri.parse(LINE_STORE_LINK));
            }
        }
    }

    public void ShareImg(String _kImgPath) {
        if (false == XlUtil.IsAppInstalled(m_MainAC, LINE_PACKAGE_NAME)) {
            Log.d(TAG, "Line App not install.");
            XlUtil.openURL(m_MainAC, Uri.parse(LINE_STORE_LINK));
        } else {
            Log.d(TAG, "ShareImg image path: " + _kImgPath );
            File file = new File(_kImgPath);
            if (false == file.exists()) {
                Log.d(TAG, "ShareImg file not found. path: " + _kImgPath );
                // The dialog is posted to the UI thread, so ShareImg shows the message even when
                // called off the UI thread.
                ShowShareDialogErr(LINE_SHARE_ERR_NOTFOUND);
            } else {
                try {
                    StringBuilder urlStr = new StringBuilder("line://msg/");
                    urlStr.append("image/");
                    urlStr.append(file.getPath());
                    Log.d(TAG, urlStr.toString());

                    Uri uri = Uri.parse(urlStr.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    m_MainAC.startActivity(intent);
                }catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "Line App required.");
                    XlUtil.openURL(m_MainAC, Uri.parse(LINE_STORE_LINK));
                }
            }
        }
    }

    /**
     * Opens LINE's chat list screen with no content attached.
     */
    public void SharePick() {
        if (false == XlUtil.IsAppInstalled(m_MainAC, LINE_PACKAGE_NAME)) {
            Log.d(TAG, "Line App not install.");
            XlUtil.openURL(m_MainAC, Uri.parse(LINE_STORE_LINK));
        } else {
            try {
                String chat_screen = "line://nv/chat" ;
                Uri uri = Uri.parse(chat_screen);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                m_MainAC.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "Line App required.");
                XlUtil.openURL(m_MainAC, Uri.parse(LINE_STORE_LINK));
            }
        }
    }


    /**
     * Package name used by each share method's install check.
     */
    private final String LINE_PACKAGE_NAME = "jp.naver.line.android";

    /**
     * Posts the dialog to the Activity's UI thread; the OK handler is empty, so the dialog carries
     * only the message and an OK button.
     */
    private void ShowShareDialogErr(final String _Msg) {
        m_MainAC.runOnUiThread(new Runnable() {
            public void run() {
                XlUtil.GetDialog(m_MainAC, "", _Msg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }
                        ).show();
            }
        });
    }
}
