/*
 * Two setters keep process-wide values in static fields: the asset manager of the given activity
 * together with a base path, and the logged-in account id. Each call replaces the earlier value.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * Keeps the asset manager, the base path and the logged-in account id for the game's file access.
 */
public class XlFileHandler {
    static AssetManager m_AssetManager = null;
    static String m_kBasePath = "";
    static String m_kLoginAccountID = "";

    public static void setAssetManager(Activity _ac, String _kBasePath) {
        m_AssetManager = _ac.getAssets();
        m_kBasePath = _kBasePath;
    }

    public static void setLoginAccountID(String _kAccountID) {
        m_kLoginAccountID = _kAccountID;
    }
}
