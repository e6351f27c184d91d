/*
 * Adds a draggable floating ball to an Activity's root view. Tapping the ball hides it and opens a
 * panel of buttons: most open a web page for a target name, shown as a fragment or as an activity;
 * one closes the panel; one asks to close the whole feature. A caller gets the per-Activity
 * instance from getInstance and then calls setFloatBallVisible or createAndShowFloatBall, which
 * builds the ball through initFloatingBall; the panel's back button returns to the ball. After a
 * show or a drag, setFloatballAnim posts a delayed step on a main-looper Handler that fades the
 * ball and slides it half off the nearer side, and pressing the ball cancels that step. The fields
 * m_FloatBtn and m_FloatballView double as state, null meaning not attached, and view work goes
 * through runOnUiThread.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class XlFloatingBall {
	final String TAG = "XlFloatingBall";
	/**
	 * Set from the string resource "xlpay" parsed as an int; 1 shows the pay button and hides the
	 * lobi button in the panel, any other value does the reverse. Stays 0 when the resource is
	 * missing or not a number.
	 */
	int m_nIsXlPay = 0;
	/**
	 * Set from the string resource "xlfloatball_twitter"; 1 shows the twitter button in place of
	 * the fb button, any other value does the reverse.
	 */
	int m_nIsTwitter = 0;
	/**
	 * Alpha a panel button takes while pressed; ACTION_UP sets it back to 1.0.
	 */
	final float BUTTON_CLICK_DOWN_ALPHA = 0.6f;
	/**
	 * Not a distance but a count of ACTION_MOVE events: a touch with 9 move events still acts as a
	 * tap, while one with 10 or more is treated as a drag and its tap action is skipped.
	 */
	final int BUTTON_CLICK_OUTSIDE_RANGE = 10;
	/**
	 * Ball size in density-independent units; initFloatingBall multiplies it by the display
	 * density, so 48 becomes 144 pixels at density 3.0.
	 */
	final int FLOAT_BALL_WIDTH = 48;
	final int FLOAT_BALL_HEIGHT = 48;
	/**
	 * Container added to the root view that holds the ball; removeFloatBall detaches it and sets
	 * it back to null.
	 */
	LinearLayout m_FlaotBallLinearLayout;
	/**
	 * Null until initFloatingBall runs and again after removeFloatBall; createAndShowFloatBall
	 * tests it to avoid building a second ball.
	 */
	ImageButton m_FloatBtn;
	/**
	 * Parent of both the ball container and the panel; drag limits, preset positions and docking
	 * sides are all measured against its size.
	 */
	ViewGroup m_RootView;
	/**
	 * Inflated panel of buttons; null whenever no panel is attached, which removeCircleView checks
	 * before removing.
	 */
	View m_FloatballView;
	Activity m_MainAC;
	/**
	 * Non-null only when the animation mode is not ANIM_MODE_NONE; setFloatballAnim and
	 * ClearFloatBallAnimate do nothing while it is null.
	 */
	XlAnimate m_kAnim = null;
	public static final int ANIM_MODE_NONE = 0;
	public static final int ANIM_MODE_DEFAULT = 1;
	public static final int ANIM_MODE_ONLYBALL = 2;
	/**
	 * Replaced by the integer resource "xlfloatball_anim" when present. ONLYBALL animates only the
	 * ball's docking, DEFAULT also animates the panel buttons, and NONE turns both off.
	 */
	int m_nAnimMode = ANIM_MODE_ONLYBALL;
	
	/**
	 * Main-looper handler that runs the delayed docking step; created together with m_kAnim.
	 */
	private Handler m_FloatballHandler = null;
	/**
	 * The docking step posted last, kept so a press on the ball can remove it before it runs.
	 */
	private Runnable m_FloatballRunnable = null;
	
	/**
	 * setFloatBallVisible indexes values() with an int, so the declaration order is the contract:
	 * 0 HIDE, 1 SHOW, 2 GONE.
	 */
	public enum EFloatBallVisible {
		HIDE,
		SHOW,
		GONE;
	}
	
	/**
	 * Sent with no extra arguments after the user confirms closing in showHideDialog.
	 */
	public static final int FLOATBALL_EVENT_CLOSE = 1;
	
	OnEventListener m_OnEventListener = null;
	public interface OnEventListener {
        public abstract void onEventCall(int _nEvent, String... args);
    }
	
	/**
	 * Only one listener is held; each call replaces the earlier one.
	 */
	public void setOnEventListener(OnEventListener _onEventListener) {
		m_OnEventListener = _onEventListener;
	}
	
	/**
	 * Does nothing when no listener is set; params arrives as an empty array when the caller
	 * passes none.
	 */
	void notifyOnEventListener(int _nEvent, String... params) {
		if (m_OnEventListener != null) {
			m_OnEventListener.onEventCall(_nEvent, params);
		}
	}
	
	/**
	 * createAndShowFloatBall indexes values() with an int, so order matters: ORIGINAL is 0 and
	 * leaves the ball where it is, 1 to 8 are placements, and MAX (9) is the exclusive upper
	 * bound.
	 */
	public enum EFloatBallPos {
		ORIGINAL,
		LEFT_TOP,
		LEFT_CENTER,
		LEFT_DOWN,
		
		CENTER_TOP,
		CENTER_DOWN,
		
		RIGHT_TOP,
		RIGHT_CENTER,
		RIGHT_DOWN,
		MAX;
	}
	
	/*
	 * constructor & init
	 */ 
	public XlFloatingBall(Activity _ac) {
		// Reads three optional resources by name, once, so a later change to them only takes
		// effect in a new instance.
		m_MainAC = _ac;
		
		// An explicitly set parent view takes precedence; otherwise the Activity's content view
		// becomes the root.
		m_RootView = XlAccountAPI.m_ParentView;
		if (m_RootView==null) {
			m_RootView=(ViewGroup)_ac.findViewById(android.R.id.content);
		}
		 
		int isPay = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlpay");
		if (isPay !=0) {
			try {
				// A value that is not a number leaves the flag at 0 and is only logged.
				m_nIsXlPay = Integer.parseInt(m_MainAC.getResources().getString(isPay));
			} catch (NumberFormatException e)
			{
			    Log.d(TAG, e.getMessage());
			}
			Log.d(TAG, "xpay " + m_nIsXlPay);
		}
		
		int isTwitter = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlfloatball_twitter");
		if (isTwitter !=0) {
			try {
				m_nIsTwitter = Integer.parseInt(m_MainAC.getResources().getString(isTwitter));
			} catch (NumberFormatException e)
			{
			    Log.d(TAG, e.getMessage());
			}
			Log.d(TAG, "xlfloatball_twitter " + m_nIsTwitter);
		}
		
		int nAnimID = XlUtil.GetResourseIdByName(m_MainAC, "integer", "xlfloatball_anim");
		if (nAnimID != 0) {
			m_nAnimMode = m_MainAC.getResources().getInteger(nAnimID);
		}
		// Any mode other than NONE gets the animator and handler, but setFloatballAnim only
		// schedules docking for DEFAULT or ONLYBALL.
		if (m_nAnimMode != ANIM_MODE_NONE) {
			m_kAnim = XlAnimate.getInstance();
			m_FloatballHandler = new Handler(Looper.getMainLooper());
		}
		Log.d(TAG, "xlfloatball_anim " + m_nAnimMode);
	}
	
	/**
	 * Most recently created instance; getInstance replaces it whenever a different Activity is
	 * passed.
	 */
	static XlFloatingBall m_Inst;
	/**
	 * One instance for the Activity passed; a new Activity (such as a recreated one) gets a new
	 * instance, bound to its own root view.
	 */
	public static XlFloatingBall getInstance(Activity _ac) {
		if (m_Inst==null || m_Inst.m_MainAC != _ac) {
			m_Inst = new XlFloatingBall(_ac);
		}
		return m_Inst;
	}
	
	/*
	 * create floating webview activity
	 */
	public void startFloatWebView(String _target) {
		if (m_MainAC != null) {
			// The target name is turned into the page URL before either display path is chosen.
			String url = XlAccountAPI.getMobileRedirUrl(_target);
			// Fragment mode shows the page inside the current Activity; otherwise a separate
			// Activity starts and receives both the URL and the target name as extras.
			if (XlAccountAPI.m_bIsFragment) {
				XlFloatWebViewFragment.instanceView(m_MainAC, url, _target);
			}
			else {
				Intent intent = new Intent(m_MainAC.getApplicationContext(), XlFloatWebViewActivity.class);
				intent.putExtra("weburl", url);
				intent.putExtra("target", _target);
				// Launching from an Activity keeps the page in that Activity's task, so no
				// new-task flag is needed.
				m_MainAC.startActivity(intent);
			}
		}
	}

	/*
	 * create float ball anim view
	 */
	public void createAndShowCircleView(){
		if (m_MainAC != null) {
			XlUtil.setLanguage(m_MainAC, XlUtil.loadLanguage(m_MainAC));
			Log.d(TAG, "createAndShowCircleView");
			// Inflating and adding views must happen on the UI thread; when already on it,
			// runOnUiThread runs the block at once.
			m_MainAC.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	int layout_id =XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_floatingball");
	            	LayoutInflater inflater = m_MainAC.getLayoutInflater();
	            	// Inflated without a parent and then added last, so by default it draws above
	            	// the root's earlier children, including the ball's container.
	            	m_FloatballView = inflater.inflate(layout_id, null);
	            	m_RootView.addView(m_FloatballView);
	            	
	            	int backID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_back");
	            	Button backbtn = (Button) m_FloatballView.findViewById(backID);
	            	// Each panel button uses the same pattern: dim on press, count ACTION_MOVE
	            	// events, and on release run the button's action only if fewer than
	            	// BUTTON_CLICK_OUTSIDE_RANGE moves arrived. Returning false leaves the event
	            	// unconsumed, so the button's normal press handling still sees it.
	            	backbtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        // Per-listener counter, reset at every ACTION_DOWN.
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	        	            		// Restores the ball, which also restarts its docking timer,
	        	            		// and then removes this panel.
	        	            		showFloatBall();
	                	            removeCircleView();
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	            	int hideID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_hide");
	            	Button hidebtn = (Button) m_FloatballView.findViewById(hideID);
	            	hidebtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	        	            		// Closing is not immediate: the dialog asks first, and only
	        	            		// its positive button removes the ball and the panel.
	        	            		showHideDialog();
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	                
	            	int newsID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_news");
	            	Button newsbtn = (Button) m_FloatballView.findViewById(newsID);
	            	newsbtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            // Opens the page for target "news"; the other page buttons
	                	            // below differ only in the target string they pass.
	                	            startFloatWebView("news");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	            	int csID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_cs");
	            	Button csbtn = (Button) m_FloatballView.findViewById(csID);
	            	csbtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            startFloatWebView("cs");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	            	int lobiID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_lobi");
	            	Button lobibtn = (Button) m_FloatballView.findViewById(lobiID);
	            	// Lobi and pay share one slot chosen by m_nIsXlPay; INVISIBLE rather than GONE
	            	// keeps the hidden button's space, so the layout does not shift.
	            	if (m_nIsXlPay==1) {
	            		lobibtn.setVisibility(View.INVISIBLE);
	            	} else {
	            		lobibtn.setVisibility(View.VISIBLE);
	            	}
	            	lobibtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            startFloatWebView("lobi");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	            	int fbID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_fb");
	            	Button fbbtn = (Button) m_FloatballView.findViewById(fbID);
	            	// The same swap for fb and twitter, driven by m_nIsTwitter.
	            	if (m_nIsTwitter == 1) {
	            		fbbtn.setVisibility(View.INVISIBLE);
	            	} else {
	            		fbbtn.setVisibility(View.VISIBLE);
	            	}
	            	fbbtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            startFloatWebView("fb");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	               	int twitterID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_twitter");
	               	Button twitterBtn = (Button) m_FloatballView.findViewById(twitterID);
	               	if (m_nIsTwitter == 1) {
	               		twitterBtn.setVisibility(View.VISIBLE);
	            	} else {
	            		twitterBtn.setVisibility(View.INVISIBLE);
	            	}
	               	twitterBtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            startFloatWebView("twitter");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	            	int prizeID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_prize");
	            	Button prizebtn = (Button) m_FloatballView.findViewById(prizeID);
	            	prizebtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            startFloatWebView("prize");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	            	
	            	int payID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_pay");
	            	Button paybtn = (Button) m_FloatballView.findViewById(payID);
	            	if (m_nIsXlPay==1) {
	            		paybtn.setVisibility(View.VISIBLE);
	            	}
	            	else {
	            		paybtn.setVisibility(View.INVISIBLE);
	            	}
	            	paybtn.setOnTouchListener(new View.OnTouchListener(){ 
	        	        int nIsMove = 0;
	        	        
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) { 
	        				
	        				switch (event.getAction()) { 
	        	            case MotionEvent.ACTION_DOWN: 
	        	            	nIsMove = 0;
	        	                v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
	        	                break; 
	        	            case MotionEvent.ACTION_MOVE:
	        	            	nIsMove++;
	        	            	break;
	        	            case MotionEvent.ACTION_UP: 
	        	            	v.setAlpha(1.0f);
	        	            	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	                	            // This button passes the target "xpay".
	                	            startFloatWebView("xpay");
	        	            	}
	        	                break; 
	        	            default: 
	        	                break; 
	        	        } 
	        	        return false; 
	        	    } 
	        	});
	                
	            	// Only DEFAULT animates the panel; in ONLYBALL it stays still. Of each swapped
	            	// pair, only the visible button gets a translate animation.
	            	if (m_nAnimMode == ANIM_MODE_DEFAULT) {
	            		m_kAnim.SetRotateAnim(backbtn, 5000);
		            	int circleID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_floatball_circle");
		            	Button circlebtn = (Button) m_FloatballView.findViewById(circleID);
		            	m_kAnim.SetAlphaAnim(circlebtn, 0.8f, 1000);
		            	
		            	m_kAnim.SetTraslateAnim(hidebtn, -5, 5, 400);
		            	m_kAnim.SetTraslateAnim(newsbtn, 0, 5, 400);
		            	m_kAnim.SetTraslateAnim(csbtn, -5, -5, 400);
		            	if (m_nIsXlPay==1) {
		            		m_kAnim.SetTraslateAnim(paybtn, 0, -5, 400);
		            	}
		            	else {
		            		m_kAnim.SetTraslateAnim(lobibtn, 0, -5, 400);
		            	}
		            	if (m_nIsTwitter == 1) {
		            		m_kAnim.SetTraslateAnim(twitterBtn, 5, -5, 400);
		            	} else {
		            		m_kAnim.SetTraslateAnim(fbbtn, 5, -5, 400);
		            	}
		            	m_kAnim.SetTraslateAnim(prizebtn, 5, 5, 400);
	            	}
	            }    
	        }); 
		}
   }
	/*
	 * init floatingball
	 */
   public void initFloatingBall() {
	   if (m_MainAC != null) {
		   XlUtil.setLanguage(m_MainAC, XlUtil.loadLanguage(m_MainAC));
		   Log.d(TAG, "initFloatingBall ParentView: " + m_RootView.toString());
		   m_MainAC.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
		   			// Builds a new container and ball on every call; createAndShowFloatBall
		   			// prevents a second ball by testing m_FloatBtn first.
		   			m_FlaotBallLinearLayout = new LinearLayout(m_MainAC);
		   			m_RootView.addView(m_FlaotBallLinearLayout);
		   			
		   			int alphabgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable", "alphabg");
		   			m_FlaotBallLinearLayout.setBackgroundResource(alphabgID);
		   			
		   			m_FloatBtn = new ImageButton(m_MainAC);
		   			// The ball is added before its layout params are read, because addView is what
		   			// gives it LinearLayout.LayoutParams; read earlier, getLayoutParams would
		   			// return null.
		   			m_FlaotBallLinearLayout.addView(m_FloatBtn);
		   			
		   			int imgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable", "icon_ball_y");
		   			m_FloatBtn.setBackgroundResource(imgID);
		   			
		   			LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)m_FloatBtn.getLayoutParams();
		   		
		   			WindowManager wm = (WindowManager)m_MainAC.getSystemService(Context.WINDOW_SERVICE); 
		   			Display display = wm.getDefaultDisplay();
		   			DisplayMetrics metrics = new DisplayMetrics();
		   			display.getMetrics(metrics); 
		   			Log.d(TAG, "density:" + metrics.density);
		   			// Converts dp to pixels; the int cast truncates, so 48 at density 2.625 gives
		   			// 126.
		   			layoutparams.height = (int)(FLOAT_BALL_HEIGHT* metrics.density);
		   			layoutparams.width = (int)(FLOAT_BALL_WIDTH* metrics.density);
		   			m_FloatBtn.setLayoutParams(layoutparams);
		   			m_FloatBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		   			
		   			m_FloatBtn.setOnTouchListener(new View.OnTouchListener(){ 
	   		        	 // Offset between finger and ball, captured at press so the ball keeps its
	   		        	 // grip point instead of jumping under the finger.
	   		        	 float fdX = 0, fdY = 0;
	   		            int nIsMove = 0;
	   		            
	   		        	@Override
	   		        	public boolean onTouch(View v, MotionEvent event) { 
	   		        		
	   		        		switch (event.getAction()) { 
	   		                case MotionEvent.ACTION_DOWN: 
	   		                	nIsMove = 0;
	   		                	
	   		                	// Raw coordinates are screen-based while getX and getY are
	   		                	// parent-relative; storing the difference lets each move add it
	   		                	// back to get a parent-relative position.
	   		                	fdX = v.getX() - event.getRawX(); 
	   		                    fdY = v.getY() - event.getRawY();
	   		                    v.setAlpha(0.5f);
	   		                	// Pressing removes a pending docking step so it cannot pull the
	   		                	// ball away during a drag.
	   		                	cancelFloatballAnim();
	   		                    break; 
	   		                case MotionEvent.ACTION_MOVE: 
	   		            		float finX = event.getRawX() + fdX;
	   		            		float finY = event.getRawY() + fdY;
	   		            		// Keeps the ball inside the root view: with a root 1080 wide and a
	   		            		// ball 144 wide, x stays between 0 and 936.
	   		            		if (finX < 0) {
	   		            			finX = 0;
	   		            		}
	   		            		if (finX > m_RootView.getMeasuredWidth() - v.getMeasuredWidth()) {
	   		            			finX = m_RootView.getMeasuredWidth() - v.getMeasuredWidth();
	   		            		}
	   		            		
	   		            		if (finY < 0) {
	   		            			finY = 0;
	   		            		}
	   		            		if (finY > m_RootView.getMeasuredHeight() - v.getMeasuredHeight()) {
	   		            			finY = m_RootView.getMeasuredHeight() - v.getMeasuredHeight();
	   		            		}
	   		            		// Zero duration moves the ball at once on each move event.
	   		            		v.animate().x(finX).y(finY).setDuration(0).start();
	   		            		nIsMove++;
	   		                    break; 
	   		                case MotionEvent.ACTION_UP: 
	   		                	v.setAlpha(1.0f);
	   		                	// A tap swaps the ball for the panel; a drag schedules docking
	   		                	// from wherever the ball was dropped.
	   		                	if (nIsMove < BUTTON_CLICK_OUTSIDE_RANGE) {
	   		                		hideFloatBall();
		   		                    createAndShowCircleView();
	   		                	}
	   		                	else {
	   		                		setFloatballAnim();
	   		                	}
	   		                    break; 
	   		                default: 
	   		                    break; 
	   		            } 
	   		            // The event is not consumed, so the ImageButton's own touch handling still
	   		            // runs.
	   		            return false; 
	   		        	} 
	               });
	            }
            });
   		}
   }
   
   /*
    * confirm closing the floating ball
    */
   public void showHideDialog() {
	   // English fallbacks, used when the named string resources are missing.
	   String tip = "Are you sure to close floating ball?";
	   String ok = "ok";
	   String cancel = "cancel";
	   {
		   int id = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_floatball_hide_tip");
		   if (id != 0) {
			   tip = m_MainAC.getResources().getString(id);
		   }
	   }   
	   {
		   int id = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ok");
		   if (id != 0) {
			   ok = m_MainAC.getResources().getString(id);
		   }
	   }
	   {
		   int id = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_cancel");
		   if (id != 0) {
			   cancel = m_MainAC.getResources().getString(id);
		   }
	   }
	   // Showing the dialog needs the UI thread; the shown caller, the panel's hide button
	   // listener, already runs on it.
	   AlertDialog.Builder dialog = XlUtil.GetDialog(m_MainAC, tip, "");
	   dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {

           @Override

           public void onClick(DialogInterface dialog, int which) {
        	   // Called on the UI thread, so both removals run immediately and the views are gone
        	   // before the listener hears the close event.
        	   removeBallAndCircleView();
        	   notifyOnEventListener(FLOATBALL_EVENT_CLOSE);
           }

       });
	   // Cancel needs no action: the dialog closes on either button, and the ball and panel stay
	   // as they were.
	   dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

           @Override

           public void onClick(DialogInterface dialog, int which) {
           }

       }); 
	   dialog.show();
   }
   
   /*
    * external func
    */ 
   public void setFloatBallVisible(int _nVisible, int _nPos) {
	   // _nVisible must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException from
	   // values(). HIDE and GONE behave alike here, both removing the ball and the panel rather
	   // than only hiding them.
	   if (EFloatBallVisible.values()[_nVisible] == EFloatBallVisible.HIDE) {
		   removeBallAndCircleView();
	   }
	   else if (EFloatBallVisible.values()[_nVisible] == EFloatBallVisible.SHOW) {
		   // _nPos only takes effect when a new ball is built; an existing ball keeps its
		   // position.
		   createAndShowFloatBall(_nPos);
	   }
	   else if (EFloatBallVisible.values()[_nVisible] == EFloatBallVisible.GONE) {
		   removeBallAndCircleView();
	   } 
   }
   
   /**
    * True when either the ball or the panel is shown, so with the panel open after a tap (ball
    * INVISIBLE) it still returns true. isShown also requires the view to be attached with every
    * ancestor visible.
    */
   public boolean isFloatBallShow() {
	   boolean ret = false;
	   if (m_FloatBtn != null) {
		   ret |= m_FloatBtn.isShown();
	   }
	   if (m_FloatballView != null) {
		   ret |= m_FloatballView.isShown();
	   }
	   return ret;
   }
   
   public void createAndShowFloatBall(int _nPos) {
	   // Does nothing while a ball exists; removeFloatBall must run first to rebuild the ball at a
	   // new position.
	   if ((m_MainAC != null) && (m_FloatBtn == null)) {
		   m_MainAC.runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	        	   // Already on the UI thread here, so the runOnUiThread inside initFloatingBall
	        	   // runs at once and m_FloatBtn is set before the next line reads it.
	        	   initFloatingBall();
	        		   Log.d(TAG, "floatBtn visible: " + m_FloatBtn.getAlpha());
	        		   // Docking fires 2 seconds later, after the placement below has been
	        		   // applied, so it starts from the chosen position.
	        		   setFloatballAnim();
	        		   // Position 0 (ORIGINAL) and anything outside 1 to 8 leave the ball at its
	        		   // layout position.
	        		   if (_nPos > 0 && (_nPos < EFloatBallPos.MAX.ordinal())) {
		        		   float fX = 0;
		        		   float fY = 0;
		        		   // The size set in initFloatingBall: the ball is not laid out yet on
		        		   // its first show, so its width and height would still be 0.
		        		   float fWidth = m_FloatBtn.getLayoutParams().width;
		        		   float fHeight = m_FloatBtn.getLayoutParams().height;
		        		   switch (EFloatBallPos.values()[_nPos]) {
		        		   case LEFT_TOP:
		        			   break;
		        		   case LEFT_CENTER:
		        			   // Centres vertically: with a root 1920 tall and a 144-pixel ball, y
		        			   // = 960 - 72 = 888. The root's size is an int, so halving it
		        			   // truncates before the float subtraction.
		        			   fY = m_RootView.getMeasuredHeight() / 2 - fHeight / 2;
		        			   break;
		        		   case LEFT_DOWN:
		        			   fY = m_RootView.getMeasuredHeight() - fHeight;
		        			   break;
		        		   case CENTER_TOP:
		        			   fX = m_RootView.getMeasuredWidth() / 2 - fWidth / 2;
		        			   break;
		        		   case CENTER_DOWN:
		        			   fX = m_RootView.getMeasuredWidth() / 2 - fWidth / 2;
		        			   fY = m_RootView.getMeasuredHeight() - fHeight;
		        			   break;
		        		   case RIGHT_TOP:
		        			   // Right edge: root width minus ball width keeps the whole ball on
		        			   // screen.
		        			   fX = m_RootView.getMeasuredWidth() - fWidth;
		        			   break;
		        		   case RIGHT_CENTER:
		        			   fX = m_RootView.getMeasuredWidth() - fWidth;
		        			   fY = m_RootView.getMeasuredHeight() / 2 - fHeight / 2;
		        			   break;
		        		   case RIGHT_DOWN:
		        			   fX = m_RootView.getMeasuredWidth() - fWidth;
		        			   fY = m_RootView.getMeasuredHeight() - fHeight;
		        			   break;
		        		   default:
		        			   return;
		        		   }
		        		   // Places the ball within its container; the drag code later reads these
		        		   // same values through getX and getY.
		        		   m_FloatBtn.setX(fX);
		        		   m_FloatBtn.setY(fY);
		        	   }
	           }
		   });
   		}
   }
   
   /**
    * Hides the ball but keeps it attached so showFloatBall can bring it back; the pending dock and
    * any XlAnimate animation on it are stopped first.
    */
   void hideFloatBall() {
	   Log.d(TAG, "hideFloatBall");
	   if ((m_MainAC != null) && (m_FloatBtn != null)) {
		   m_MainAC.runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	        	   ClearFloatBallAnimate();
	        	   m_FloatBtn.setVisibility(View.INVISIBLE);
		   }
	   });
		}
   }
   
   /**
    * Restarts the docking timer before making the ball visible again.
    */
   void showFloatBall() {
	   Log.d(TAG, "showFloatBall");
	   if ((m_MainAC != null) && (m_FloatBtn != null)) {
		   m_MainAC.runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	        	   setFloatballAnim();
	        	   m_FloatBtn.setVisibility(View.VISIBLE);
		   }
	   });
		}
   }
   
   /**
    * Detaches the container from the root and clears both fields, which is what lets
    * createAndShowFloatBall build a new ball.
    */
   public void removeFloatBall() {
	   Log.d(TAG, "removeFloatBall");
	   if ((m_MainAC != null) && (m_FloatBtn != null)) {
		   m_MainAC.runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	        	   ClearFloatBallAnimate();
	        	   m_FloatBtn.setVisibility(View.INVISIBLE);
	        	   m_RootView.removeView(m_FlaotBallLinearLayout);
	        	   m_FlaotBallLinearLayout = null;
	        	   m_FloatBtn = null;
		   }
	   });
		}
   }
   
   /**
    * Detaches the panel and clears m_FloatballView so a later createAndShowCircleView starts
    * fresh.
    */
   public void removeCircleView() {
	   if ((m_MainAC != null) && (m_FloatballView != null)) {
		   m_MainAC.runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	        	   m_FloatballView.setVisibility(View.INVISIBLE);
	        	   m_RootView.removeView(m_FloatballView);
	        	   m_FloatballView = null;
		   }
	   });
		}
   }
   
   /**
    * Each removal posts its own UI step; from the UI thread both run at once, panel first.
    */
   public void removeBallAndCircleView() {
	   Log.d(TAG, "removeBallAndCircleView");
	   removeCircleView();
	   removeFloatBall();
   }
   
   /**
    * Animates to absolute x and y within the parent, easing in and out over _nDuration
    * milliseconds; a null view is ignored.
    */
   public void setTraslate(View _view, float _nPosX, float _nPosY, long _nDuration) {
       if (_view != null) {
           _view.animate()
           .x(_nPosX)
           .y(_nPosY)
           .setDuration(_nDuration)
           .setInterpolator(new AccelerateDecelerateInterpolator())
           .start();
       }
   }
   
   void setFloatballAnim() {
	    // Both checks are needed, because the animator is also created for mode numbers that are
	    // neither DEFAULT nor ONLYBALL.
	    if (m_kAnim != null && (m_nAnimMode == ANIM_MODE_DEFAULT || m_nAnimMode == ANIM_MODE_ONLYBALL)) {

	    	// The constructor creates the handler and the animator together. The step posted below
	    	// runs 2000 ms later on the main looper unless cancelFloatballAnim removes it first.
	    	if (m_FloatballHandler != null) {
	    		// Each call stores a fresh runnable in the field, replacing the reference to any
	    		// earlier one.
	    		m_FloatballRunnable = new Runnable() {
	                public void run() {
	                	m_FloatBtn.setAlpha(0.5f);
	                	
	                	// dock the ball half off-screen at the nearer side
	                	int nScreenW = m_RootView.getMeasuredWidth();
	                	// Half the ball's width: docking at -72, or at root width minus 72 for a
	                	// 144-pixel ball, leaves half the ball visible.
	                	int nBallHW = m_FloatBtn.getMeasuredWidth() / 2;
	                	int point[] = new int[2];
	                	m_FloatBtn.getLocationOnScreen(point);
	                	int nPX = 0 - nBallHW;
	                	// Picks the side from the ball's centre: with a root 1080 wide and a
	                	// 144-pixel ball, a left edge past 540 - 72 = 468 docks right at 1008,
	                	// otherwise left at -72.
	                	if (point[0] > nScreenW / 2 - nBallHW) {
	                		nPX = nScreenW - nBallHW;
	                	}
	                	// The ball keeps its height in its parent; a screen y would add the
	                	// root's own offset (status or action bar) on each dock.
	                	setTraslate(m_FloatBtn, 
	                			nPX,
	                			m_FloatBtn.getY(), 
	                			200);                	
	                }
	            };
	            // Add the callback to the handler 
	    		m_FloatballHandler.postDelayed(m_FloatballRunnable, 2000); 
	    	}
	    }
	}
   
   /**
    * Removes only the runnable currently held in m_FloatballRunnable and then clears the field, so
    * a second call does nothing.
    */
   void cancelFloatballAnim() {
	   if (m_FloatballHandler != null && m_FloatballRunnable != null) {
		   m_FloatballHandler.removeCallbacks(m_FloatballRunnable); 
		   m_FloatballRunnable = null;
	   }
   }
   
   /**
    * With no animator (mode NONE) there is neither a pending dock nor an XlAnimate animation to
    * clear.
    */
   void ClearFloatBallAnimate() {
	   if (m_kAnim != null) {
		   cancelFloatballAnim();
		   m_kAnim.ClearAnim(m_FloatBtn);
	   }
   }
}
