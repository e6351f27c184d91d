/*
 * Stand-in for the game's native library libxlsdk.so. Each native method of JXLSDKMgr and
 * GVoiceSDK hands its call to com.unity3d.player.UnityPlayer.UnitySendMessage: object is the
 * Java class, method the native method's name, message the arguments joined by '|'.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

static void append(char **buf, size_t *len, const char *s) {
    size_t n = strlen(s);
    int first = *buf == NULL;
    *buf = realloc(*buf, *len + n + 2);
    if (!first) (*buf)[(*len)++] = '|';
    memcpy(*buf + *len, s, n + 1);
    *len += n;
}

static void append_str(JNIEnv *env, char **buf, size_t *len, jstring s) {
    if (s == NULL) { append(buf, len, ""); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    append(buf, len, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void append_num(char **buf, size_t *len, const char *fmt, double v) {
    char tmp[64];
    snprintf(tmp, sizeof tmp, fmt, v);
    append(buf, len, tmp);
}

static void send(JNIEnv *env, const char *object, const char *method, char *msg) {
    jclass cls = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "UnitySendMessage",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    jstring o = (*env)->NewStringUTF(env, object);
    jstring m = (*env)->NewStringUTF(env, method);
    jstring s = (*env)->NewStringUTF(env, msg ? msg : "");
    (*env)->CallStaticVoidMethod(env, cls, mid, o, m, s);
    free(msg);
}

#define MGR(name) Java_com_dalrovel_sdk_ibridge_JXLSDKMgr_##name
#define START char *b = NULL; size_t l = 0;

JNIEXPORT void JNICALL MGR(CInit)(JNIEnv *e, jclass c, jstring a) { START append_str(e, &b, &l, a); send(e, "JXLSDKMgr", "CInit", b); }
JNIEXPORT void JNICALL MGR(CGetLoginData)(JNIEnv *e, jclass c, jstring a, jstring t) { START append_str(e, &b, &l, a); append_str(e, &b, &l, t); send(e, "JXLSDKMgr", "CGetLoginData", b); }
JNIEXPORT void JNICALL MGR(CFirstViewFinish)(JNIEnv *e, jclass c, jstring a, jint n) { START append_str(e, &b, &l, a); append_num(&b, &l, "%.0f", n); send(e, "JXLSDKMgr", "CFirstViewFinish", b); }
JNIEXPORT void JNICALL MGR(CAgreeViewOKCB)(JNIEnv *e, jclass c) { send(e, "JXLSDKMgr", "CAgreeViewOKCB", NULL); }
JNIEXPORT void JNICALL MGR(CFloatBallHideCallBack)(JNIEnv *e, jclass c) { send(e, "JXLSDKMgr", "CFloatBallHideCallBack", NULL); }
JNIEXPORT void JNICALL MGR(CGetFBLogined)(JNIEnv *e, jclass c) { send(e, "JXLSDKMgr", "CGetFBLogined", NULL); }
JNIEXPORT void JNICALL MGR(CGetFBLogout)(JNIEnv *e, jclass c) { send(e, "JXLSDKMgr", "CGetFBLogout", NULL); }
JNIEXPORT void JNICALL MGR(CGetFBInviteData)(JNIEnv *e, jclass c, jstring a) { START append_str(e, &b, &l, a); send(e, "JXLSDKMgr", "CGetFBInviteData", b); }
JNIEXPORT void JNICALL MGR(CIAPPurchaseSuccess)(JNIEnv *e, jclass c, jstring a, jstring p) { START append_str(e, &b, &l, a); append_str(e, &b, &l, p); send(e, "JXLSDKMgr", "CIAPPurchaseSuccess", b); }
JNIEXPORT void JNICALL MGR(CIAPPurchaseFail)(JNIEnv *e, jclass c, jstring a) { START append_str(e, &b, &l, a); send(e, "JXLSDKMgr", "CIAPPurchaseFail", b); }
JNIEXPORT void JNICALL MGR(CIAPConsumeSuccess)(JNIEnv *e, jclass c, jstring a) { START append_str(e, &b, &l, a); send(e, "JXLSDKMgr", "CIAPConsumeSuccess", b); }
JNIEXPORT void JNICALL MGR(CIAPConsumeFail)(JNIEnv *e, jclass c, jstring a) { START append_str(e, &b, &l, a); send(e, "JXLSDKMgr", "CIAPConsumeFail", b); }
JNIEXPORT void JNICALL MGR(CAgeViewQuotaCB)(JNIEnv *e, jclass c, jstring a, jstring p) { START append_str(e, &b, &l, a); append_str(e, &b, &l, p); send(e, "JXLSDKMgr", "CAgeViewQuotaCB", b); }
JNIEXPORT void JNICALL MGR(CBatteryStateCB)(JNIEnv *e, jclass c, jint s, jfloat p) { START append_num(&b, &l, "%.0f", s); append_num(&b, &l, "%g", p); send(e, "JXLSDKMgr", "CBatteryStateCB", b); }
JNIEXPORT void JNICALL MGR(CNetworkStateCB)(JNIEnv *e, jclass c, jint t, jint s) { START append_num(&b, &l, "%.0f", t); append_num(&b, &l, "%.0f", s); send(e, "JXLSDKMgr", "CNetworkStateCB", b); }
JNIEXPORT void JNICALL MGR(CNotifyResume)(JNIEnv *e, jclass c) { send(e, "JXLSDKMgr", "CNotifyResume", NULL); }
JNIEXPORT void JNICALL MGR(CNotifyPause)(JNIEnv *e, jclass c) { send(e, "JXLSDKMgr", "CNotifyPause", NULL); }
JNIEXPORT void JNICALL MGR(COtherEvents)(JNIEnv *e, jclass c, jstring a, jstring d) { START append_str(e, &b, &l, a); append_str(e, &b, &l, d); send(e, "JXLSDKMgr", "COtherEvents", b); }

#define GV(name) Java_com_dalrovel_sdk_ibridge_GVoiceSDK_##name
JNIEXPORT void JNICALL GV(CInit)(JNIEnv *e, jclass c) { send(e, "GVoiceSDK", "CInit", NULL); }
JNIEXPORT void JNICALL GV(CGVCallback)(JNIEnv *e, jclass c, jstring ev, jint n, jstring info) { START append_str(e, &b, &l, ev); append_num(&b, &l, "%.0f", n); append_str(e, &b, &l, info); send(e, "GVoiceSDK", "CGVCallback", b); }
