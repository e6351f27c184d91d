/*
 * Wraps Google Mobile Ads behind static calls for rewarded video, interstitial and banner ads, all
 * hosted by the one activity stored by Init, which must run before any show call. Init starts the
 * SDK with the app ID from the manifest and wires the rewarded listener, while the interstitial
 * listener is wired whenever a new instance is built. A show call displays an ad that is already
 * loaded for the same unit; otherwise it sets a pending flag, shows a loading spinner and loads,
 * and the load callback then shows the ad. Closing an ad reloads the same unit without showing it,
 * and start, close, error and reward states go to the optional IAdMobEvent callback. A non-empty
 * unit ID builds and loads a banner that is attached at the bottom once loaded, an empty ID
 * removes and destroys it, and the lifecycle methods forward pause, resume and destroy.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalrovel.sdk.XlUtil;

public class AdMob
{
	private static final String TAG = "AdMob";
	
    /**
     * Activity given to Init, used as the context for new ad views and instances, for the loading
     * spinner and as the banner's host; every show method reads it, so Init has to run first.
     */
    private static Activity m_AC = null;
    
    /**
     * Event names passed to IAdMobEvent: the two state events carry "start", "close" or "error",
     * while the reward event carries the rewarded unit ID.
     */
    public static final String ADMOB_EVENT_REWARD_STATE = "XLSDK_REWARD_AD_STATE";
    public static final String ADMOB_EVENT_REWARD_GET = "XLSDK_REWARD_AD_GET";
    public static final String ADMOB_EVENT_INTER_STATE = "XLSDK_INTER_AD_STATE";

    // Rewarded Video Ad
    private static RewardedVideoAd m_RewardedVideoAd;
    /**
     * Unit ID of the last rewarded load request; a show call plays at once only when asked for
     * this same ID while it is loaded, and since it starts empty the first show always loads.
     */
    private static String m_kPreRewardADUnitID = "";
    /**
     * Set when a show was asked for before the ad had loaded, so that the load callback shows it;
     * cleared again when the ad closes.
     */
    private static boolean m_bRewardedAdShow = false;
    
    // InterstitialAd Ad
    private static InterstitialAd m_InterstitialAd;
    /**
     * Unit ID the current interstitial instance was built for; asking for a different ID drops the
     * instance and builds a new one.
     */
    private static String m_kPreInterADUnitID = "";
    /**
     * Pending-show flag read by the interstitial load callback, working the same way as
     * m_bRewardedAdShow.
     */
    private static boolean m_bInterstitialShow = false;

    // Banner Ad
    private static AdView m_BannerAdView;

    public static interface IAdMobEvent
    {
    	public void onEvent(String _kEvent, String... _kValue);
    }
	private static IAdMobEvent m_AdMobEvent = null;
	/**
	 * Forwards to the registered callback; when only Init(Activity) was called none is set and
	 * events are dropped.
	 */
	static private void onNotifyEvent(String _kEvent, String... _kValue)
	{
		if (m_AdMobEvent != null){
			m_AdMobEvent.onEvent(_kEvent, _kValue);
		}
	}	    
    /**
     * The callback is stored before Init so it is in place when the listeners first fire.
     */
    public static void Init(Activity _ac, IAdMobEvent _cb){
    	m_AdMobEvent = _cb;
    	Init(_ac);
    }
    
    public static void Init(Activity _ac)
    {
        m_AC = _ac;

        // setting
        String adappid = XlUtil.getMetaData(_ac, "com.google.android.gms.ads.APPLICATION_ID");
        MobileAds.initialize(_ac, adappid);
        
        // Use an activity context to get the rewarded video instance.
        m_RewardedVideoAd = MobileAds.getRewardedVideoAdInstance(_ac);
        RewardedVideoAdListener rewardVideoAdListener = new RewardedVideoAdListener()
        {

            @Override
            public void onRewardedVideoAdLoaded()
            {
                Log.i(TAG, "onRewardedVideoAdLoaded");
                // Only a load started by showRewardedVideoAd sets the flag; calling it again now
                // finds the same unit ID loaded and plays it, whereas the preload that follows a
                // close runs with the flag cleared and fills silently.
                if (m_bRewardedAdShow) {
                    XlUtil.HideLoadingProgress(m_AC);
                	showRewardedVideoAd(m_kPreRewardADUnitID);
                }
            }

            @Override
            public void onRewardedVideoAdOpened()
            {
                Log.i(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted()
            {
                Log.i(TAG, "onRewardedVideoStarted");
                onNotifyEvent(ADMOB_EVENT_REWARD_STATE, "start");
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                Log.i(TAG, "onRewardedVideoAdClosed");
                m_bRewardedAdShow = false;
                // Reloads the same unit right away so the next show for it can play without
                // waiting for a load.
                loadRewardedVideoAd(m_kPreRewardADUnitID);
                
                onNotifyEvent(ADMOB_EVENT_REWARD_STATE, "close");
            }

            @Override
            public void onRewarded(RewardItem reward)
            {
                Log.i(TAG, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
                // Reports the unit ID rather than the reward's type or amount, which are only
                // logged.
                onNotifyEvent(ADMOB_EVENT_REWARD_GET, m_kPreRewardADUnitID);
            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {
                Log.i(TAG, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode)
            {
                Log.i(TAG, "onRewardedVideoAdFailedToLoad. errorCode: " +  errorCode);
                // Hides the spinner that showRewardedVideoAd put up; the pending flag is not
                // touched here.
                XlUtil.HideLoadingProgress(m_AC);
                onNotifyEvent(ADMOB_EVENT_REWARD_STATE, "error");
            }



            @Override
            public void onRewardedVideoCompleted()
            {
                Log.i(TAG, "onRewardedVideoCompleted");
            }
        };
        m_RewardedVideoAd.setRewardedVideoAdListener(rewardVideoAdListener);
        
        Log.i(TAG, "Init");
    }
       
      
    
    ///////////////////////////////////////////////////////////////////////////    
    // RewardedVideoAd
    private static void loadRewardedVideoAd(String _kADUnitID)
    {
    	// Records the unit ID before loading, so the load callback's re-show and the close
    	// handler's reload both use it.
    	m_kPreRewardADUnitID = _kADUnitID;
    	m_RewardedVideoAd.loadAd(_kADUnitID, new AdRequest.Builder().build());
    }
    
    public static void showRewardedVideoAd(String _kADUnitID)
    {
        if (m_RewardedVideoAd != null){
            // check next video ad
            if (m_kPreRewardADUnitID.equals(_kADUnitID) && m_RewardedVideoAd.isLoaded()) {
                // show ad
                m_RewardedVideoAd.show();
            } else {
                //@note: load loading
                XlUtil.ShowLoadingProgress(m_AC, "loading");

                // loading next RewardedVideo
                m_bRewardedAdShow = true;
            	loadRewardedVideoAd(_kADUnitID);
            }            
        }
    }
    

    
    ///////////////////////////////////////////////////////////////////////////
    // Banner
    public static void showBannerAd(String _kADUnitID)
    {
        // check first display; a cancel (empty ID) with no banner shown builds none
        if (m_BannerAdView == null && !_kADUnitID.isEmpty()) {
        	//@note: new
        	m_BannerAdView = new AdView(m_AC);
        	m_BannerAdView.setAdSize(AdSize.BANNER);
        	
        	m_BannerAdView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded(){
					Log.i(TAG, "Banner: onAdLoaded");
					// The view is attached only once an ad has loaded, so a failed load adds
					// nothing to the screen.
					attachBannerView(true);
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode){
					Log.i(TAG, "Banner: onAdFailedToLoad errorCode: " + errorCode);
				}
				
				@Override
				public void onAdOpened(){
					Log.i(TAG, "Banner: onAdOpened");
				}
				
				@Override
				public void onAdClicked(){
					Log.i(TAG, "Banner: onAdClicked");
				}
				
				@Override
				public void onAdLeftApplication(){
					Log.i(TAG, "Banner: onAdLeftApplication");
				}
				
				@Override
				public void onAdClosed(){
					Log.i(TAG, "Banner: onAdClosed");
				}
				
			});      	
        	// loading ad
        	m_BannerAdView.setAdUnitId(_kADUnitID);
        	AdRequest adRequest = new AdRequest.Builder().build();
        	m_BannerAdView.loadAd(adRequest);

        } else {
        	// Only an empty ID acts here: a non-empty ID while a banner already exists leaves it
        	// as it is, so switching units takes an empty-ID call first.
        	if (_kADUnitID.isEmpty()) {
            	// next display - cancel
            	attachBannerView(false);
        	}
        }
    }
    
    private static void attachBannerView(boolean _bAttach){
    	if (_bAttach) {
	    	// show
	    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	// Horizontally centred at the bottom, laid over the activity's existing content.
	    	params.gravity = Gravity.CENTER|Gravity.BOTTOM;

	    	// Detaches from any current parent first, because Android rejects adding a view that
	    	// already has one and this runs on every load.
	    	ViewGroup vg = (ViewGroup)m_BannerAdView.getParent();
	    	if (vg != null) vg.removeView(m_BannerAdView);
	    	
	    	m_AC.addContentView(m_BannerAdView, params);
    	} else {
    		//@note: destroy
        	if (m_BannerAdView != null) {
        		ViewGroup vg = (ViewGroup)m_BannerAdView.getParent();
    	    	if (vg != null) vg.removeView(m_BannerAdView);
        		
        		m_BannerAdView.destroy();
        		// Nulling the field lets the next non-empty showBannerAd build a fresh banner.
        		m_BannerAdView = null;
            }
    	}
    }
        
    
    ///////////////////////////////////////////////////////////////////////////
    // InterstitialAd 
    public static void showInterstitialAd(String _kADUnitID)
    {
    	// check adunit changes
    	if (!_kADUnitID.equals(m_kPreInterADUnitID)) {
    		// The unit ID is set only when an instance is created, so a changed ID needs a new
    		// instance.
    		m_InterstitialAd = null;
    	}
    	
	    // check null
	    if (m_InterstitialAd == null){
	    	// create ad
	    	m_InterstitialAd = new InterstitialAd(m_AC);
	    	m_kPreInterADUnitID = _kADUnitID;
	    	
	    	m_InterstitialAd.setAdUnitId(_kADUnitID);
	    	m_InterstitialAd.setAdListener(new AdListener()
		    {
		    	@Override
		        public void onAdLoaded() {
		            Log.i(TAG, "InterstitialAd: onAdLoaded");
		            if (m_bInterstitialShow) {
		                XlUtil.HideLoadingProgress(m_AC);
		            	// Shows only when a show call is waiting; the reload after a close runs
		            	// with the flag cleared and just preloads.
		            	m_InterstitialAd.show();
		            }
		        }
		    	
		    	@Override
			    public void onAdFailedToLoad(int errorCode) {
			        Log.i(TAG, "InterstitialAd: onAdFailedToLoad");
			        XlUtil.HideLoadingProgress(m_AC);
	                onNotifyEvent(ADMOB_EVENT_INTER_STATE, "error");
			    }
		    	
		    	@Override
			    public void onAdOpened() {
			        Log.i(TAG, "InterstitialAd: onAdOpened");
	                onNotifyEvent(ADMOB_EVENT_INTER_STATE, "start");
			    }
			    
			    @Override
			    public void onAdClicked() {
			        Log.i(TAG, "InterstitialAd: onAdClicked");
			    }
			    
			    @Override
			    public void onAdLeftApplication() {
			        Log.i(TAG, "InterstitialAd: onAdLeftApplication");
			    }
			    
			    @Override
			    public void onAdClosed() {
			        Log.i(TAG, "InterstitialAd: onAdClosed");
		        	// Cleared before reloading so that the preload's onAdLoaded does not show the
		        	// ad again.
		        	m_bInterstitialShow = false;
		        	// refresh
		        	m_InterstitialAd.loadAd(new AdRequest.Builder().build());
	                onNotifyEvent(ADMOB_EVENT_INTER_STATE, "close");
			    }
		    	
		    });

		}
	    
    	// A freshly built instance is not loaded yet, so a first call or a unit change always
    	// takes the load branch with the spinner.
    	if (m_InterstitialAd != null && m_InterstitialAd.isLoaded()){
    		m_InterstitialAd.show();		    
	    } else {
            // loading next InterstitialAd
		    m_bInterstitialShow = true;
	    	XlUtil.ShowLoadingProgress(m_AC, "loading");
    		m_InterstitialAd.loadAd(new AdRequest.Builder().build());
	    }
    }
    
    
    
    
    ///////////////////////////////////////////////////////////////////////////
    public static void onResume(){
        // Each ad is null-checked because Init may not have run and a banner may not exist.
        if (m_RewardedVideoAd != null){
            m_RewardedVideoAd.resume(m_AC);
        }
        if (m_BannerAdView != null) {
        	m_BannerAdView.resume();
        }

    }
    
    public static void onPause(){
        if (m_RewardedVideoAd != null){
            m_RewardedVideoAd.pause(m_AC);
        }
        if (m_BannerAdView != null) {
        	m_BannerAdView.pause();
        }
    }

    /**
     * The destroyed banner is dropped, so the next Init's activity builds a new one.
     */
    public static void onDestroy(){
        if (m_RewardedVideoAd != null){
            m_RewardedVideoAd.destroy(m_AC);
        }
        if (m_BannerAdView != null) {
        	m_BannerAdView.destroy();
        	m_BannerAdView = null;
        }
    }    
}
