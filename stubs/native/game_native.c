/*
 * Stand-in for the game's native side (the cocos2d-x C++ game is not part of this project).
 * It implements the JNI functions that the Java layer declares native, writes each call to
 * Android's log under the tag "GameNative", and answers the getters with plain values.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *function, jstring name, jint arg, jstring arg2)
{
    char message[1024];
    const char *nameChars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    const char *arg2Chars = arg2 ? (*env)->GetStringUTFChars(env, arg2, NULL) : NULL;
    snprintf(message, sizeof message, "%s(%s, %d, %s)", function,
             nameChars ? nameChars : "null", (int) arg, arg2Chars ? arg2Chars : "null");
    if (nameChars) (*env)->ReleaseStringUTFChars(env, name, nameChars);
    if (arg2Chars) (*env)->ReleaseStringUTFChars(env, arg2, arg2Chars);

    jclass logClass = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, logClass, info,
                                (*env)->NewStringUTF(env, "GameNative"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_ralvemex_lib_PlatformBridge_callNativeVoid(
        JNIEnv *env, jclass cls, jstring name, jint arg, jstring arg2)
{
    log_call(env, "callNativeVoid", name, arg, arg2);
}

JNIEXPORT jint JNICALL Java_com_ralvemex_lib_PlatformBridge_getNativeInt(
        JNIEnv *env, jclass cls, jstring name, jint arg, jstring arg2)
{
    log_call(env, "getNativeInt", name, arg, arg2);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_ralvemex_lib_PlatformBridge_getNativeString(
        JNIEnv *env, jclass cls, jstring name, jint arg, jstring arg2)
{
    log_call(env, "getNativeString", name, arg, arg2);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_com_ralvemex_lib_PlatformBridge_getNativeBool(
        JNIEnv *env, jclass cls, jstring name, jint arg, jstring arg2)
{
    log_call(env, "getNativeBool", name, arg, arg2);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ralvemex_lib_PlatformBridge_queryNativeEvent(JNIEnv *env, jclass cls)
{
    log_call(env, "queryNativeEvent", NULL, 0, NULL);
}

JNIEXPORT void JNICALL Java_com_ralvemex_lib_ads_AdsGroupController_initNative(JNIEnv *env, jclass cls)
{
    log_call(env, "initNative", NULL, 0, NULL);
}
