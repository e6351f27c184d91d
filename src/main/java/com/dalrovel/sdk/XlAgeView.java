/*
 * Shows an age-bracket picker before a purchase and then asks the server side to prepare the
 * payment order. showAgeView inflates the x_ageview layout into a root view with three bracket
 * buttons. When XlAccountAPI.IsShowAgeList() is not 1, it goes straight to OnPayPrepare with an
 * empty bracket instead. OnPayPrepare stores the purchase fields in XlWebPayData, builds a request
 * with XlAccountAPI.MakeURL and runs it through XlWebDataAsynTask. On completion it records the
 * order key and age-list flag, notifies the listener with quota and order key, and removes the
 * picker. getInstance keeps one shared instance per Activity.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XlAgeView
{
    final String TAG = "XlAgeView";
    Activity m_MainAC;
    /**
     * Non-null while the picker is attached; it is set and cleared only inside UI-thread
     * runnables, and showAgeView does nothing while it is set.
     */
    View m_AgeView;
    /**
     * Sent with two params, in order quota then order key.
     */
    public static final int AGEVIEW_EVENT_GETQUOTA = 1;
    /**
     * Shared instance, replaced whenever getInstance receives a different Activity.
     */
    static XlAgeView m_Inst = null;
    OnEventListener m_OnEventListener = null;

    public interface OnEventListener
    {
        void onEventCall(int _nEvent, String... params);
    }
    ViewGroup m_RootView;

    public XlAgeView(Activity _ac)
    {
        m_MainAC = _ac;

        // The parent is fixed at construction, so a later change to XlAccountAPI.m_ParentView does
        // not affect an existing instance.
        m_RootView = XlAccountAPI.m_ParentView;
        if(m_RootView ==null)
            m_RootView = (ViewGroup)_ac.findViewById(android.R.id.content);
    }

    public void setOnEventListener(OnEventListener _onEventListener)
    {
        m_OnEventListener = _onEventListener;
    }
    /**
     * With no listener set, the event is dropped.
     */
    void notifyOnEventListener(int _nEvent, String ... params)
    {
        if (m_OnEventListener != null)
            m_OnEventListener.onEventCall(_nEvent, params);
    }

    /**
     * One instance for the Activity passed; a new Activity (such as a recreated one) gets a new
     * instance, tied to its own root view.
     */
    public static XlAgeView getInstance(Activity _ac)
    {
        if(m_Inst==null || m_Inst.m_MainAC != _ac)
        {
            m_Inst = new XlAgeView(_ac);
        }
        return m_Inst;
    }
    //region INTERFACE
    public void showAgeView(final String _payChannel, final String _productId, final String _Level)
    {
        // While a picker is attached, the whole call is ignored, and no pay-prepare request is
        // made either.
        if(m_MainAC!=null && m_AgeView==null)
        {
            Log.d(TAG, "initAgeView");
            // Only the value 1 shows the picker; any other value sends the request at once with an
            // empty bracket.
            if(XlAccountAPI.IsShowAgeList() == 1)
            {
                m_MainAC.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // A second call made before this ran found no picker either; only one is added.
                        if (m_AgeView != null)
                            return;
                        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_ageview");
                        LayoutInflater inflater = m_MainAC.getLayoutInflater();
                        // Inflated without a parent, then attached to the root. The child views
                        // below are looked up through the activity after attaching.
                        m_AgeView = inflater.inflate(layout_id, null);
                        m_RootView.addView(m_AgeView);

                        m_AgeView.setVisibility(View.VISIBLE);

                        TextView agecheck = (TextView)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_ac_agecheck", "id", m_MainAC.getPackageName()));
                        // setText with an int takes a string resource id, looked up here by name.
                        agecheck.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agecheck"));

                        TextView agecheck_msg = (TextView)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_ac_agecheck_msg", "id", m_MainAC.getPackageName()));
                        agecheck_msg.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agecheck_msg"));

                        TextView agelv1_msg = (TextView)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_ac_agelv1_msg", "id", m_MainAC.getPackageName()));
                        agelv1_msg.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agelv1_msg"));

                        TextView agelv2_msg = (TextView)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_ac_agelv2_msg", "id", m_MainAC.getPackageName()));
                        agelv2_msg.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agelv2_msg"));

                        TextView agelv3_msg = (TextView)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_ac_agelv3_msg", "id", m_MainAC.getPackageName()));
                        agelv3_msg.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agelv3_msg"));

                        int lv1btnid = m_MainAC.getResources().getIdentifier("xl_ac_agelv1_btn", "id", m_MainAC.getPackageName());
                        Button lv1btn = (Button)m_MainAC.findViewById(lv1btnid);
                        lv1btn.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agelv1_btn_tip"));
                        // Each button sends its bracket "1", "2" or "3" as the ppv1 argument. The
                        // picker stays up until the request completes and hideAgeView runs.
                        lv1btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnPayPrepare(_payChannel, _productId, "1", _Level);

                            }
                        });

                        int lv2btnid = m_MainAC.getResources().getIdentifier("xl_ac_agelv2_btn", "id", m_MainAC.getPackageName());
                        Button lv2btn = (Button) m_MainAC.findViewById(lv2btnid);
                        lv2btn.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agelv2_btn_tip"));
                        lv2btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnPayPrepare(_payChannel, _productId, "2", _Level);
                            }
                        });

                        int lv3btnid = m_MainAC.getResources().getIdentifier("xl_ac_agelv3_btn", "id", m_MainAC.getPackageName());
                        Button lv3btn = (Button)m_MainAC.findViewById(lv3btnid);
                        lv3btn.setText(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ageview_agelv3_btn_tip"));
                        lv3btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnPayPrepare(_payChannel, _productId, "3", _Level);
                            }
                        });

                        // When the drawable exists, the image replaces the button text; otherwise
                        // the text label stays.
                        int imgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable", "agelv1btn");
                        if(imgID!=0)
                        {
                            lv1btn.setBackgroundResource(imgID);
                            lv1btn.setText("");
                        }
                        imgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable", "agelv2btn");
                        if(imgID!=0)
                        {
                            lv2btn.setBackgroundResource(imgID);
                            lv2btn.setText("");
                        }
                        imgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable", "agelv3btn");
                        if(imgID!=0)
                        {
                            lv3btn.setBackgroundResource(imgID);
                            lv3btn.setText("");
                        }

                        int closeid = m_MainAC.getResources().getIdentifier("xl_ac_close", "id", m_MainAC.getPackageName());
                        Button closeBtn = (Button)m_MainAC.findViewById(closeid);
                        // Closing only removes the picker; no request is sent and no event is
                        // raised.
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideAgeView();
                            }
                        });
                    }
                });

            }
            else
            {
                OnPayPrepare(_payChannel, _productId, "", _Level);
            }
        }
    }
    public void hideAgeView()
    {
        // Removal is posted, so m_AgeView is still non-null until the runnable runs; a showAgeView
        // call in between returns without doing anything.
        if(m_MainAC!=null && m_AgeView!=null)
        {
            m_MainAC.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_RootView.removeView(m_AgeView);
                    m_AgeView = null;
                }
            });
        }
    }

    /**
     * _ppv1 is the chosen bracket, or "" when the picker was skipped.
     */
    public void OnPayPrepare(final String _payChannel, final String _productId, String _ppv1, String _Level)
    {
        if(m_MainAC!=null)
        {
            // The product, channel and level are stored before the request; the order key is added
            // only once a reply parses.
            XlWebPayData.getInst().m_xlProductId = _productId;
            XlWebPayData.getInst().m_xlPayment = _payChannel;
            XlWebPayData.getInst().m_xlChLevel = _Level;
            Map<String, String> kArgments = new HashMap<String, String>();
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PAYMENT, _payChannel);
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, XlAccountAPI.GetUserID());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_CHARACTERID, XlAccountAPI.GetCharid());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_SERVERID, XlAccountAPI.GetWorldid());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_LEVEL, _Level);
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_AUTHTIME, XlUtil.getTimeStamp());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PRODUCTID, _productId);
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PACKNAME, m_MainAC.getPackageName());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PPV1, _ppv1);

            String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_PAY_PREPARE, kArgments);
            Log.i(TAG, Url);
            XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
            task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
                @Override
                public void onCompleted(String _Result) {
                    boolean bResult = false;
                    String status = "-1";
                    String orderKey = "";
                    String quota = "";
                    JSONObject jsonObj = null;
                    Log.i(TAG, "Result: " + _Result);
                    // Keys are read in order status, order_key, quota, age_list. A missing key
                    // throws and leaves the later values at their defaults. For example, a reply
                    // without quota keeps quota "" and stores no order key.
                    if (_Result != null && _Result.length() != 0) {
                        try {
                            jsonObj = new JSONObject(_Result);
                            status = jsonObj.getString("status");
                            orderKey = jsonObj.getString("order_key");
                            quota = jsonObj.getString("quota");
                            XlWebPayData.getInst().m_xlOrderKey = orderKey;
                            XlAccountAPI.SetShowAgeList(jsonObj.getString("age_list"));
                            // Only status "1" counts as success. An empty or unparsable reply
                            // keeps status "-1", which the error dialog receives with a null JSON
                            // object.
                            if (status.equals("1") == true) {
                                bResult = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (bResult == false) {
                        XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, status, jsonObj);
                    }
                    // The listener is notified on failure too, possibly with empty quota and order
                    // key.
                    notifyOnEventListener(AGEVIEW_EVENT_GETQUOTA, quota, orderKey);
                    // The picker is removed after every completion; when it was skipped, m_AgeView
                    // is null and nothing is posted.
                    hideAgeView();
                }
            });
            task.execute(Url);
        }
    }
    //endregion

}
