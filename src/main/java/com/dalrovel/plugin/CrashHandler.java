/*
 * Installs one process-wide uncaught exception handler that wraps whichever default handler was
 * there before. init sets it up and picks the crash folder, initAfterPermission makes that folder,
 * and setDeviceID may be called at any time, since the id is read only when a report is written.
 * On a crash, uncaughtException writes the report first and then passes the same thread and
 * throwable on to the earlier handler.
 */
package com.dalrovel.plugin;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of each uncaught exception (time, device id, thread and stack trace) into the
 * crash folder, then hands the throwable on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static final String TAG = "CrashHandler";
    static CrashHandler m_Inst = null;
    static String m_kDeviceID = "";
    static File m_CrashDir = null;

    private final Thread.UncaughtExceptionHandler m_Previous;

    private CrashHandler(Thread.UncaughtExceptionHandler _previous) {
        m_Previous = _previous;
    }

    public static void init(Activity _ac) {
        // Only the first call installs the handler; later calls just point the folder at the new
        // activity's storage, so the handler is never chained to itself.
        if (m_Inst == null) {
            m_Inst = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(m_Inst);
        }
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used then.
        File base = _ac.getExternalFilesDir(null);
        m_CrashDir = new File(base != null ? base : _ac.getFilesDir(), "crash");
    }

    public static void setDeviceID(String _kDeviceID) {
        m_kDeviceID = _kDeviceID;
    }

    /** Makes the crash folder; on old devices external storage needs the storage permission first. */
    public static void initAfterPermission() {
        if (m_CrashDir != null && !m_CrashDir.isDirectory() && !m_CrashDir.mkdirs()) {
            Log.e(TAG, "cannot make " + m_CrashDir);
        }
    }


    @Override
    public void uncaughtException(Thread _thread, Throwable _ex) {
        try {
            writeReport(_thread, _ex);
        } catch (IOException e) {
            Log.e(TAG, "crash report not written: " + e);
        }
        if (m_Previous != null) {
            m_Previous.uncaughtException(_thread, _ex);
        }
    }

    void writeReport(Thread _thread, Throwable _ex) throws IOException {
        if (m_CrashDir == null) {
            return;
        }
        // Made again here because initAfterPermission may not have run or may have failed; if the
        // folder is still missing, FileWriter throws and uncaughtException only logs it.
        m_CrashDir.mkdirs();
        Date now = new Date();
        // The name carries milliseconds, so two crashes within the same second still get separate
        // files.
        File file = new File(m_CrashDir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".txt");
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(now));
            out.println("device: " + m_kDeviceID);
            out.println("thread: " + _thread.getName());
            _ex.printStackTrace(out);
        } finally {
            out.close();
        }
        Log.e(TAG, "crash report: " + file);
    }
}
