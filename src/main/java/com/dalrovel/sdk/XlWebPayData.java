/*
 * Keeps one shared set of web payment fields, filled by parsing a receipt JSON string and emptied
 * by clearWebPayData.
 */
package com.dalrovel.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class XlWebPayData {

    /**
     * Created on the first getInst call and shared by every later caller.
     */
    static XlWebPayData m_Inst = null;
    final String TAG = "XlWebPayData";

    public String m_xlReceiptJson = "";
    public String m_xlProductId = "";
    public String m_xlOrderId = "";
    public String m_xlOrderKey = "";
    public String m_xlPayload = "";
    public String m_xlReceipt = "";
    public String m_xlPayment = "";
    public String m_xlChLevel = "";

    public static XlWebPayData getInst(){
        if(m_Inst == null)
            m_Inst = new XlWebPayData();

        return m_Inst;
    }

    /**
     * Requires the keys productid, xlpay_orderid, order_key, payload and receipt. On a
     * JSONException, m_xlReceiptJson and any fields read before the failing key keep their new
     * values, while the rest keep their old ones.
     */
    public void getReceiptData(final String _kReceipt){
        try {
            m_xlReceiptJson = _kReceipt;
            JSONObject jsonObj = new JSONObject(m_xlReceiptJson);
            m_xlProductId = jsonObj.getString("productid");
            m_xlOrderId = jsonObj.getString("xlpay_orderid");
            m_xlOrderKey = jsonObj.getString("order_key");
            m_xlPayload = jsonObj.getString("payload");
            m_xlReceipt = jsonObj.getString("receipt");

        }
        catch (JSONException e) {
            Log.d(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * Resets every field except m_xlPayment, which keeps its value.
     */
    public void clearWebPayData(){
        m_xlReceiptJson = "";
        m_xlProductId = "";
        m_xlOrderId = "";
        m_xlOrderKey = "";
        m_xlPayload = "";
        m_xlReceipt = "";
        m_xlChLevel = "";
    }
}
