/*
 * Collects analytics events as JSON, keeps each one in an in-memory queue and, when a temp
 * directory is set, in a file of its own, and posts them one at a time to a log URL from a
 * background scheduler. Init creates the single-thread executor that runs UploadTask, and that
 * executor reference is also the on/off switch: while it is null, Queue, OnEventLog and the event
 * helpers do nothing. OnEventLog wraps an event with account and device fields and hands it to
 * Queue, which writes the file and appends to m_kLogs. Each scheduler run calls Dequeue, which
 * posts the oldest entry and drops it and its file only on HTTP 200. SearchOldLog refills the
 * queue from files left by an earlier run, and Shutdown stops the executor and empties the queue.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class XlHttpLog {
    // connect/read timeout in milliseconds
    final static int nTimeOut = 500;
    static final String TAG = "XlHttpLog";
    private static Activity m_kMainAc = null;
    private static long m_nUpload_Schedule_InitialDelay = 0;               // 延迟多久开始任务
    /**
     * With MILLISECONDS the scheduler waits 600 ms after one upload attempt ends before it starts
     * the next; each attempt sends at most one log, so the queue drains at no more than about one
     * log per 600 ms plus request time.
     */
    private static long m_nUpload_Schedule_Period = 600;                    // 循环任务的周期
    private static TimeUnit m_kUpload_Schedule_TimeUnit = TimeUnit.MILLISECONDS;  // 循环周期的时间单位
    /**
     * Empty by default, and an empty value turns off all file work in XlLogObject, so logs then
     * live only in m_kLogs and are lost on Shutdown. Only the three-argument Init sets it.
     */
    private static String m_kLogTempDir = "";
    /**
     * Read on every send; a value starting with https: makes SendLogObject use httpS instead of
     * http.
     */
    private static String m_kUrlString = "http://log.example/test/";
    private static String m_kUrlHost = "log.example";
    private static ScheduledExecutorService m_kScheduledExecutorService = null;
    /**
     * Upload queue in creation order: Queue appends on callers' threads while Dequeue reads and
     * removes on the scheduler thread, hence the synchronized wrapper.
     */
    private static List<XlLogObject> m_kLogs = Collections.synchronizedList(new ArrayList<XlLogObject>());

    /**
     * Starts logging without a temp directory, so events stay in memory only, files from an
     * earlier run are not reloaded and the default URL is used. Only a call made while no executor
     * exists starts the scheduler and logs the start events; later calls just replace the
     * activity.
     */
    public static void Init(Activity _ac) {
        m_kMainAc = _ac;
        if (m_kScheduledExecutorService == null) {
            m_kScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            m_kScheduledExecutorService.scheduleWithFixedDelay(new UploadTask(), m_nUpload_Schedule_InitialDelay, m_nUpload_Schedule_Period, m_kUpload_Schedule_TimeUnit);

            // The open event is logged only while GetUserOpenApp returns 0, and SaveUserOpenApp is
            // called before it, so a later Init skips it.
            if (XlAccountAPI.GetUserOpenApp() == 0) {
                XlAccountAPI.SaveUserOpenApp();
                OnEventLog(EVENT_OPEN_APP, null);
            }
            XlEvent_StartClient();
        }
    }

    /**
     * Same as the one-argument Init, but it first sets the upload URL and the temp directory,
     * creating the directory if needed; a null or empty argument keeps the current value. Both are
     * set before the executor is made, so SearchOldLog and the start events already use them.
     * Repeat calls update URL, directory and activity but never start a second scheduler.
     */
    public static void Init(Activity _ac, String _kUrlString, String _kLogTempDir) {
        m_kMainAc = _ac;
        if (_kUrlString != null && !_kUrlString.isEmpty()) {
            m_kUrlString = _kUrlString;
            URL url = null;
            try {
                url = new URL(m_kUrlString);
                m_kUrlHost = url.getHost();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }

        if (_kLogTempDir != null && !_kLogTempDir.isEmpty()) {
            m_kLogTempDir = _kLogTempDir;
            File kLogTempFile = new File(m_kLogTempDir);
            if (!kLogTempFile.exists()) {
                kLogTempFile.mkdirs();
            }
        }

        if (m_kScheduledExecutorService == null) {
            m_kScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // Saved logs are reloaded once the executor exists, ahead of this start's events.
            SearchOldLog();
            m_kScheduledExecutorService.scheduleWithFixedDelay(new UploadTask(), m_nUpload_Schedule_InitialDelay, m_nUpload_Schedule_Period, m_kUpload_Schedule_TimeUnit);

            if (XlAccountAPI.GetUserOpenApp() == 0) {
                XlAccountAPI.SaveUserOpenApp();
                OnEventLog(EVENT_OPEN_APP, null);
            }
            XlEvent_StartClient();
        }
    }

    /**
     * Interrupts any upload in progress and sets the executor to null, which turns every other
     * entry point into a no-op until Init runs again. Only the in-memory queue is cleared; saved
     * files stay on disk, so a later three-argument Init reloads them.
     */
    public static void Shutdown() {
        if (m_kScheduledExecutorService != null) {
            m_kScheduledExecutorService.shutdownNow();
            m_kScheduledExecutorService = null;
            m_kLogs.clear();
        }
    }

    /**
     * Last file-name timestamp handed out by Queue; read and written only inside the synchronized
     * Queue.
     */
    private static long m_nLastLogTime = 0;

    /**
     * The log is saved to its file before it joins the queue, so the file already exists when the
     * scheduler can send and delete it. Calls made before Init or after Shutdown are dropped.
     */
    public static synchronized void Queue(String kJsonLog) {
        if (m_kScheduledExecutorService != null) {
            // The file name is the current time in milliseconds, for example 123456 gives
            // "123456.log". A second call in the same millisecond takes the next number, so each
            // log keeps a file of its own.
            m_nLastLogTime = Math.max(System.currentTimeMillis(), m_nLastLogTime + 1);
            String kFileName = String.valueOf(String.valueOf(m_nLastLogTime)) + ".log";
            XlLogObject obj = new XlLogObject();
            obj.initFromJsonLog(kJsonLog, kFileName);
            m_kLogs.add(obj);
        }
    }

    /**
     * Runs on the scheduler thread and handles at most one log per call, the head of the queue. On
     * HTTP 200 the file and the entry are removed; on any other code, or 0 from a failed or
     * skipped send, the log stays first and is retried on the next run while the logs behind it
     * wait. For example, a 500 response leaves the queue as it was, apart from a higher execute
     * count.
     */
    private static void Dequeue() {
        if (m_kScheduledExecutorService != null) {
            if (m_kLogs.size() != 0) {
                XlLogObject obj = m_kLogs.get(0);
                int nStatusCode = SendLogObject(obj);
                if (nStatusCode == HttpURLConnection.HTTP_OK) {
                    obj.DeleteLog();
                    m_kLogs.remove(obj);
                }
                // The count grows on every attempt, including a successful one after the entry has
                // left the queue.
                obj.IncExecuteCount();
            }
        }
    }

    /**
     * Returns the HTTP status code, or 0 when logging has been shut down or the request could not
     * complete.
     */
    private static int SendLogObject(XlLogObject obj) {
        if (m_kScheduledExecutorService == null) {
            return 0;
        }

        // A URL with the https scheme is sent through HttpsURLConnection.
        if (m_kUrlString.startsWith("https:")) {
            return httpS(obj.m_kJsonLog);
        }

        return http(obj.m_kJsonLog);
    }

    /**
     * POSTs the JSON text as the request body and returns the response code, or 0 if any step
     * throws, such as an invalid URL or a timeout after the 500 ms connect or read limit. The
     * connection is released in finally whatever the outcome.
     */
    private static int http(String _postData) {
        int nRet = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(m_kUrlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(nTimeOut);
            conn.setConnectTimeout(nTimeOut);
            conn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            OutputStream out = conn.getOutputStream();
            out.write(_postData.getBytes());
            out.flush();
            out.close();
            nRet = conn.getResponseCode();
            if (nRet == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "connect success: " + conn.getResponseMessage());
            } else {
                Log.d(TAG, "connect fail: " + nRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    // Closing the response stream before disconnect lets the connection be
                    // released; when the server answered with an error status or never answered,
                    // getInputStream throws IOException, which is only printed and leaves the
                    // returned code as it was.
                    conn.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        }
        return nRet;
    }

    /**
     * Same request as http, made through HttpsURLConnection; the cast after openConnection holds
     * because SendLogObject calls this only for https: URLs.
     */
    private static int httpS(String _postData) {
        int nRet = 0;
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(m_kUrlString);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(nTimeOut);
            conn.setConnectTimeout(nTimeOut);
            conn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            OutputStream out = conn.getOutputStream();
            out.write(_postData.getBytes());
            out.flush();
            out.close();
            nRet = conn.getResponseCode();
            if (nRet == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "connect success: " + conn.getResponseMessage());
            } else {
                Log.d(TAG, "connect fail: " + nRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        }
        return nRet;
    }

    /**
     * Rebuilds the queue from the .log files in the temp directory, appending them after anything
     * already queued. It does nothing until an executor exists, which is why the three-argument
     * Init creates the executor before calling it.
     */
    public static void SearchOldLog() {
        if (m_kScheduledExecutorService != null) {
            File kLogDir = new File(m_kLogTempDir);
            if (kLogDir.exists() && kLogDir.isDirectory()) {
                File[] files = kLogDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".log");
                    }
                });
                // order the saved logs by the timestamp in their file names
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        int res = 0;
                        String kLName = lhs.getName();
                        String kRName = rhs.getName();
                        if (kLName.endsWith(".log")) {
                            kLName = kLName.substring(0, kLName.length() - 4);
                        }
                        if (kRName.endsWith(".log")) {
                            kRName = kRName.substring(0, kRName.length() - 4);
                        }
                        long nLTime = Long.valueOf(kLName);
                        long nRTime = Long.valueOf(kRName);
                        if (nLTime > nRTime) {
                            res = 1;
                        } else if (nLTime < nRTime) {
                            res = -1;
                        }
                        return res;
                    }
                });
                // Oldest first, so reloaded logs are uploaded in the order they were created.
                // A file that gave no log (empty or unreadable) is not queued, so it can't block the
                // logs behind it.
                for (File kFile : files) {
                    XlLogObject obj = new XlLogObject();
                    obj.initFromFile(kFile.getName());
                    if (obj.m_kJsonLog != null) {
                        m_kLogs.add(obj);
                    }
                }
            }
        }
    }

    /**
     * Scheduled by Init with a fixed delay; each run handles at most one queued log through
     * Dequeue.
     */
    private static class UploadTask implements Runnable {
        @Override
        public void run() {
            Dequeue();
        }
    }

    /**
     * One queued log: the JSON text plus the name of its file under the temp directory. The file
     * name is what saving, reloading and deleting go by, and all three do nothing when the temp
     * directory is empty.
     */
    static class XlLogObject {
        public String m_kJsonLog;
        public String m_kLogFile;
        public int m_nExecuteCount = 0;

        /**
         * Joins the temp directory and the log name, adding a slash only when the directory
         * doesn't already end in a separator; for example /data/logs and 123456.log give
         * /data/logs/123456.log.
         */
        private String FileName() {
            String kFileName = m_kLogTempDir;
            if (!kFileName.endsWith("/") && !kFileName.endsWith("\\")) {
                kFileName = String.valueOf(kFileName) + "/";
            }
            kFileName = String.valueOf(kFileName) + m_kLogFile;
            return kFileName;
        }

        /**
         * Used for new logs: the text is set before SaveLog, which writes it out.
         */
        public void initFromJsonLog(String kJsonLog, String kLogFile) {
            m_kJsonLog = kJsonLog;
            m_kLogFile = kLogFile;
            SaveLog();
        }

        /**
         * Used for reloaded logs: if the file is missing, empty or unreadable, m_kJsonLog stays
         * null, which SearchOldLog checks before queuing.
         */
        public void initFromFile(String kLogFile) {
            m_kLogFile = kLogFile;
            LoadLog();
        }

        public void IncExecuteCount() {
            m_nExecuteCount++;
        }

        /**
         * Reads the file into a buffer sized by its length with one read call and decodes it as
         * UTF-8; open and read failures are only logged.
         */
        public void LoadLog() {
            if (!m_kLogTempDir.isEmpty()) {
                String kFileName = FileName();
                File kFile = new File(kFileName);
                if (kFile.exists()) {
                    // A zero-length file skips reading and leaves m_kJsonLog unchanged.
                    int totalByte = (int) kFile.length();
                    if (totalByte > 0) {
                        try {
                            FileInputStream kInStream = new FileInputStream(kFileName);
                            byte buffer[] = new byte[totalByte];
                            kInStream.read(buffer, 0, totalByte);
                            kInStream.close();
                            m_kJsonLog = new String(buffer, "UTF-8");
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "XlLogObject LoadLog open " + kFileName + " Fail");
                        } catch (IOException e) {
                            Log.e(TAG, "XlLogObject LoadLog read " + kFileName + " Fail");
                        }
                    }
                } else {
                    Log.i(TAG, "XlLogObject LoadLog " + kFileName + "file not exists");
                }
            }
        }

        /**
         * Replaces any existing file of the same name with the current text; a failed open or
         * write is logged and the log then exists in memory only.
         */
        public void SaveLog() {
            if (!m_kLogTempDir.isEmpty()){
                String kFileName = FileName();
                File kFile = new File(kFileName);
                if (kFile.exists()) {
                    kFile.delete();
                }
                try (FileOutputStream kOutStream = new FileOutputStream(kFileName)) {
                    kOutStream.write(m_kJsonLog.getBytes());
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "XlLogObject SaveLog open " + kFileName + " Fail");
                } catch (IOException e) {
                    Log.e(TAG, "XlLogObject SaveLog write " + kFileName + " Fail");
                }
            }
        }

        /**
         * Called by Dequeue only after a 200 response. A missing file is not an error, and a
         * failed delete is logged, leaving the file to be reloaded and sent again by a later
         * SearchOldLog.
         */
        public void DeleteLog() {
            if (!m_kLogTempDir.isEmpty()) {
                String kFileName = FileName();
                File kFile = new File(kFileName);
                if (kFile.exists()) {
                    boolean bRet = kFile.delete();
                    if (!bRet) {
                        Log.e(TAG, "XlLogObject DeleteLog " + kFileName + " Fail");
                    }
                }

            }
        }
    }

    /**
     * Numeric ids sent as the eventID field; this class itself logs EVENT_OPEN_APP,
     * EVENT_START_CLIENT, EVENT_ACCOUNT_MAKE_TRY, EVENT_ACCOUNT_MAKE_OK, EVENT_LOGIN_GET_TOKEN and
     * EVENT_LOGIN_SUCCEEDED_TOGAME, and the others are not used here.
     */
    public static final int EVENT_DEBUG_LOG = -1;                           // debug log;
    public static final int EVENT_OPEN_APP = 0;                             // 运行游戏
    public static final int EVENT_START_CLIENT = 1;                         // 游戏初始化结束
    public static final int EVENT_TAP_TO_START = 3;
    public static final int EVENT_SHOW_LOGIN_VIEW = 4;
    public static final int EVENT_ACCOUNT_MAKE_TRY = 5;                     // 账号注册
    public static final int EVENT_ACCOUNT_MAKE_OK = 6;                      // 成功注册
    public static final int EVENT_LOGIN_GET_TOKEN = 7;                      // 获取平台的Token
    public static final int EVENT_LOGIN_SUCCEEDED_TOGAME = 14;              // 成功登陆游戏
    public static final int EVENT_SHOW_ANNOUNCE = 15;                       // 显示公告
    public static final int EVENT_SHOW_SERVER_LIST = 16;                    // 显示服务器列表
    public static final int EVENT_SELECT_SERVER = 17;                       // 选择服务器
    public static final int EVENT_CLICK_ENTER_WORLD = 18;                   // 点击进入游戏
    public static final int EVENT_GET_CHARACTER_LIST = 19;                  // 获取创建角色
    public static final int EVENT_CLICK_CREATE_CHARACTER = 20;              // 点击创建角色
    public static final int EVENT_CREATE_CHARACTER_SUCCEEDED = 21;          // 创建角色成功
    public static final int EVENT_ENTER_MAIN_SCENE = 24;                    // 进入主场景

    public static final int EVENT_PAY_SHOW_LIST = 900;                      //支付事件,显示商品列表
    public static final int EVENT_PAY_CHECKOUT = 901;                       //支付事件,点击支付,进入支付
    public static final int EVENT_PAY_CALL = 902;                           //支付事件,唤起平台支付窗口
    public static final int EVENT_PAY_CANCEL = 903;                         //支付事件,取消支付
    public static final int EVENT_PAY_SUCCESS = 904;                        //支付事件,支付成功
    public static final int EVENT_PAY_DONE = 905;                           //支付事件,服务器确认支付成功

    public static final int EVENT_PATCH_START = 101;                        // 分包事件 开始
    public static final int EVENT_PATCH_ERROR = 102;                        // 分包事件 失败
    public static final int EVENT_PATCH_END = 109;                          // 分包事件 结束

    /**
     * JSON field names of the envelope that OnEventLog builds for every event.
     */
    public static final String kREMARK = "remark";
    public static final String kEVENTID = "eventID";
    public static final String kSERVERID = "sid";
    public static final String kCHANNEL = "channel";
    public static final String kSESSIONID = "sessionid";
    public static final String kDEVICEID = "deviceid";
    public static final String kACCOUNTID = "accountid";
    public static final String kCHARACTERID = "cid";
    public static final String kTIMESTAMP = "timestamp";
    public static final String kPLATFORM = "platform";
    public static final String kAPPID = "appid";

    /**
     * Remark value sent when an event has no remark or an empty one.
     */
    public static final String kNULL_REMARK = "{}";

    // 特定Event
    // 客户端启动
    public static void XlEvent_StartClient() {
        // Runs only with both an executor and an activity, since the available-memory lookup takes
        // the activity. If a put throws, the remark keeps the fields added so far and the event is
        // still logged.
        if (m_kScheduledExecutorService != null && m_kMainAc != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("osversion", Build.VERSION.RELEASE);
                json.put("hardware", Build.DEVICE);
                json.put("memory",XlUtil.getMemoryAvailable(m_kMainAc)+"(M)");
                json.put("storage",XlUtil.getExternalStorageAvailable()+"(M)");
                json.put("adid", XlAccountAPI.GetADID());
                json.put("emulator", XlUtil.isEmulator() ? "1" : "0");
                json.put("emulatorName", XlUtil.getEmulator());
                json.put("abis", XlUtil.getABIs());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OnEventLog(EVENT_START_CLIENT, json);
        }
    }

    // 注册时调用
    public static void XlEvent_AccountMakeTry(String loginMethod) {
        if (m_kScheduledExecutorService != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("method", loginMethod);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OnEventLog(EVENT_ACCOUNT_MAKE_TRY, json);
        }
    }

    // 注册成功时调用
    public static void XlEvent_AccountMakeOk(String loginMethod) {
        if (m_kScheduledExecutorService != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("method", loginMethod);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OnEventLog(EVENT_ACCOUNT_MAKE_OK, json);
            // Account creation also logs EVENT_LOGIN_GET_TOKEN with the same method remark, so one
            // call queues two logs.
            OnEventLog(EVENT_LOGIN_GET_TOKEN, json);
        }
    }

    // 登录成功时调用
    public static void XlEvent_LoginSuccessToGame() {
        if (m_kScheduledExecutorService != null) {
            OnEventLog(EVENT_LOGIN_SUCCEEDED_TOGAME, null);
        }
    }

    /**
     * Builds the common envelope: event id, device, account, character, server, app, channel and
     * session values, a timestamp and the fixed platform android. The remark is stored as a JSON
     * string, not a nested object, so a remark {"method":"x"} is sent as a string value holding
     * that text, and a null or empty remark becomes "{}".
     */
    public static void OnEventLog(int eventID, JSONObject remark) {
        if (m_kScheduledExecutorService != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(kEVENTID, eventID);
                json.put(kDEVICEID, XlUtil.getDeviceID(m_kMainAc));
                json.put(kACCOUNTID, XlAccountAPI.GetUserID());
                json.put(kCHARACTERID, XlAccountAPI.GetCharid());
                json.put(kSERVERID, XlAccountAPI.GetWorldid());
                json.put(kTIMESTAMP, XlUtil.getTimeStamp());
                json.put(kAPPID, XlAccountAPI.m_kAppid);
                json.put(kPLATFORM, "android");
                json.put(kCHANNEL, XlAccountAPI.m_kChannel);
                json.put(kSESSIONID, XlAccountAPI.GetSessionID());
                if (remark != null && remark.length() != 0) {
                    json.put(kREMARK, remark.toString());
                } else {
                    json.put(kREMARK, kNULL_REMARK);
                }
            } catch (JSONException e) {
                // If a put throws, the fields added so far are still queued.
                e.printStackTrace();
            }
            Log.d(TAG, "OnEventLog " + eventID);
            XlHttpLog.Queue(json.toString());
        }
    }

    /**
     * Same envelope as the int overload, for callers whose event id is text; eventID is then
     * written as a JSON string instead of a number.
     */
    public static void OnEventLog(String eventID, JSONObject remark) {
        if (m_kScheduledExecutorService != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(kEVENTID, eventID);
                json.put(kDEVICEID, XlUtil.getDeviceID(m_kMainAc));
                json.put(kACCOUNTID, XlAccountAPI.GetUserID());
                json.put(kCHARACTERID, XlAccountAPI.GetCharid());
                json.put(kSERVERID, XlAccountAPI.GetWorldid());
                json.put(kTIMESTAMP, XlUtil.getTimeStamp());
                json.put(kAPPID, XlAccountAPI.m_kAppid);
                json.put(kPLATFORM, "android");
                json.put(kCHANNEL, XlAccountAPI.m_kChannel);
                json.put(kSESSIONID, XlAccountAPI.GetSessionID());
                if (remark != null && remark.length() != 0) {
                    json.put(kREMARK, remark.toString());
                } else {
                    json.put(kREMARK, kNULL_REMARK);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "OnEventLog " + eventID);
            XlHttpLog.Queue(json.toString());
        }
    }
}
