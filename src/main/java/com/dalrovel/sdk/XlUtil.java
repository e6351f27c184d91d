/*
 * Static helpers for an Android SDK. They cover runtime permissions and the dialog shown when they
 * are refused, choosing and storing the UI language, device identity and hardware, network and
 * storage queries, emulator detection, input filters for account and password fields, and one
 * shared loading dialog. Static fields link several calls. checkPermissionGranted stores the
 * activity that onRequestPermissionsResult later shows its dialog on, getDensity keeps the first
 * density it reads, isEmulator sets the name getEmulator returns, and the loading-dialog methods
 * all work on one field on the UI thread. Resources are looked up by name through
 * GetResourseIdByName, so a missing resource gives id 0.
 */
package com.dalrovel.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class XlUtil
{
    final static String TAG = "XlUtil";
    static boolean          DEBUG_LOG = false;
    /**
     * Last activity passed to checkPermissionGranted, kept so onRequestPermissionsResult, which
     * gets no activity, can show the error dialog on it.
     */
    static Activity         m_CheckPermissionAC;
    /**
     * Set again by every getDeviceID call to the value it returns.
     */
    static String           m_kDeviceID = "";
    /**
     * Screen density cache for getDensity; 0 means it has not been read yet.
     */
    static float            m_fDensity = 0;

    /**
     * True only when Play services report SUCCESS for this activity; a null activity or any other
     * result code gives false, the latter with a debug log.
     */
    public static boolean hasGooglePlayServices(Activity _ac)
    {
        boolean bHas = false;
        if (_ac != null)
        {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(_ac);
            if(resultCode != ConnectionResult.SUCCESS)
            {
                Log.d(TAG, "No Google Play Service!");
            }
            else
            {
                bHas = true;
            }
        }
        return bHas;
    }

    public static boolean check_permission(Activity _ac , String _permission)
    {
        // Below API 23 permissions are granted at install time, so the check short-circuits to
        // true and _ac is never used there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(_ac, _permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The activity is stored before any request, so the result callback can reach it. At the first
     * denied permission the whole array is requested at once with code 888, already granted
     * entries included, and the method returns. The user's answer arrives in the activity's
     * permission callback, and onRequestPermissionsResult below handles it when that callback
     * passes it on. Below API 23 the method does nothing beyond storing the activity.
     */
    public static void checkPermissionGranted(Activity _ac, String... premissions)
    {
        m_CheckPermissionAC = _ac;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (String permission : premissions)
            {
                if (ContextCompat.checkSelfPermission(_ac, permission) == PackageManager.PERMISSION_DENIED)
                {
                    String msg = permission + " Denied! Need User grant permission.";
                    Log.e(TAG, msg);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        ActivityCompat.requestPermissions(_ac, premissions, REQUEST_CODE_ASK_PERMISSIONS);
                    }
                    else
                    {
                        onPermissionErrorDialog(_ac);
                    }
                    return;
                }
            }
            String msg = _ac.getLocalClassName() + " All permission granted!";
            Log.d(TAG, msg);
        }
    }

    /**
     * Request code used by both the request and the result check, so results of requests made with
     * other codes are ignored.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 888;
    public static void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS)
        {
            boolean bAllPass = true;
            // i is declared outside the loop so that after the break it still points at the first
            // refused entry. For results {GRANTED, DENIED}, i is 1, permissions[1] is logged and
            // the dialog is shown. An empty grantResults array leaves bAllPass true, so nothing is
            // shown.
            int i = 0;
            for (i = 0; i<grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    bAllPass = false;
                    break;
                }
            }
            if (bAllPass == false) {
                String msg = permissions[i] + " Denied by User! ";
                Log.e(TAG, msg);
                if (m_CheckPermissionAC != null)
                {
                    onPermissionErrorDialog(m_CheckPermissionAC);
                }
            }
        }
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity. The text comes from the app's
     * string resource x_permission_msg when it defines one, otherwise the English default is used.
     * The empty title means GetDialog sets none.
     */
    static void onPermissionErrorDialog(final Activity _ac)
	{
		String msg = "Please agree permissions to continue!";
		int nResID = GetResourseIdByName(_ac, "string", "x_permission_msg");
		if (nResID != 0)
		{
			msg = _ac.getResources().getString(nResID);
		}
        AlertDialog.Builder alertDialog = GetDialog(_ac , "" , msg);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				_ac.finish();       // close activity
			}
		}).show();
	}

    public static void configRequestedOrientation(Activity _kActivity)
    {
        // Skipped in fragment mode. Otherwise the string resource screen_orientation is parsed as
        // an integer and passed to setRequestedOrientation, so it must hold an ActivityInfo
        // orientation number, such as "1" for portrait. A missing resource or non-numeric text
        // leaves the orientation unchanged.
        if (XlAccountAPI.m_bIsFragment == false)
        {
            int id = XlUtil.GetResourseIdByName(_kActivity, "string", "screen_orientation");
            if (id != 0)
            {
                String string = _kActivity.getResources().getString(id);
                try
                {
                    int screen_type = Integer.parseInt(string);
                    _kActivity.setRequestedOrientation(screen_type);
                }
                catch (NumberFormatException e)
                {
                }
            }
        }
    }

    //Return Language Code
    public static String getDeviceLanguage(int _nMode)
    {
        // Codes "0" to "6" are the same digits setLanguage accepts. The mode picks the result: 1
        // returns the full locale string, such as "en_US", 2 returns only the country, such as
        // "US", and any other value returns the digit code. A locale matching no prefix, such as
        // "es_ES", falls back to "0". So does "zh_HK", because only the zh_TW and zh_CN prefixes
        // are tested.
        final String The_Chinese                    = "0";    // 繁體中文
        final String The_Simplified_Chinese			= "1";    // 簡體中文
        final String The_English_From_Other_Country	= "2";    // 英文
        final String The_Japanese					= "3";    // 日文
        final String The_Korean                     = "4";    // 韓文
        final String The_French                     = "5";    // 法文
        final String The_German                     = "6";    // 德文
        final String KK_Language_Code_Default		= The_Chinese;

        Locale locale = Locale.getDefault();
        String lang     = locale.toString();
        String country  = locale.getCountry();
        String code     = KK_Language_Code_Default;

        if (lang.startsWith("zh_TW"))             // 繁體中文
        {
            code = The_Chinese;
        }
        else if (lang.startsWith("zh_CN"))        // 簡體中文
        {
            code = The_Simplified_Chinese;
        }
        else if (lang.startsWith("en"))           // 英文
        {
            code = The_English_From_Other_Country;
        }
        else if (lang.startsWith("ja"))              // 日文
        {
            code = The_Japanese;
        }
        else if (lang.startsWith("ko"))              // 韓文
        {
            code = The_Korean;
        }
        else if (lang.startsWith("fr"))              // 法文
        {
            code = The_French;
        }
        else if (lang.startsWith("de"))              // 德文
        {
            code = The_German;
        }

        // The digit code is always computed first and then replaced here, so modes 1 and 2 never
        // return it.
        if (_nMode == 1)  // Full locale string
        {
            code = lang;
        }
        else if (_nMode == 2) // Country Code
        {
            code = country;
        }

        return code;
    }

    /*
      From Android N the locale is set through a LocaleList and a new
      configuration context is returned; older versions only update the
      Configuration's locale.
    */
    public static Context setLanguage(Context _ac, String _kLangeCode)
    {
        // The input context is returned unchanged when either argument is null or below API 24.
        // Codes are the digits from getDeviceLanguage's default mode. Any other string, including
        // a mode-1 or mode-2 result, selects Traditional Chinese.
        Context ctx = _ac;
        if (_ac != null && _kLangeCode != null)
        {
            // convert language
            Locale Lang_Locale;
            switch (_kLangeCode)
            {
                case "0":   Lang_Locale = Locale.TRADITIONAL_CHINESE;    break;
                case "1":   Lang_Locale = Locale.SIMPLIFIED_CHINESE;    break;
                case "2":   Lang_Locale = Locale.ENGLISH;                break;
                case "3":   Lang_Locale = Locale.JAPANESE;               break;
                case "4":   Lang_Locale = Locale.KOREAN;                 break;
                case "5":   Lang_Locale = Locale.FRENCH;                 break;
                case "6":   Lang_Locale = Locale.GERMAN;                 break;
                default:    Lang_Locale = Locale.TRADITIONAL_CHINESE;
            }

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            {
                LocaleList localeList = new LocaleList( Lang_Locale );
                Resources res = _ac.getResources();
                Configuration conf = res.getConfiguration();
                conf.setLocales(localeList);
                // updateConfiguration also changes the Resources shared with the given context, so
                // it sees the new locale as well as the new configuration context created on the
                // next line.
                res.updateConfiguration(conf, res.getDisplayMetrics());
                ctx = _ac.createConfigurationContext(conf);
            }
            else
            {
                Resources res = _ac.getResources();
                Configuration conf = res.getConfiguration();
                conf.locale = Lang_Locale;
                res.updateConfiguration(conf, res.getDisplayMetrics());
            }
            Log.d(TAG,  String.format("setLanguage (%s): %s ", _kLangeCode , Lang_Locale.toString() ));
        }
        else
        {
            Log.e(TAG,  "setLanguage error. Context = null");
        }
        return ctx;
    }

    public static void saveLanguage(Context _ac, String _kValue)
    {
        // Stored as the whole content of the private file "lang", replacing any earlier value.
        saveFile(_ac, "lang", _kValue);
    }

    public static String loadLanguage(Context _ac)
    {
        // Gives "" when nothing was ever saved, and null when the file exists but is empty, since
        // readFile returns readLine's result.
        return readFile(_ac, "lang");
    }

    /**
     * Scans network interfaces for one named wlan0, in any letter case. Each byte becomes unpadded
     * lowercase hex joined by colons, so bytes {0x02, 0x1A} give "2:1a", not "02:1a". A wlan0
     * without a hardware address gives "". No wlan0, or any exception, reaches the fixed default
     * below.
     */
    public static String getMacAddr()
    {
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface nif : all)
            {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                {
                    continue;
                }
                final byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                {
                    return "";
                }

                final StringBuilder mac = new StringBuilder();
                for (final byte b : macBytes)
                {
                    mac.append(Integer.toHexString(b & 0xFF) + ":");
                }
                // Guards against an empty address array, where deleteCharAt(-1) would throw; an
                // empty array yields "".
                if (mac.length() > 0)
                {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        }
        catch (final Exception e)
        {
        }
        // default address when wlan0 is not available
        return "02:00:00:00:00:00";
    }

    public static String getDeviceID(final Activity _ac)
    {
        // From API 9 the serial number is used. When it reads "unknown" in any case and an
        // activity is given, the secure ANDROID_ID setting replaces it. Older versions use
        // getMacAddr.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            m_kDeviceID = Build.SERIAL;
            if (_ac != null && m_kDeviceID.equalsIgnoreCase("UNKNOWN"))
            {
                m_kDeviceID = Settings.Secure.getString(_ac.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        else
        {
            m_kDeviceID = getMacAddr();
        }
        m_kDeviceID = m_kDeviceID + "+" + Build.MODEL;
        // Model is appended after "+", then every whitespace character becomes "_": serial
        // "abc123" and model "Pixel 3" give "abc123+Pixel_3".
        m_kDeviceID = m_kDeviceID.replaceAll("\\s", "_");
        return m_kDeviceID;
    }

    public static String getTimeStamp()
    {
        // Whole seconds since the epoch; integer division drops the milliseconds, so 12345678 ms
        // gives "12345".
        Long ts = System.currentTimeMillis()/1000;
        return ts.toString();
    }

    public static long getTimeStampLong()
    {
        // Same truncated seconds value as getTimeStamp, as a number.
        return System.currentTimeMillis()/1000;
    }

    public static final String getMD5(final String s)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // Hashes the string's bytes in the platform default charset; a null s throws
            // NullPointerException.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
            {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Each digest byte is padded to two hex digits, so 0x0f gives "0f". The 16-byte
                // MD5 digest therefore always yields 32 lowercase hex characters.
                while (h.length() < 2)
                {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    public static long getMemoryTotal(Activity _ac)
    {
        // Stays 0 for a null activity or below API 16.
        long ram = 0;
        if (_ac != null)
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) _ac.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // totalMem needs api 16
            {
                // Bytes to MiB (2^20), truncated: 3221225472 bytes give 3072.
                ram = mi.totalMem / 1048576L; // ram in megabytes
            }
        }
        return ram;
    }

    public static long getMemoryAvailable(Activity _ac)
    {
        long ram;
        if (_ac == null)
        {
            ram = 0;
        }
        else
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) _ac.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // Available system memory in MiB, truncated; unlike the total, it is read on every API
            // level.
            ram = mi.availMem / 1048576L;
        }
        return ram;
    }

    public static long getMemoryUsed()
    {
        Debug.MemoryInfo dmi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(dmi);
        // Total PSS of this process; getTotalPss reports kB, so dividing by 1024 gives MB,
        // truncated: 2047 kB gives 1.
        return dmi.getTotalPss() / 1024;
    }

    public static long getExternalStorage()
    {
        // Measures the primary external storage volume, in MiB.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long mega;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            mega = stat.getTotalBytes()/1048576L;
        }
        else
        {
            // The cast makes the multiplication long. 1000000 blocks of 4096 bytes are 4096000000
            // bytes, which would overflow an int, and give 3906 MiB.
            mega = (long) stat.getBlockCount() * stat.getBlockSize() / 1048576L;
        }
        return mega;
    }

    public static long getExternalStorageAvailable()
    {
        // Stays 0 when StatFs rejects the path with IllegalArgumentException, which is logged.
        long megaAvailable = 0;
        try
        {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                megaAvailable = stat.getAvailableBytes()/1048576L;
            }
            else
            {
                // Before API 18, free space is available blocks times block size, multiplied as
                // long for the same overflow reason as in getExternalStorage.
                megaAvailable = (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576L;
            }
        }
        catch(IllegalArgumentException e)
        {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return megaAvailable;
    }

    public static void configBackButton(final Activity _kActivity , View _kView)
    {
        // Looks for a button with resource name x_back inside the given view; when none is found
        // nothing happens, and when one is found a tap finishes the activity.
        ImageButton x_back = (ImageButton)_kView.findViewById(GetResourseIdByName(_kActivity, "id", "x_back"));
        if (x_back != null)
        {
            x_back.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    _kActivity.finish();
                }
            });
        }
    }

    public static void configActionBar(final Activity _kActivity)
    {
        // Activities whose theme has no framework action bar get null here and are left unchanged.
        ActionBar actionBar = _kActivity.getActionBar();
        if ( actionBar != null )
        {
            actionBar.setLogo(null);
            actionBar.setIcon(null);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // The up arrow's tap is not handled here; it reaches the activity as a menu item with
            // id android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            try
            {
                // getIdentifier gives 0 when the drawable x_back_img is missing. Any exception
                // thrown while setting the indicator switches to a visible "Back" title instead.
                int backImgID = _kActivity.getResources().getIdentifier("x_back_img", "drawable", _kActivity.getPackageName());
                actionBar.setHomeAsUpIndicator(backImgID);
            }
            catch (Exception ex)
            {
                Log.e(TAG , ex.getMessage());
                actionBar.setTitle("Back");
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    public static void hideActionBar(final Activity _kActivity)
    {
        // Clears logo, icon, custom view and title before hiding; a null bar leaves the activity
        // untouched.
        ActionBar actionBar = _kActivity.getActionBar();
        if ( actionBar != null )
        {
            actionBar.setLogo(null);
            actionBar.setIcon(null);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();
        }
    }

    public static InputFilter[] GetAccountInputFilter()
    {
        // Filters run in array order on each edit: at most 15 characters in total, then the
        // character check.
        InputFilter[] accountfilters = new InputFilter[2];
        accountfilters[0] = new InputFilter.LengthFilter(15);
        accountfilters[1] = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start, int end, Spanned dest,
                                       int dstart, int dend)
            {
                for (int i = start; i < end; ++i)
                {
                    // The first test rejects control characters, space and everything from DEL
                    // upward. The second rejects ASCII punctuation, so only A-Z, a-z and 0-9 pass.
                    // Returning "" drops the whole inserted chunk, not just the bad characters, so
                    // pasting "ab c" inserts nothing. Returning null keeps the input as typed.
                    if (source.charAt(i) <= ' ' || source.charAt(i) >= '\u007F')
                    {
                        return "";
                    }
                    if (!Character.isLetterOrDigit(source.charAt(i)))
                    {
                        return "";
                    }
                }
                return null;
            }
        };
        return accountfilters;
    }
    public static InputFilter[] GetPasswordInputFilter()
    {
        InputFilter[] passwordfilters = new InputFilter[2];
        // Same 15-character limit as account input.
        passwordfilters[0] = new InputFilter.LengthFilter(15);
        passwordfilters[1] = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start, int end, Spanned dest,
                                       int dstart, int dend)
            {
                for (int i = start; i < end; ++i)
                {
                    // Only printable ASCII from '!' to '~' is allowed, so space and any non-ASCII
                    // character reject the whole inserted chunk: pasting "pass word" inserts
                    // nothing.
                    if (source.charAt(i) < '\u0021' || source.charAt(i) > '\u007E')
                    {
                        return "";
                    }
                }
                return null;
            }
        };
        return passwordfilters;
    }

	public static int GetResourseIdByName(Activity _ac, String _group , String _name)
	{
		// Looks up the resource by type and name in the activity's package and returns 0 when none
		// exists. Callers in this class test for 0 or pass the id on.
		return _ac.getResources().getIdentifier(_name, _group, _ac.getPackageName());
	}
    public static int GetResourseIdByName(Activity _ac, String _kPackageName, String _kClassName, String _kName)
    {
        // Forwards _kClassName as the resource type and _kName as the name.
        return GetResourseIdByName(_ac, _kClassName, _kName);
    }

	public static int[] GetStyleableIntArray(Context context, String name)
	{
		try
		{
			// Loads the generated R$styleable class of the context's package by reflection and
			// returns the public static int[] field with the given name. Field.get(null) works
			// because those fields are static. A missing class or field, or any other error, gives
			// null.
			Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
			for (Field field : fields)
			{
				if (field.getName().equals(name))
					return (int[]) field.get(null);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static AlertDialog.Builder GetDialog(Activity _ac , String _Title , String _Message)
    {
        // The builder is themed with the style resource HoloLightDialogTheme and cannot be
        // cancelled by back or an outside tap. An empty title or message is simply not set, while
        // a null one throws NullPointerException. The caller adds buttons and calls show().
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(_ac, XlUtil.GetResourseIdByName(_ac, "style", "HoloLightDialogTheme")));

        alertDialog.setCancelable(false);
		if(!_Title.isEmpty())
            alertDialog.setTitle(_Title);
		if(!_Message.isEmpty())
            alertDialog.setMessage(_Message);
		return alertDialog;
    }

	public static void sleep(long _nMilliseconds)
	{
		try
		{
			// Blocks the calling thread, the UI thread included when called from it. An interrupt
			// ends the sleep early and is only logged, and Thread.sleep clears the interrupted
			// flag when it throws.
			Thread.sleep(_nMilliseconds);
		}
        catch (InterruptedException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}

    public static void openApk(Activity _kAc, String _kApkBundleID, int _nRequestCode)
    {
        // Uses the package's launcher intent; the result returns to the activity's
        // onActivityResult with _nRequestCode. An app that is not installed, or has no launcher
        // activity, is only logged.
        Intent intent = _kAc.getPackageManager().getLaunchIntentForPackage(_kApkBundleID);
        if (intent != null)
        {
            Log.d(TAG, "LaunchIntentForPackage: " + _kApkBundleID);
            _kAc.startActivityForResult(intent ,_nRequestCode);
        }
        else
        {
            Log.d(TAG, "Can't found app: " + _kApkBundleID);
        }
    }

    /**
     * Return values of GetNetworkType.
     */
    public final static int NETWORK_UNKNOW = 0;
    public final static int NETWORK_WIFI = 1;
    public final static int NETWORK_2G = 2;
    public final static int NETWORK_3G = 3;
    public final static int NETWORK_4G = 4;

    public static int GetNetworkType(final Activity _ac)
    {
        // Gives NETWORK_UNKNOW for a null activity, a missing connectivity service, or no
        // connected active network. Transports other than Wi-Fi and mobile, such as Ethernet, give
        // it too.
        int netType = NETWORK_UNKNOW;
        if (_ac != null)
        {
            ConnectivityManager cm = (ConnectivityManager) _ac.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isConnected())
                {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        netType = NETWORK_WIFI;
                    }
                    else if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                    {
                        // unlisted subtypes are returned as they are
                        netType = ni.getSubtype();
                        // Subtypes from 1 to 15 are all listed below and mapped to 2G, 3G or 4G.
                        // Subtype 0 (unknown) falls through as 0, the same as NETWORK_UNKNOW, and
                        // newer subtypes fall through as their own numbers, above 4.
                        switch (netType)
                        {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = NETWORK_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = NETWORK_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE: // api 11
                                netType = NETWORK_4G;
                                break;
                        }
                    }
                }
            }
        }
        return netType;
    }

    public static int GetWifiSignalLevel(final Activity _ac)
    {
        // Stays 0 for a null activity or missing Wi-Fi service, which is the same value as the
        // weakest signal level.
        int rssi = 0;
        if (_ac != null)
        {
            WifiManager wm = (WifiManager) _ac.getSystemService(Context.WIFI_SERVICE);
            if (wm != null)
            {
                WifiInfo wi = wm.getConnectionInfo();
                // RSSI is bucketed into five levels; -50 dBm is at or above the strongest
                // threshold and gives 4.
                rssi = WifiManager.calculateSignalLevel(wi.getRssi(), 5); //0~4
            }
        }
        return rssi;
    }

    /**
     * Reflective handle to the hidden SystemProperties.get(String, String), looked up once.
     * volatile makes the double-checked locking below publish the handle fully to other threads.
     */
    private static volatile Method mSysPropGet = null;
    public static String getSysProp(final String _kProp, final String _kDefValue)
    {
        String ret = _kDefValue;
        try
        {
            if (mSysPropGet == null)
            {
                synchronized (XlUtil.class)
                {
                    if (mSysPropGet == null)
                    {
                        Class<?> clazz = Class.forName("android.os.SystemProperties");
                        mSysPropGet = clazz.getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            // Static method, so the receiver is null. Any failure, such as the class or method not
            // being reachable, prints the trace and returns the given default.
            ret = (String)mSysPropGet.invoke(null, _kProp, _kDefValue);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Paths checked in order by isEmulator. The first one that opens, or whose open fails with
     * "Operation not permitted", decides the result.
     */
    private static final String[] mEmulatorList = new String[] {
            // nox files
            "/system/bin/nox", //bin目录下有一个nox文件
            "/system/bin/nox-prop", //bin目录下有一个nox-prop文件
            "/system/bin/nox-vbox-sf", //bin目录下有一个nox-vbox-sf文件
            // bluestacks files
            "/data/.bluestacks.prop",
            "/system/bin/bstcmd_shim",
            "/system/bin/bstfolderd",
            "/system/bin/bstsyncfs",
            // microvirtd and other emulator files
            "/system/bin/microvirtd",
            "/system/bin/microvirt-prop",
            "/system/bin/ttVM-prop",
            "/system/bin/ttVM-vbox-sf",
            "/system/bin/windroyed",
            "/system/bin/droid4x",
            "/system/bin/droid4x-prop",
            "/system/bin/droid4x-vbox-sf",
            // androVM files
            "/system/bin/androVM-prop",
            "/system/bin/androVM-vbox-sf",
            // qemu files
            "/system/bin/qemu_props",
            // arm translation impl
            "/system/lib/libhoudini.so",
    };

    /**
     * Name of the matched path's last segment, or "arm" from the directory fallback. It is ""
     * until isEmulator finds something, and a later call that finds nothing does not clear it.
     */
    private static String m_kEmulator = "";

    public static String getEmulator()
    {
        // Meaningful only after isEmulator has run.
        return m_kEmulator;
    }

    public static boolean isEmulator()
    {
        boolean bRes = false;
        List<String> elist = new ArrayList<>(Arrays.asList(mEmulatorList));
        String efile = "";
        // efile keeps the path tried last, and the loop only breaks once bRes is true, so when it
        // is set efile is the matching path.
        for(String f: elist)
        {
            efile = f;
            try
            {
                // Opening, not reading, is the test: a successful open counts as a hit. A missing
                // file throws FileNotFoundException, an IOException, so the loop continues.
                FileReader file = new FileReader(f);
                if (file == null)
                {
                    continue;
                }
                file.close();
                bRes = true;
            }
            catch (IOException e)
            {
                String cause = e.getMessage();
                // A file that exists but cannot be opened because of permissions still counts as
                // present. Any other message, or none, moves to the next path.
                if (cause == null || !cause.contains("(Operation not permitted)"))
                {
                    continue;
                }
                bRes = true;
            }
            break;
        }

        if (bRes)
        {
            // Keeps only the file name, so a path like /system/bin/x-prop gives "x-prop".
            m_kEmulator = efile.substring(efile.lastIndexOf("/")+1);
            Log.d(TAG, "Is emulator: " + m_kEmulator);
        }
        else
        {
            //実機の場合は、/system/lib/arm のディレクトリは存在しないが、エミュレータは存在するようだ。
            File arm_dir = new File("/system/lib/arm");
            // Checked only when no listed file matched.
            if (arm_dir.isDirectory())
            {
                m_kEmulator = "arm";
                Log.d(TAG, "Is emulator: " + m_kEmulator);
                bRes = true;
            }
            else
            {
                Log.d(TAG, "Is not emulator");
            }
        }
        return bRes;
    }

    public static boolean isFileExist(String _kAbsolutePath)
    {
        boolean bExist = false;
        try
        {
            File dir = new File(_kAbsolutePath);
            // Any file or directory at the path counts. new File(null) throws
            // NullPointerException, which is caught and logged, giving false.
            bExist = dir.exists();
            Log.d(TAG, String.format("isFileExist: %s path: %s " , Boolean.toString(bExist) , _kAbsolutePath));
        }
        catch (NullPointerException e) 
        {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return bExist;
    }

    public static boolean copyAssetsToSDCard(Activity _ac, String _kAssetFile , String _kSDCardPath)
    {
        // Set true only after the loop ends and both streams close without error. A null activity
        // returns false without touching any file.
        boolean bRes = false;
        Log.d(TAG, String.format("copyAssets : %s ToSDCard: %s" , _kAssetFile , _kSDCardPath ));
        if (_ac != null )
        {
            try
            {
                // Copies in 1 KB chunks and overwrites the target. The parent directory must
                // already exist. Any exception returns false and can leave a partly written file.
                // Both streams are closed on every path.
                try (InputStream in = _ac.getAssets().open(_kAssetFile);
                     OutputStream out = new FileOutputStream(_kSDCardPath))
                {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
                bRes = true;
            }
            catch (Exception e)
            {
                Log.e(TAG, e.toString());
            }
        }
        return bRes;
    }

    public static void saveFile(Context _ac, String _kFileName, String _kData)
    {
        try
        {
            // MODE_PRIVATE writes into the app's internal files directory and replaces any
            // existing content. The bytes use the default charset with no trailing newline. Every
            // exception is printed and swallowed, so callers cannot tell whether the write
            // succeeded.
            FileOutputStream out = _ac.openFileOutput(_kFileName, Context.MODE_PRIVATE);
            out.write(_kData.getBytes());
            out.close();
            Log.d(TAG, "saveFile: " + _kFileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String readFile(Context _ac, String _kFileName)
    {
        // The result is the first line only: "" when the file cannot be opened, and null when it
        // exists but is empty. Data saved with saveFile comes back whole only if it holds no line
        // break.
        String data = "";
        try
        {
            // The reader, and the file with it, is closed once the line is read.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(_ac.openFileInput(_kFileName))))
            {
                data = br.readLine();
            }
            Log.d(TAG, "readFile: " + _kFileName);
        }
        catch (IOException ignored)
        {
            Log.d(TAG, "readFile not found: " + _kFileName);
        }
        return data;
    }

    public static String getTimeZone()
    {
        // Zone ID of the device default, such as "Europe/Paris".
        return TimeZone.getDefault().getID();
    }

    public static String getGoogleStoreRSA(Activity _ac)
    {
        String RSASK = "";

        if (_ac != null)
        {
            // Joins four string resources, RSA1 to RSA4, in that order. A missing one gives id 0,
            // and getString then throws Resources.NotFoundException. A null activity returns "".
            String nRSASK_1 = _ac.getString(GetResourseIdByName(_ac, "string", "RSA1"));
            String nRSASK_2 = _ac.getString(GetResourseIdByName(_ac, "string", "RSA2"));
            String nRSASK_3 = _ac.getString(GetResourseIdByName(_ac, "string", "RSA3"));
            String nRSASK_4 = _ac.getString(GetResourseIdByName(_ac, "string", "RSA4"));

            RSASK = nRSASK_1 + nRSASK_2 + nRSASK_3 + nRSASK_4;
        }
        return RSASK;
    }

    public static String getMetaDataFromApplication(Activity _ac, String _key)
    {
        String data = "";
        ApplicationInfo appInfo = null;

        try
        {
            // Reads the manifest meta-data of the application element.
            appInfo = _ac.getPackageManager().getApplicationInfo(_ac.getPackageName(), PackageManager.GET_META_DATA);
            // Gives null for an absent key or a value that is not stored as a string; a numeric
            // value such as "123" is stored as an Integer. When the manifest declares no meta-data
            // at all, metaData is null and this line throws.
            data = appInfo.metaData.getString(_key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static void openURL(final Activity _ac , final Uri _Uri)
    {
        if(_ac != null)
        {
            try
            {
                // Lets the system choose a handler for the URI; when no app can handle it, only a
                // log line is written.
                _ac.startActivity(new Intent(Intent.ACTION_VIEW , _Uri));
            }
            catch(ActivityNotFoundException anfe)
            {
                //Can't open uri
                Log.d(TAG, "Can't open Uri: " + _Uri.toString());
            }
        }
    }
	public static boolean isAccessibilitySettingsOn(Context _context)
	{
		//メニュー - 設定 - ユーザー補助 が ＯｎかＯｆｆかを調べる
		int accessibilityEnabled = 0;

		try
		{
			// A missing setting is logged and treated as 0, so the method returns false.
			accessibilityEnabled = Settings.Secure.getInt(_context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
		}
		catch (Settings.SettingNotFoundException e)
		{
			Log.e(TAG, e.getMessage());
		}

		if (accessibilityEnabled == 1)
		{
			String services = Settings.Secure.getString( _context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (services != null)
			{
				// The enabled-services setting lists component names separated by colons. This is
				// a case-insensitive substring match, so any listed service containing the package
				// name counts.
				return services.toLowerCase().contains(_context.getPackageName().toLowerCase());
			}
		}

		return false;
	}
    public static void openAccessibilitySettings(Context _context)
    {
        // アクセシビリティ機能利用可能なら、それで終わり
        if (isAccessibilitySettingsOn(_context)) {
            Log.d(TAG, "Accessibility Setting is ON!");
            return;
        }
        // The settings screen opens only when the check above is false.
        _context.startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    public static String getABIs()
    {
        String ABIs = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Before API 21, primary and secondary ABI are joined with "|". CPU_ABI2 can be empty,
            // giving a value like "x86|".
            ABIs = Build.CPU_ABI + "|" + Build.CPU_ABI2;
        }
        else
        {
            // From API 21, every supported ABI is joined in the platform's preference order, for
            // example "arm64-v8a|armeabi-v7a|armeabi".
            for(int i=0;i<Build.SUPPORTED_ABIS.length;i++)
            {
                if (i > 0)
                {
                    ABIs += "|";
                }
                ABIs += Build.SUPPORTED_ABIS[i];
            }
        }
        return ABIs;
    }

    public static boolean IsAppInstalled(Activity _kAc, String _kApkBundleID)
    {
        boolean result = false;
        // Tests for a launcher intent, so an installed package without a launcher activity reports
        // false.
        Intent intent = _kAc.getPackageManager().getLaunchIntentForPackage(_kApkBundleID);
        if (intent != null)
        {
            Log.d(TAG, "LaunchIntentForPackage: " + _kApkBundleID);
            result = true;
        }
        else
        {
            Log.d(TAG, "Can't found app: " + _kApkBundleID);
        }
        return result;
    }

    public static float getDensity(Activity _kAc)
    {
        // After the first successful read, the cached value is returned and the argument is
        // ignored. A null activity therefore fails only on the first call, and later display
        // changes are not seen. Typical values are 1.0 for mdpi and 3.0 for xxhdpi.
        if (m_fDensity != 0)
        {
            return m_fDensity;
        }
        else
        {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)_kAc.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            Log.d(TAG, "density:" + metrics.density);
            m_fDensity = metrics.density;
            return m_fDensity;
        }
    }

    public static String getMetaData(Activity _ac, String _kName)
    {
        // Same lookup as getMetaDataFromApplication, with the same null results and the same
        // exception when the application has no meta-data.
        String value = "";
        ApplicationInfo ai = null;
        try
        {
            PackageManager pm = _ac.getPackageManager();
            ai = pm.getApplicationInfo(_ac.getPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData.getString(_kName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The single shared loading dialog. It is created, changed and cleared only inside runnables
     * posted with runOnUiThread, so all access happens on the main thread.
     */
    private static XlProgressDialog m_ProgressDialog = null;

    public static void ShowLoadingProgress(final Activity _ac, final String _kMsg)
    {
        if (_ac != null)
        {
            // Calls made from one thread take effect in the order made, so a Show followed by a
            // Hide does not leave a dialog open.
            _ac.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // While a dialog is already shown this does nothing, not even update the
                    // message, and the dialog stays tied to the activity that created it; use
                    // SetLoadingProgressMsg to change the text.
                    if( XlUtil.m_ProgressDialog == null )
                    {
                        // Uses the style resource xlRealTimeDialog; the dialog cannot be
                        // cancelled, so only HideLoadingProgress removes it.
                        XlUtil.m_ProgressDialog = new XlProgressDialog(_ac, XlUtil.GetResourseIdByName(_ac, "style", "xlRealTimeDialog"));
                        XlUtil.m_ProgressDialog.setMessage(_kMsg);
                        XlUtil.m_ProgressDialog.setCancelable(false);
                        XlUtil.m_ProgressDialog.show();
                    }
                }
            });
        }
    }

    public static void HideLoadingProgress(final Activity _ac)
    {
        if (_ac != null)
        {
            _ac.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if( XlUtil.m_ProgressDialog != null )
                    {
                        XlUtil.m_ProgressDialog.dismiss();
                        // Clearing the field lets the next ShowLoadingProgress create a new
                        // dialog.
                        XlUtil.m_ProgressDialog = null;
                    }
                }
            });
        }
    }

    public static void SetLoadingProgressMsg(final Activity _ac, final String _kMsg)
    {
        if (_ac != null)
        {
            _ac.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Like the two color setters below, this is a no-op when no dialog is showing;
                    // the value is not kept for a later Show.
                    if( XlUtil.m_ProgressDialog != null )
                    {
                        XlUtil.m_ProgressDialog.setMessage(_kMsg);
                    }
                }
            });
        }
    }

    public static void SetLoadingProgressMsgColor(final Activity _ac, final String _kColor)
    {
        if (_ac != null)
        {
            _ac.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if( XlUtil.m_ProgressDialog != null )
                    {
                        // The color string is passed unchanged to XlProgressDialog.
                        XlUtil.m_ProgressDialog.setMessageColor( _kColor );
                    }
                }
            });
        }
    }

    public static void SetLoadingProgressBarColor(final Activity _ac, final String _kColor)
    {
        if (_ac != null)
        {
            _ac.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if( XlUtil.m_ProgressDialog != null )
                    {
                        // Applies to the progress bar of the current dialog only.
                        XlUtil.m_ProgressDialog.setBarColor( _kColor );
                    }
                }
            });
        }
    }
}
