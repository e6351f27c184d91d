/*
 * Both views are made in the constructor, so the setters can work on them before show. onCreate,
 * which runs when the dialog first shows, only stacks them vertically in a centred LinearLayout.
 * The text starts white and centred, and the bar spins without a value.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog built in code: a spinning ProgressBar and one message line. The message and
 * colours may be set before or after show. Colours are strings from the game, as Color.parseColor
 * reads them ("#RRGGBB", "#AARRGGBB" or a colour name); a malformed one is logged and ignored.
 */
public class XlProgressDialog extends Dialog {
    static final String TAG = "XlProgressDialog";

    private final ProgressBar m_Bar;
    private final TextView m_Message;

    /**
     * _nTheme is passed on to Dialog unchanged.
     */
    public XlProgressDialog(Activity _ac, int _nTheme) {
        super(_ac, _nTheme);
        m_Bar = new ProgressBar(_ac);
        m_Bar.setIndeterminate(true);
        m_Message = new TextView(_ac);
        m_Message.setTextColor(Color.WHITE);
        m_Message.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(m_Bar);
        layout.addView(m_Message);
        setContentView(layout);
    }

    public void setMessage(String _kMsg) {
        m_Message.setText(_kMsg);
    }

    public void setMessageColor(String _kColor) {
        try {
            // An unknown colour makes parseColor throw IllegalArgumentException, which is caught
            // below, so the previous colour stays.
            m_Message.setTextColor(Color.parseColor(_kColor));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setMessageColor: " + e.getMessage());
        }
    }

    public void setBarColor(String _kColor) {
        try {
            // Tints the indeterminate drawable, which is the only one an indeterminate bar shows.
            m_Bar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(_kColor)));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setBarColor: " + e.getMessage());
        }
    }
}
