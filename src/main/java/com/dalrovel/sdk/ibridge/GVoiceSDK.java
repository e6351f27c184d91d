/*
 * Bridges a native layer to the GCloudVoice engine through static state and the CGVCallback JNI
 * callback. Init reads the server URL, app id and app key from string resources, fixes the record
 * and download file paths and calls CInit. InitGVoice then checks runtime permissions, which leads
 * to initGvoice creating the engine, starting a poll timer and reporting EVENT_Init. Each public
 * operation runs only if three checks pass: the permission flag, the engine-ready flag and the
 * mode, with offline 1 or 2 for messages and realtime 0 for rooms. Calls must come in order: Init,
 * InitGVoice, SetMode, then the operations.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class GVoiceSDK {

	private final static String TAG = "GVoiceSDK";
	/**
	 * Set only by Init, and only after the URL, app id and app key are all found; InitGVoice and
	 * the permission dialog do nothing while it is null.
	 */
	private static Activity m_MainAC = null;
	/**
	 * Set true by initGvoice and cleared by the permission dialog's OK button; every record, play
	 * and room operation is refused while it is false.
	 */
	private static boolean m_bPermissionCheck = false;
	/**
	 * Becomes true only after initGvoice finishes every engine setup step, and nothing in this
	 * class sets it back to false.
	 */
	private static boolean m_bEngineInit = false;
	private static GCloudVoiceEngine m_GvoiceEngine = null;
	private static GVoiceNotify m_GvoiceNotify = null;
	private static String m_kURL = "";
	private static String m_kAppID = "";
	private static String m_kAppKey = "";
	/**
	 * Replaced by a non-empty id given to InitGVoice, but it reaches the engine only through
	 * SetAppInfo, which runs once, when the engine is first created.
	 */
	private static String m_kOpenID = Long.toString(System.currentTimeMillis()); // current time as default openID
	private static String m_kRecordPath = ""; // Voice record file path
	public static String m_kDownloadPath = ""; // Voice download file path
	/**
	 * Public so it can be set from outside; inside this class it is only read, through
	 * getRecordID, by SpeechToText.
	 */
	public static String m_kRecordID = ""; // ID for voice recorded file
	private static final int MSG_TASK = 1;
	private static final int POLL_PERIOD = 500; // Poll every 500ms
	private static int m_nTimeOutms = 10000; // 10s as timeout for API request
	/**
	 * SetMode(0) updates this directly; for modes 1 and 2 it changes only through the
	 * package-private setMode.
	 */
	private static int m_nEngineMode = 0; // 0:realTime 1.Offline_Speech2Text 2.Offline_Trans
	private static int m_nErrno = 0;
	/**
	 * Mode requested by SetMode(1) or SetMode(2), stored only once the engine accepts the message
	 * key request.
	 */
	static int m_nModeTemp = 0;
	/**
	 * Written when a join request is accepted, before the join itself is confirmed; QuitRoom
	 * leaves it unchanged.
	 */
	static int m_nRoomType = 0; // national room: 0, team room: 1

	/**
	 * Built without an explicit Looper, so it binds to the thread that initializes this class, and
	 * engine Poll runs on that thread rather than on the Timer thread.
	 */
	private static Handler m_MsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TASK:
				if (m_GvoiceEngine != null) {
					m_GvoiceEngine.Poll();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts MSG_TASK every 500 ms after a first 500 ms delay. Each call starts a new timer, and
	 * initGvoice calls it only once, after engine setup succeeds.
	 */
	private static void poll() {
		TimerTask pollTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = m_MsgHandler.obtainMessage();
				msg.what = MSG_TASK;
				m_MsgHandler.sendMessage(msg);
		    }
		};
		// A daemon timer thread does not keep the process alive on its own.
		Timer pollTimer = new Timer(true);
		pollTimer.schedule(pollTask, POLL_PERIOD, POLL_PERIOD);
	}
	
	public static void LoadCppLibrary() {
		// Must run before any native method is called; Init calls it first for that reason.
		System.loadLibrary("GCloudVoice");
	}

	/**
	 * Native setup, called at the end of Init once the file paths are stored.
	 */
	public static native void CInit();
	/** C callback function (JNI), feedback request event result
	 * @param kEvent event name
	 * @param nErrno error code, 0 on success
	 * @param kInfo extra info
	 */
	public static native void CGVCallback(String kEvent, int nErrno, String kInfo); //feedback event result
	
	
	/******************** C callback Events ********************/
	public static final String EVENT_Init					= "Init";
	public static final String EVENT_SetMode 				= "SetMode";
	public static final String EVENT_StartRecord 	 		= "StartRecord";
	public static final String EVENT_StartPlay 		 		= "StartPlay";
	public static final String EVENT_UploadRecord 	 		= "UploadRecord";
	public static final String EVENT_DownloadRecord 		= "DownloadRecord";
	public static final String EVENT_CancelRecord 			= "CancelRecord";
	public static final String EVENT_FinishRecord 			= "FinishRecord";
	public static final String EVENT_StopPlay 				= "StopPlay";
	public static final String EVENT_SpeechToText 			= "SpeechToText";
	public static final String EVENT_JoinTeamRoom			= "JoinTeamRoom";
	public static final String EVENT_JoinNationalRoom		= "JoinNationalRoom";
	public static final String EVENT_QuitRoom 				= "QuitRoom";
	public static final String EVENT_OpenMic 				= "OpenMic";
	public static final String EVENT_CloseMic 				= "CloseMic";
	public static final String EVENT_OpenSpeaker 			= "OpenSpeaker";
	public static final String EVENT_CloseSpeaker 			= "CloseSpeaker";
	/******************* End of C callback Events ******************/
	
	private static final int REQUEST_CODE_ASK_PERMISSIONS = GVoiceSDK.class.hashCode();
	/**
	 * All four are requested together, even when only one is missing.
	 */
	static String[] RequirePermissionList = new String[]{
		android.Manifest.permission.READ_EXTERNAL_STORAGE,
		android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
		android.Manifest.permission.RECORD_AUDIO,
		android.Manifest.permission.READ_PHONE_STATE
	};
	
	/**
	 * From API 23 on, the first denied permission triggers one request for the whole list, and the
	 * method returns; the answer arrives in onRequestPermissionsResult, which calls initGvoice
	 * only if all are granted. Below API 23 it goes straight to initGvoice.
	 */
	static void checkPermissionGranted(Activity _ac, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        for (String permission : permissions) {
	            if (ContextCompat.checkSelfPermission(_ac, permission) == PackageManager.PERMISSION_DENIED) {
	            	String msg = permission + " Denied! Need User grant permission.";
	            	Log.e(TAG, msg);
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    					ActivityCompat.requestPermissions(_ac, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                    }
    				else {
    					onPermissionErrorDialog();
                    }
	                return; // if error, return directly
	            }
	        }
	        // Reached only when no permission is denied, so control falls through to initGvoice.
	        String msg = _ac.getLocalClassName() + " All permission granted!";
	        Log.d(TAG, msg);
		}
		initGvoice();
	}
	
	/**
	 * The host Activity must forward its result here, and other request codes are ignored. An
	 * empty grantResults (an interrupted request) answers nothing and is ignored. When a
	 * permission is denied, i stops at the first denied entry.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.length > 0) {
	        boolean bAllPass = true;
	        int i = 0;
	        for (; i < grantResults.length; ++i) {
	        	if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
	        		bAllPass = false;
	        		break;
	        	}
	        }
	        if (bAllPass) {
	        	initGvoice();
	        }
	        else { //display Error message
	        	// i is the index of the first denied entry; for grantResults {0, -1, 0}, i is 1
	        	// and permissions[1] is logged.
	        	String msg = permissions[i] + " Denied by User! ";
	        	Log.e(TAG, msg);
	        	onPermissionErrorDialog();
	        }
	        
	    }
	}
	
	/**
	 * Shows a dialog that cannot be cancelled. Its text comes from the optional x_permission_msg
	 * string resource, with the English text as fallback. Pressing OK clears the permission flag,
	 * so operations stay blocked until initGvoice runs again.
	 */
	static void onPermissionErrorDialog(){
		if(m_MainAC != null)
		{
			String msg = "Please agree permissions to use functions!";
			// getIdentifier returns 0 when the resource does not exist, which keeps the default
			// message.
			int nResID = m_MainAC.getResources().getIdentifier("x_permission_msg", "string", m_MainAC.getPackageName());
			if(nResID != 0) {
				msg = m_MainAC.getResources().getString(nResID);
				}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_MainAC);
			alertDialog.setCancelable(false);
			alertDialog.setTitle("");
			alertDialog.setMessage(msg);
			alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
		        @Override
		        public void onClick(DialogInterface dialog, int id)
		        {
		        	m_bPermissionCheck = false;
		        }
		      }).show();
		}
	}
	
	/** 为C++ 初始化，储存录音文件与下载文件路径
	 * @param _ac
	 */
	public static void Init(Activity _ac) {
		LoadCppLibrary(); //Must first call
		
		// Each setting is looked up by resource name; a missing resource leaves the field's empty
		// default in place.
		int nResID = _ac.getResources().getIdentifier("gvoice_url", "string", _ac.getPackageName());
		if(nResID != 0) {
			m_kURL = _ac.getResources().getString(nResID);
			}
		
		nResID = _ac.getResources().getIdentifier("gvoice_appid", "string", _ac.getPackageName());
		if(nResID != 0) {
			m_kAppID = _ac.getResources().getString(nResID);
			}
		
		nResID = _ac.getResources().getIdentifier("gvoice_appkey", "string", _ac.getPackageName());
		if(nResID != 0) {
			m_kAppKey = _ac.getResources().getString(nResID);
			}
		
        Log.d(TAG, String.format("gvoice url: %s appid: %s", m_kURL, m_kAppID));
        
		// A missing value returns before m_MainAC is set, which also turns later InitGVoice calls
		// into no-ops.
		if( m_kURL.isEmpty() || m_kAppID.isEmpty() || m_kAppKey.isEmpty() ){
			Log.d(TAG, "GVoiceSDK init fail. Check URL, APPID, APPKEY is set correctly.");
			return;
		}
		
		m_MainAC = _ac;
		
		// Both files live in the app's internal files directory under fixed names, so each
		// recording and each download overwrites the previous one.
		File recordingFile = new File(_ac.getFilesDir(), "xl_gv_recording.dat");
        File downloadFile = new File(_ac.getFilesDir(), "xl_gv_download.dat");
        
        m_kRecordPath = recordingFile.getAbsolutePath();
        m_kDownloadPath = downloadFile.getAbsolutePath();

        Log.d(TAG, String.format(" RecordPath: %s\n DownloadPath: %s", m_kRecordPath, m_kDownloadPath));
        
        CInit();
        Log.d(TAG, "GVoiceSDK Inited");
	}
	
	
	/**
	 * Once the engine exists, setup is skipped and success is reported again. A SetAppInfo, Init or
	 * SetNotify failure clears the engine, so the next call starts over from getInstance. m_bEngineInit
	 * becomes true only after every step passes.
	 */
	public static void initGvoice() {
		if(m_MainAC != null) {
			if (m_GvoiceEngine == null) {
				m_GvoiceEngine = GCloudVoiceEngine.getInstance();
				// The engine receives both the application context and the Activity itself.
				m_GvoiceEngine.init(m_MainAC.getApplicationContext(), m_MainAC);
				
				//Set APPInfo for later commands
				m_nErrno = m_GvoiceEngine.SetAppInfo(m_kAppID, m_kAppKey, m_kOpenID);
				if (m_nErrno != 0) {
					m_GvoiceEngine = null;
					CGVCallback(EVENT_Init, m_nErrno, "");
					return;
				}
				
				m_nErrno = m_GvoiceEngine.Init();
				if (m_nErrno != 0) {
					m_GvoiceEngine = null;
					CGVCallback(EVENT_Init, m_nErrno, "");
					return;
				}
				
				if (m_GvoiceNotify == null) {
					m_GvoiceNotify = new GVoiceNotify();
					//Set notification callback
					m_nErrno = m_GvoiceEngine.SetNotify(m_GvoiceNotify);
					if (m_nErrno != 0) {
						m_GvoiceNotify = null;
						m_GvoiceEngine = null;
						CGVCallback(EVENT_Init, m_nErrno, "");
						return;
					}
				}
				
				// Polling starts only after SetAppInfo, Init and SetNotify have all returned 0.
				poll();
				m_bEngineInit = true;
			}
			// Reached on every call while the engine exists, so calling again after the dialog
			// reset turns operations back on.
			m_bPermissionCheck = true;
			CGVCallback(EVENT_Init, 0, "");
		}
	}
	
	/**
	 * Does nothing until initGvoice has created the engine; onResume follows the same rule.
	 */
	public static void onPause() {
		Log.d(TAG, "onPause");
        if (m_GvoiceEngine != null) {
        	m_GvoiceEngine.Pause();
        }
    }

	public static void onResume() {
		Log.d(TAG, "onResume");
        if (m_GvoiceEngine != null) {
        	m_GvoiceEngine.Resume();
        }
    }
	
	/******************** Check Permissions and Status ********************/
	private static boolean isEngineInit() {
		if (!m_bEngineInit) {
			String msg = "GVoice Engine init fail! Run InitialGV first.";
			Log.d(TAG, msg);
		}
		return m_bEngineInit;
	}
	private static boolean PermissionCheck() {
		if (!m_bPermissionCheck) {
			String msg = "Permission fail! User check or run InitialGV again.";
			Log.d(TAG, msg);
		}
		return m_bPermissionCheck;
	}
	/**
	 * When the request is accepted it only stores the pending mode and reports nothing. On failure
	 * it reports EVENT_SetMode with the error and the requested mode as text, for example "2".
	 */
	private static void applyMsgKey(int _nModeTemp) {
		if (isEngineInit()) {
			int ret = m_GvoiceEngine.ApplyMessageKey(m_nTimeOutms);
			if (ret == 0) {
				String msg = "Waiting server apply the message key";
				Log.d(TAG, msg);
				m_nModeTemp = _nModeTemp;
			}
			else {
				Log.d(TAG, "Apply message key Failure and the error code is " + ret);
				CGVCallback(EVENT_SetMode, ret, "" + _nModeTemp);
			}
		}
	}
	static void setMode(int _nMode) {
		m_nEngineMode = _nMode;
	}
	static int getMode() {
		return m_nEngineMode;
	}
	/**
	 * Only modes 1 and 2 pass; any other value logs a hint and returns false.
	 */
	static boolean isOffLineMode() {
		switch (getMode()) {
		case 1:
		case 2:
			return true;
		default:
			break;
		}
		String msg = "Engine mode is RealTime(0)! setMode Message(1) or Translation(2) first.";
		Log.d(TAG, msg);
		return false;
	}
	/**
	 * Only mode 0 passes; modes 1 and 2, or any other value, log and return false.
	 */
	static boolean isRealTimeMode() {
		switch (getMode()) {
		case 0:
			return true;
		default:
			break;
		}
		String msg = "Engine mode is Offline! setMode RealTime(0) first.";
		Log.d(TAG, msg);
		return false;
	}
	
	/******************** end of CheckStatus ********************/
	

	/******************** Internal Api with default params ********************/
	/** 上传当前录音文件
	 * */
	private static void uploadRecord() {
		// Uploads the file at the fixed record path; FinishRecord calls it only after
		// StopRecording returns 0. A callback is sent only when the upload cannot start.
		int ret = m_GvoiceEngine.UploadRecordedFile(m_kRecordPath, m_nTimeOutms);
		if (ret == 0) {
			//here should remove callback, waiting notification
			Log.d(TAG, "Upload voice Success!\n");
		} else {
			Log.d(TAG, "Upload voice Failure and the error code is " + ret);
			CGVCallback(EVENT_UploadRecord, ret, "");
		}
	}

	/**
	 * @return 当前录音ID
	 */
	public static String getRecordID() {
		return m_kRecordID;
	}

	private static void downloadRecord(String _kFileID) {
		// Saves into the fixed download path, overwriting any earlier download; a callback is sent
		// only on immediate failure.
		int ret = m_GvoiceEngine.DownloadRecordedFile(_kFileID, m_kDownloadPath, m_nTimeOutms);
		if (ret == 0) {
			//here should remove callback, waiting notification
			Log.d(TAG, "Download recorded Success! FileID is: " + _kFileID);
		} else {
			Log.d(TAG, "Download recorded Failure and the error code is: " + ret + " FileID is: " + _kFileID);
			CGVCallback(EVENT_DownloadRecord, ret, "");
		}
	}

	/**
	 * 播放已下载的录音文件
	 */
	public static void playRecord() {
		// Skips the permission, engine and mode checks, so the engine must already exist. It
		// reports EVENT_StartPlay with the engine's return code for both success and failure.
		int ret = m_GvoiceEngine.PlayRecordedFile(m_kDownloadPath);
		if (ret == 0) {
			Log.d(TAG, "Play Record Success!");
		} else {
			Log.d(TAG, "Play Record Failure and the error code is " + ret);
		}
		CGVCallback(EVENT_StartPlay, ret, "");
	}
	
	/******************** End of Internal Api ********************/
	
	
	/******************** Public Api ********************/
	
	/** Initialize after app entered
	 * Check Permissions and start poll
	 */
	public static void InitGVoice(String _kOpenID) {
		if(m_MainAC != null) {
			// A null or empty id keeps the current openID.
			if ((_kOpenID != null) && (!_kOpenID.isEmpty())) {
				m_kOpenID = _kOpenID;
			}
			checkPermissionGranted(m_MainAC, RequirePermissionList);
		}
	}

	/** 设置引擎模式，mode=0为实时语音，mode = 1与mode = 2为离线语音
	 * @param _nMode (0=实时语音 1=语音消息 2=语音翻译)
	 */
	public static void SetMode(int _nMode) {
		// Mode 0 takes effect and is reported at once; modes 1 and 2 first need a message key from
		// the server. Any other value does nothing and sends no callback.
		if (isEngineInit()) {
			switch (_nMode) {
			case 0:
				m_nErrno = m_GvoiceEngine.SetMode(0);
				setMode(0);
				CGVCallback(EVENT_SetMode, m_nErrno, "0");
				break;
			case 1:
				m_GvoiceEngine.SetMode(1);
				applyMsgKey(1); //callback in applyMsgKey
				break;
			case 2:
				m_GvoiceEngine.SetMode(2);
				applyMsgKey(2); //callback in applyMsgKey
				break;
			}
		}
	}

	/** 开始语音录入
	 */
	public static void StartRecord() {
		// The checks short-circuit from left to right, so only the first one that fails writes a
		// log line.
		if (PermissionCheck() && isEngineInit() && isOffLineMode()) {
			int ret = m_GvoiceEngine.StartRecording(m_kRecordPath);
			if (ret == 0) {
				Log.d(TAG, "Start Record Success and Record path is: " + m_kRecordPath);
			} else {
				Log.d(TAG, "Start Record Failure and the error code is " + ret);
			}
			CGVCallback(EVENT_StartRecord, ret, "");
		}
	}

	/** 取消语音录入
	 */
	public static void CancelRecord() {
		if (PermissionCheck() && isEngineInit() && isOffLineMode()) {
			// Uses the same StopRecording call as FinishRecord but does not upload, so the
			// recorded file stays local.
			int ret = m_GvoiceEngine.StopRecording();
			if (ret == 0) {
				Log.d(TAG, "Cancel RecordRecordss!");
			} else {
				Log.d(TAG, "Cancel Record Failure and the error code is " + ret);
			}
			CGVCallback(EVENT_CancelRecord, ret, "");
		}
	}

	/** 结束语音录入并上传
	 */
	public static void FinishRecord() {
		// When stopping succeeds, upload reporting belongs to uploadRecord. EVENT_FinishRecord is
		// sent only when StopRecording itself fails.
		if (PermissionCheck() && isEngineInit() && isOffLineMode()) {
			int ret = m_GvoiceEngine.StopRecording();
			if (ret == 0) {
				Log.d(TAG, "Finish to Stop Record.");
				uploadRecord(); //callback in uploadRecord
			} else {
				Log.d(TAG, "Finish Record Failure and the error code is " + ret);
				CGVCallback(EVENT_FinishRecord, ret, "");
			}
		}
	}

	/** 下载录音
	 * @param _kFileID 录音文件的 FileID
	 */
	public static void StartPlay(String _kFileID) {
		// Only starts the download into the fixed path; playback is the separate playRecord call.
		if (PermissionCheck() && isEngineInit() && isOffLineMode()) {
			downloadRecord(_kFileID);
		}
	}

	/** 停止播放录音
	 */
	public static void StopPlay() {
		if (PermissionCheck() && isEngineInit() && isOffLineMode()) {
			int ret = m_GvoiceEngine.StopPlayFile();
			if (ret == 0) {
				Log.d(TAG, "Stop play Record Success!");
			} else {
				Log.d(TAG, "Stop play Failure and the error code is " + ret);
			}
			CGVCallback(EVENT_StopPlay, ret, "");
		}
	}

	/** 语音识别，将当前录音翻为文字
	 * @param _nLanguage 语言参数
	 */
	public static void SpeechToText(int _nLanguage) {
		if (PermissionCheck() && isEngineInit() && isOffLineMode()) {
			// Converts the recording identified by m_kRecordID, not the local record file, and
			// reports here only when the request cannot start.
			int ret = m_GvoiceEngine.SpeechToText(getRecordID(), m_nTimeOutms, _nLanguage);
			if (ret == 0) {
				Log.d(TAG, "Waiting Server return Speech to text result.");
			} else {
				Log.d(TAG, "Speech to text and the error code is " + ret);
				CGVCallback(EVENT_SpeechToText, ret, "");
			}
		}
	}

	/** 实时语音：加入小队房间
	 * @param _kRoomName (房间号)
	 */
	public static void JoinTeamRoom(String _kRoomName) {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			// The call returns at once; only a non-zero return is reported here, as
			// EVENT_JoinTeamRoom.
			int ret = m_GvoiceEngine.JoinTeamRoom(_kRoomName, m_nTimeOutms); // National room: JoinNationalRoom() Tongyong: JoinTeamRoom()
			if (ret == 0) {
				//here should remove callback, waiting notification
				m_nRoomType = 1;
				Log.d(TAG, "Waiting Join team room: " + _kRoomName);
			} else {
				Log.d(TAG, "Join team room Failure. The error code is: " + ret);
				CGVCallback(EVENT_JoinTeamRoom, ret, "");
			}
		}
	}
	
	public static void JoinNationalRoom(String _kRoomName, int _nRole) {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			// _nRole is passed to the engine unchanged; as with team rooms, only an immediate
			// failure is reported.
			int ret = m_GvoiceEngine.JoinNationalRoom(_kRoomName, _nRole, m_nTimeOutms); // National room: JoinNationalRoom() Tongyong: JoinTeamRoom()
			if (ret == 0) {
				//here should remove callback, waiting notification
				m_nRoomType = 0;
				Log.d(TAG, "Waiting Join national room: " + _kRoomName);
			} else {
				Log.d(TAG, "Join national room Failure. The error code is: " + ret);
				CGVCallback(EVENT_JoinNationalRoom, ret, "");
			}
		}
	}
	
	/**
	 * 离开某频道
	 */
	public static void QuitRoom(String _kRoomName) {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			// Only a failure to start the quit request is reported here, with EVENT_QuitRoom.
			int ret = m_GvoiceEngine.QuitRoom(_kRoomName, m_nTimeOutms);
			if (ret == 0) {
				//here should remove callback, waiting notification
				Log.d(TAG, "Waiting Quit room: " + _kRoomName);
			} else {
				Log.d(TAG, "Quit room Failure. The error code is: " + ret);
				CGVCallback(EVENT_QuitRoom, ret, "");
			}
		}
	}
	
	/**
	 * 打开mic，采集当前的麦上语音并发送至所在语音频道
	 */
	public static void OpenMic() {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			// Unlike room requests, mic and speaker calls report both outcomes at once through
			// their own event, and CloseMic, OpenSpeaker and CloseSpeaker follow this same
			// pattern.
			int ret = m_GvoiceEngine.OpenMic();
			if (ret == 0) {
				Log.d(TAG, "Open mic Success. The result is: " + ret);
			} else {
				Log.d(TAG, "Open mic Failure. The error code is: " + ret);
			}
			CGVCallback(EVENT_OpenMic, ret, "");
		}
	}
	
	/**
	 * 关闭MIC后无法采集语音并发送到语音频道
	 */
	public static void CloseMic() {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			int ret =  m_GvoiceEngine.CloseMic();
			if (ret == 0) {
				Log.d(TAG, "Close mic Success. The result is: " + ret);
			} else {
				Log.d(TAG, "Close mic Failure. The error code is: " + ret);
			}
			CGVCallback(EVENT_CloseMic, ret, "");
		}
	}
	
	/**
	 * 开启扬声器播放实时语音
	 */
	public static void OpenSpeaker() {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			int ret = m_GvoiceEngine.OpenSpeaker();
			if (ret == 0) {
				Log.d(TAG, "Open speaker Success. The result is: " + ret);
			} else {
				Log.d(TAG, "Open speaker Failure. The error code is: " + ret);
			}
			CGVCallback(EVENT_OpenSpeaker, ret, "");
		}
	}
	
	/**
	 * 关闭扬声器
	 */
	public static void CloseSpeaker() {
		if (PermissionCheck() && isEngineInit() && isRealTimeMode()) {
			int ret = m_GvoiceEngine.CloseSpeaker();
			if (ret == 0) {
				Log.d(TAG, "Close speaker Success. The result is " + ret);
			} else {
				Log.d(TAG, "Close speaker Failure. The error code is: " + ret);
			}
			CGVCallback(EVENT_CloseSpeaker, ret, "");
		}
	}
}
