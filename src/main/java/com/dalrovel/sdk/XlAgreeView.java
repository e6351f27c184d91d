/*
 * Shows a consent overlay on top of the activity, with an all box, two required boxes, an optional
 * push box and an OK button. It is added to XlAccountAPI.m_ParentView when that is set, and
 * otherwise to the activity's content view. showAgreeView inflates and wires it on the UI thread
 * while no overlay is showing, and hideAgreeView removes it and clears m_AgreeView so that a later
 * show builds it again. Pressing OK turns push on or off from the push box, hides the overlay and
 * reports AGREEVIEW_EVENT_CLICK_OK to the listener. getInstance keeps one instance per activity.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.sdk.ibridge.Firebase;

public class XlAgreeView
{
	final String TAG = "XlAgreeView";

	Activity m_MainAC;
	ViewGroup m_RootView;
	View m_AgreeView;
	LinearLayout m_FlaotBallLinearLayout;
	ImageButton m_FloatBtn;

	CheckBox m_kAllCheckBox;
	CheckBox m_kTermCheckBox;
	CheckBox m_kRegulaCheckBox;
	CheckBox m_kPushText;
	Button m_kOKBtn;

	/**
	 * Alpha for the OK button while it is disabled; it goes back to 1 once both required boxes are
	 * ticked.
	 */
	float OKBTN_ALPHA = 0.5f;
	
	/**
	 * Event code sent when OK is pressed; it carries no params, so the listener receives an empty
	 * array.
	 */
	public static final int AGREEVIEW_EVENT_CLICK_OK = 1;

	public interface OnEventListener
	{
		void onEventCall(int nEvent, String... params);
	}
	OnEventListener m_OnEventListener = null;
	public void setOnEventListener(OnEventListener _onEventListener)
	{
		this.m_OnEventListener = _onEventListener;
	}

	public XlAgreeView(Activity _ac)
	{
		m_MainAC = _ac;
		m_RootView = XlAccountAPI.m_ParentView;
		if (m_RootView == null)
		{
			m_RootView = (ViewGroup) _ac.findViewById(android.R.id.content);
		}
	}
	/**
	 * Does nothing when no listener has been set.
	 */
	void notifyOnEventListener(int _nEvent, String... params)
	{
		if (this.m_OnEventListener != null)
		{
			this.m_OnEventListener.onEventCall(_nEvent, params);
		}
	}

	static XlAgreeView m_Inst = null;
	/**
	 * One instance for the activity passed; a new activity (such as a recreated one) gets a new
	 * instance, tied to its own root view.
	 */
	public static XlAgreeView getInstance(Activity _ac)
	{
		if (m_Inst == null || m_Inst.m_MainAC != _ac)
		{
			m_Inst = new XlAgreeView(_ac);
		}
		return m_Inst;
	}

	public void showAgreeView()
	{
		if (m_MainAC != null)
		{
			// m_AgreeView is only assigned inside the posted runnable, so this check sees the
			// state at the time of the call, not after pending UI work.
			if(m_AgreeView == null){
				Log.d(TAG, "initAgreeView");
				// The saved language is applied before inflating, so the resource strings below
				// resolve in that language.
				XlUtil.setLanguage(m_MainAC, XlUtil.loadLanguage(m_MainAC));
				m_MainAC.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String package_name = m_MainAC.getPackageName();
						int layout_id = XlUtil.GetResourseIdByName(m_MainAC, package_name, "layout", "x_agreeview");
						LayoutInflater inflater = m_MainAC.getLayoutInflater();
						m_AgreeView = inflater.inflate(layout_id, null);
						m_RootView.addView(m_AgreeView);
						m_AgreeView.setVisibility(View.VISIBLE);

						m_kAllCheckBox = (CheckBox)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_av_allcheck", "id", m_MainAC.getPackageName()));
						m_kAllCheckBox.setText(XlUtil.GetResourseIdByName(m_MainAC, package_name, "string", "x_agreeview_all_tip"));
						// These listeners use m_kTermCheckBox, m_kRegulaCheckBox and m_kOKBtn,
						// which are assigned further down. Clicks are handled on the UI thread
						// only after this runnable returns, and by then all of them are set.
						m_kAllCheckBox.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Ticking all ticks both required boxes and enables OK at alpha 1.
								// Unticking clears both and dims OK to 0.5. The push box is left
								// as it is.
								if(m_kAllCheckBox.isChecked())
								{
									m_kTermCheckBox.setChecked(true);
									m_kRegulaCheckBox.setChecked(true);
									m_kOKBtn.setEnabled(true);
									m_kOKBtn.setAlpha(1);
								}
								else
								{
									m_kTermCheckBox.setChecked(false);
									m_kRegulaCheckBox.setChecked(false);
									m_kOKBtn.setEnabled(false);
									m_kOKBtn.setAlpha(OKBTN_ALPHA);
								}
							}
						});

						m_kTermCheckBox = (CheckBox)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_av_term", "id", m_MainAC.getPackageName()));
						m_kTermCheckBox.setText(XlUtil.GetResourseIdByName(m_MainAC, package_name, "string", "x_agreeview_term_tip"));
						m_kTermCheckBox.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// OK is enabled only when both required boxes are ticked. Any
								// other state also unticks the all box, so it never stays checked
								// with a required box off. Ticking both does not tick the all box.
								if(m_kTermCheckBox.isChecked() && m_kRegulaCheckBox.isChecked()){
									m_kOKBtn.setEnabled(true);
									m_kOKBtn.setAlpha(1);
								}
								else{
									m_kOKBtn.setEnabled(false);
									m_kOKBtn.setAlpha(OKBTN_ALPHA);
									m_kAllCheckBox.setChecked(false);
								}
							}
						});

						m_kRegulaCheckBox = (CheckBox)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_av_regulation", "id", m_MainAC.getPackageName()));
						m_kRegulaCheckBox.setText(XlUtil.GetResourseIdByName(m_MainAC, package_name, "string", "x_agreeview_regula_tip"));
						m_kRegulaCheckBox.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Same rule as the term box, so the order in which the two are
								// ticked does not matter.
								if(m_kTermCheckBox.isChecked() && m_kRegulaCheckBox.isChecked()){
									m_kOKBtn.setEnabled(true);
									m_kOKBtn.setAlpha(1);
								}
								else{
									m_kOKBtn.setEnabled(false);
									m_kOKBtn.setAlpha(OKBTN_ALPHA);
									m_kAllCheckBox.setChecked(false);
								}

							}
						});

						// The push box has no listener; its state is read only when OK is pressed.
						m_kPushText = (CheckBox)m_MainAC.findViewById(m_MainAC.getResources().getIdentifier("xl_av_push", "id", m_MainAC.getPackageName()));
						m_kPushText.setText(XlUtil.GetResourseIdByName(m_MainAC, package_name, "string", "x_agreeview_push_tip"));

						int termid = m_MainAC.getResources().getIdentifier("xl_av_term_show", "id", m_MainAC.getPackageName());
						Button termbtn = (Button)m_MainAC.findViewById(termid);
						termbtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								XlAccountAPI.OpenWebView(XlAccountAPI.getMobileRedirUrl("license"));
							}
						});

						int regulaid = m_MainAC.getResources().getIdentifier("xl_av_regula_show", "id", m_MainAC.getPackageName());
						Button regulabtn = (Button)m_MainAC.findViewById(regulaid);
						regulabtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								XlAccountAPI.OpenWebView(XlAccountAPI.getMobileRedirUrl("agreement"));
							}
						});

						int okid = m_MainAC.getResources().getIdentifier("xl_av_ok", "id", m_MainAC.getPackageName());
						m_kOKBtn = (Button)m_MainAC.findViewById(okid);
						// OK starts disabled and dimmed whatever the layout's initial box states
						// are, until a listener above enables it.
						m_kOKBtn.setEnabled(false);
						m_kOKBtn.setAlpha(OKBTN_ALPHA);
						m_kOKBtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Push follows the optional push box; OK needs only the required ones.
								if(m_kPushText.isChecked()){
									Firebase.EnablePush();
								}
								else{
									Firebase.DisablePush();
								}
								// Hiding is posted to the UI thread, so the listener is notified
								// before the overlay is actually removed.
								hideAgreeView();
								notifyOnEventListener(AGREEVIEW_EVENT_CLICK_OK);
							}
						});
					}
				});
			}

		}
	}
	public void hideAgreeView()
	{
		if (m_MainAC != null) 
		{
			m_MainAC.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Clearing m_AgreeView after removal lets the next showAgreeView inflate a
					// fresh overlay.
					m_RootView.removeView(m_AgreeView);
					m_AgreeView = null;

				}
			});
		}
	}
}
