/*
 * Runs one HTTP GET or POST off the UI thread and hands the response body, decoded as UTF-8, to a
 * listener on the UI thread. If loading is enabled, a progress dialog is shown before the request
 * and dismissed when it ends. The method type chosen at construction decides what execute must
 * receive: one URL for GET, or a URL and a body for POST. An IOException during the request is
 * printed and leaves an empty string as the result. DownloadFile is a separate blocking call that
 * returns raw bytes and records a file name. convertStreamToByteArray uses that name to save a
 * debug copy when a debug integer resource equals 1.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class XlWebDataAsynTask extends AsyncTask<String, Integer, String> {
    /**
     * Called from onPostExecute, so onCompleted runs on the UI thread with the body, or with an
     * empty string on an empty URL or an IOException.
     */
    public interface OnLoginTaskListener {
        void onCompleted(String _Result);
    }

    /**
     * Java_Get reads only the first execute argument; Java_Post also reads the second as the
     * request body.
     */
    enum eMethodType
    {
        Java_Get,
        Java_Post,
        ;
    }

    /**
     * The same 10000 ms limit applies to both connecting and each read, on every request this
     * class makes.
     */
    final int nTimeOut = 10*1000;
    final static String TAG = "WebDataAsynTask";
    Activity mAC = null;
    boolean     m_ShowLoading = true;
    OnLoginTaskListener m_OnLoginTaskListener;
    public eMethodType mHttpMethodType;

    /**
     * Written by DownloadFile and read by convertStreamToByteArray for the debug copy; it keeps
     * its last value when a response gives no usable name.
     */
    private String m_kDLFileName = "";
    /**
     * Defaults to a GET request with the loading dialog shown.
     */
    public XlWebDataAsynTask(Activity _ac)
    {
        mAC = _ac;
        mHttpMethodType = eMethodType.Java_Get;
        m_ShowLoading = true;
    }

    public XlWebDataAsynTask(Activity _ac, boolean _bShowLoading)
    {
        mAC = _ac;
        mHttpMethodType = eMethodType.Java_Get;
        m_ShowLoading = _bShowLoading;
    }

    public XlWebDataAsynTask(Activity _ac, eMethodType _eType, boolean _bShowLoading)
    {
        mAC = _ac;
        mHttpMethodType = _eType;
        m_ShowLoading = _bShowLoading;
    }

    public void setOnLoginTaskListener(OnLoginTaskListener _onLoginTaskListener) {
        this.m_OnLoginTaskListener = _onLoginTaskListener;
    }

    /**
     * With no listener set, the result is dropped.
     */
    void notifyOnLoginProcessListener(String _Result) {
        if (m_OnLoginTaskListener != null) {
            m_OnLoginTaskListener.onCompleted(_Result);
        }
    }

    /**
     * An IOException is printed and the empty string is returned, so the listener cannot tell a
     * failure from an empty body.
     */
    protected String doInBackground(String... urls) {
        String kData = "";
        try {
            kData = RunHttpMehod(urls);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return kData;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (m_ShowLoading) {
            mAC.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String connectMsg = "Connecting ....";
                    // A resource id of 0 means the string resource is missing, so the built-in
                    // message is kept.
                    int nResourseId = XlUtil.GetResourseIdByName(mAC, "string", "x_connecting_msg");
                    if (nResourseId != 0) {
                        connectMsg = mAC.getResources().getString(nResourseId);
                    }

                    // When the activity is finishing no dialog is made, mLoadingDialog stays null,
                    // and onPostExecute skips dismissal.
                    if (!mAC.isFinishing()){
                        mLoadingDialog = new XlProgressDialog(mAC, XlUtil.GetResourseIdByName(mAC, "style", "xlRealTimeDialog"));
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setMessage(connectMsg);
                        mLoadingDialog.show();
                    }
                }
            });
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    /**
     * Set in onPreExecute's runnable and cleared after dismissal in onPostExecute, both on the UI
     * thread.
     */
    private XlProgressDialog mLoadingDialog = null;
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (m_ShowLoading && mLoadingDialog != null) {
            try {
                // dismiss can throw IllegalArgumentException once the dialog's window is no longer
                // attached; the result is still delivered below.
                mLoadingDialog.dismiss();
            } catch (final IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
            mLoadingDialog = null;
        }
        notifyOnLoginProcessListener(result);
    }

    /**
     * Reads _url[0] as the address and, for Java_Post only, _url[1] as the body.
     */
    private String RunHttpMehod(String... _url) throws IOException
    {
        String result = "";
        switch (mHttpMethodType) {
            case Java_Get:{
                result = downloadUrl(_url[0]);
            }
            break;
            case Java_Post:{
                result = post(_url[0], _url[1]);
            }
            break;
        }

        return result;
    }

    private String downloadUrl(String _url) throws IOException{
        InputStream is = null;
        String result = "";
        // A null or empty URL returns "" without any network access.
        if (_url == null || _url.isEmpty()) { return result; }

        URL url = new URL(_url);
        HttpURLConnection conn = null;
        // Both branches configure the connection the same way; the https branch differs only in
        // its cast.
        if(_url.startsWith("https:")) {
            conn = (HttpsURLConnection) url.openConnection();
        }
        else{
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setReadTimeout(nTimeOut);
        conn.setConnectTimeout(nTimeOut);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        try {
            conn.connect();

            is = conn.getInputStream();
            // An error status of 400 or above makes getInputStream throw IOException, which reaches
            // doInBackground after the connection is closed. convertStreamToString closes the stream.
            result = convertStreamToString(is);
        } finally {
            conn.disconnect();
        }

        return result;
    }

    /**
     * _contect must not be null, because getBytes is called on it unconditionally.
     */
    private String post(String _url, String _contect) throws IOException {
        InputStream is = null;
        String result = "";
        if (_url == null || _url.isEmpty()) { return result; }

        URL url = new URL(_url);
        HttpURLConnection conn = null;

        if(_url.startsWith("https:")) {
            conn = (HttpsURLConnection) url.openConnection();
        }
        else{
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setReadTimeout(nTimeOut);
        conn.setConnectTimeout(nTimeOut);
        conn.setRequestMethod("POST");

        conn.setDoInput(true);
        conn.setDoOutput(true);
        // Disables caching so every post reaches the server.
        conn.setUseCaches(false);

        // The body is written as UTF-8 and its stream closed before the response is read; the
        // connection is closed even when either step throws.
        try {
            try (OutputStream os = conn.getOutputStream()) {
                os.write(_contect.getBytes("UTF-8"));
            }

            is = conn.getInputStream();
            result = convertStreamToString(is);
        } finally {
            conn.disconnect();
        }

        return result;
    }

    /**
     * Blocks the caller for the whole download. Any exception is logged and the empty array is
     * returned, and the connection is closed in every case.
     */
    public byte[] DownloadFile(String _url) {
        HttpURLConnection conn = null;
        byte[] result = new byte[0];

        if (_url == null || _url.isEmpty()) { return result; }

        try {
            URL url = new URL(_url);
            if(_url.startsWith("https:")) {
                conn = (HttpsURLConnection) url.openConnection();
            }
            else{
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setReadTimeout(nTimeOut);
            conn.setConnectTimeout(nTimeOut);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            //取得檔案名稱
            String disposition = conn.getHeaderField("Content-Disposition");
            int index;
            if(disposition != null){
                index = disposition.indexOf("filename=");
                if(index > 0){
                    // For `attachment; filename="a.zip"` or `attachment; filename=a.zip`, index+9
                    // skips `filename=` and the quotes are dropped, giving a.zip. When filename= is
                    // missing or at index 0, the previous name is kept.
                    m_kDLFileName = disposition.substring(index+9).replace("\"", "");
                }
            }
            else{
                //若回傳的Header沒有Content-Disposition，就直接從連結中取得檔案名稱
                m_kDLFileName = _url.substring(_url.lastIndexOf("/") + 1, _url.length());
            }
            Log.d(TAG, "Download fileName: "+ m_kDLFileName);

            InputStream is;
            // A status other than 200 still yields bytes: the error body is read instead, and a
            // null error stream gives an empty array.
            final int nResponseCode = conn.getResponseCode();
            if (nResponseCode == HttpURLConnection.HTTP_OK)
                is = conn.getInputStream();
            else{
                Log.i(TAG, "HTTP Status-Code: "+ nResponseCode);
                is = conn.getErrorStream();
            }

            result = convertStreamToByteArray(is);
        }
        catch (Exception e){
            Log.d(TAG, "Download error. url: "+ _url);
            e.printStackTrace();
        }
        finally {
            if(conn != null)
                conn.disconnect();
        }

        return result;
    }

    /**
     * Returns "" for a null stream. Otherwise it copies 1024-char chunks into the writer and
     * closes the stream even when a read throws.
     */
    public String convertStreamToString(InputStream is) throws IOException
    {
        String result = "";
        if(is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];

            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }

            result = writer.toString();
        }
        return result;
    }

    /**
     * A null stream gives an empty array. Otherwise the bytes are buffered 1024 at a time, and the
     * input stream is closed even on failure.
     */
    public byte[] convertStreamToByteArray(InputStream _is) throws IOException
    {
        byte[] result;

        if(_is != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];

            try {
                while ((nRead = _is.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
            } finally {
                _is.close();
                buffer.close();
            }

            result = buffer.toByteArray();

            /*若debug模式開啟，下載的檔案會另存到外部下載目錄下供檢視*/
            int nDebugResId = XlUtil.GetResourseIdByName(mAC, "integer", "xldownload_debug");
            // Stays 0, so no copy is written, when the xldownload_debug resource is missing.
            int nDebug = 0;

            if (nDebugResId != 0)
                nDebug = mAC.getResources().getInteger(nDebugResId);
            if (nDebug == 1)
            {
                Log.d(TAG, "Download debug mode open.");
                File kDLDir = mAC.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File kDLFile = new File(kDLDir, m_kDLFileName);
                // Canonical paths resolve .. segments, so a name such as ../x lands outside kDLDir
                // and is only logged. An empty name resolves to kDLDir itself, which lacks the
                // trailing separator, so it is skipped too.
                if (!kDLFile.getCanonicalPath().startsWith(kDLDir.getCanonicalPath() + File.separator)) {
                    Log.d(TAG, "Download fileName not in download folder: " + m_kDLFileName);
                } else {
                    FileOutputStream fos = new FileOutputStream(kDLFile);
                    try {
                        fos.write(result);
                    } finally {
                        fos.close();
                    }
                }
            }
        }
        else
        {
            result = new byte[0];
        }

        return result;
    }
}
