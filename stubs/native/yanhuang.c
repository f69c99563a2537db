/*
 * Stand-in for the game's native library libyanhuang.so (the Cocos2d-x engine and the game's
 * scripts, built from the game's own sources, not in this repository). It only binds the native
 * methods the Java shell calls back into: each call is recorded as the system property
 * "yanhuang.<Name>" (the value as a string, "" for PayFail and for a null string) and printed as
 * "yanhuang: <Name>(<value>)".
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *name, const char *value)
{
    char key[64];
    jclass system;
    jmethodID setProperty;
    jstring jkey;
    jstring jvalue;

    snprintf(key, sizeof(key), "yanhuang.%s", name);
    system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        return;
    }
    setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (setProperty == NULL) {
        return;
    }
    jkey = (*env)->NewStringUTF(env, key);
    jvalue = (*env)->NewStringUTF(env, value);
    if (jkey == NULL || jvalue == NULL) {
        return;
    }
    (*env)->CallStaticObjectMethod(env, system, setProperty, jkey, jvalue);
    (*env)->DeleteLocalRef(env, jkey);
    (*env)->DeleteLocalRef(env, jvalue);
    (*env)->DeleteLocalRef(env, system);

    printf("yanhuang: %s(%s)\n", name, value);
    fflush(stdout);
}

static void recordString(JNIEnv *env, const char *name, jstring value)
{
    const char *chars;

    if (value == NULL) {
        record(env, name, "");
        return;
    }
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars == NULL) {
        return;
    }
    record(env, name, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL
Java_com_misarel_xiawang_uc_GspBridge_PaySucc(JNIEnv *env, jclass cls, jstring result)
{
    recordString(env, "PaySucc", result);
}

JNIEXPORT void JNICALL
Java_com_misarel_xiawang_uc_GspBridge_PayAbort(JNIEnv *env, jclass cls, jstring result)
{
    recordString(env, "PayAbort", result);
}

JNIEXPORT void JNICALL
Java_com_misarel_xiawang_uc_GspBridge_PayPending(JNIEnv *env, jclass cls, jstring result)
{
    recordString(env, "PayPending", result);
}

JNIEXPORT void JNICALL
Java_com_misarel_xiawang_uc_GspBridge_PayFail(JNIEnv *env, jclass cls)
{
    record(env, "PayFail", "");
}

JNIEXPORT void JNICALL
Java_com_misarel_xiawang_uc_YanhuangActivity_extractorOldApkCallBack(JNIEnv *env, jclass cls, jint state)
{
    char value[16];

    snprintf(value, sizeof(value), "%d", (int) state);
    record(env, "extractorOldApkCallBack", value);
}
