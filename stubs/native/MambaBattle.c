/*
 * Stand-in for the native game engine libMambaBattle.so (the engine is not rebuilt here).
 * It implements the JNI methods of OrionAdapter and ShopController and reports each call as one
 * line on System.out, so that runs and tests read what the engine received.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *line)
{
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass printStreamClass = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStreamClass, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static jobject callObject(JNIEnv *env, jobject target, const char *name, const char *signature)
{
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, signature);
    return (*env)->CallObjectMethod(env, target, method);
}

static jint callInt(JNIEnv *env, jobject target, const char *name)
{
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, "()I");
    return (*env)->CallIntMethod(env, target, method);
}

static void reportWithString(JNIEnv *env, const char *prefix, jstring value)
{
    char line[512];
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(line, sizeof line, "%s%s", prefix, chars ? chars : "null");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, value, chars);
    report(env, line);
}

JNIEXPORT jboolean JNICALL Java_net_pelrira_orion_OrionAdapter_setup(JNIEnv *env, jobject self,
        jobject nativeServicesAdapter, jobject deviceConfig, jint orientation)
{
    char line[1024];
    jstring language = callObject(env, deviceConfig, "getLanguage", "()Ljava/lang/String;");
    jstring dataDir = callObject(env, deviceConfig, "getGameDataDir", "()Ljava/lang/String;");
    jstring uniqueId = callObject(env, deviceConfig, "getUniqueID", "()Ljava/lang/String;");
    const char *languageChars = (*env)->GetStringUTFChars(env, language, NULL);
    const char *dataDirChars = (*env)->GetStringUTFChars(env, dataDir, NULL);
    const char *uniqueIdChars = (*env)->GetStringUTFChars(env, uniqueId, NULL);
    snprintf(line, sizeof line, "engine setup language=%s width=%d height=%d dataDir=%s id=%s orientation=%d services=%s",
             languageChars, callInt(env, deviceConfig, "getWidth"), callInt(env, deviceConfig, "getHeight"),
             dataDirChars, uniqueIdChars, orientation, nativeServicesAdapter ? "yes" : "no");
    (*env)->ReleaseStringUTFChars(env, language, languageChars);
    (*env)->ReleaseStringUTFChars(env, dataDir, dataDirChars);
    (*env)->ReleaseStringUTFChars(env, uniqueId, uniqueIdChars);
    report(env, line);
    return JNI_TRUE;
}

/* Reports the frame count, the back flag and each touch as id:x,y. */
JNIEXPORT void JNICALL Java_net_pelrira_orion_OrionAdapter_step(JNIEnv *env, jobject self, jobject frames, jboolean backPressed)
{
    char line[1024];
    int length = 0;
    jint count = callInt(env, frames, "size");
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, frames), "get", "(I)Ljava/lang/Object;");
    length += snprintf(line, sizeof line, "engine step frames=%d back=%s", count, backPressed ? "true" : "false");
    for (jint i = 0; i < count; i++)
    {
        jobject frame = (*env)->CallObjectMethod(env, frames, get, i);
        jclass frameClass = (*env)->GetObjectClass(env, frame);
        jmethodID hasTouch = (*env)->GetMethodID(env, frameClass, "hasTouch", "(I)Z");
        jmethodID getX = (*env)->GetMethodID(env, frameClass, "getX", "(I)F");
        jmethodID getY = (*env)->GetMethodID(env, frameClass, "getY", "(I)F");
        for (jint id = 0; id < 4 && length < (int) sizeof line - 64; id++)
        {
            if ((*env)->CallBooleanMethod(env, frame, hasTouch, id))
            {
                length += snprintf(line + length, sizeof line - length, " touch=%d:%.0f,%.0f", id,
                                   (*env)->CallFloatMethod(env, frame, getX, id),
                                   (*env)->CallFloatMethod(env, frame, getY, id));
            }
        }
    }
    report(env, line);
}

JNIEXPORT void JNICALL Java_net_pelrira_orion_OrionAdapter_shutdown(JNIEnv *env, jobject self)
{
    report(env, "engine shutdown");
}

JNIEXPORT void JNICALL Java_net_pelrira_orion_OrionAdapter_onOrientationChanged(JNIEnv *env, jobject self, jint orientation)
{
    char line[64];
    snprintf(line, sizeof line, "engine orientation=%d", orientation);
    report(env, line);
}

JNIEXPORT void JNICALL Java_net_pelrira_orion_nativeServices_shop_ShopController_onInAppAvailabilityReceived(JNIEnv *env, jobject self, jboolean isAvailable)
{
    report(env, isAvailable ? "engine shop available=true" : "engine shop available=false");
}

JNIEXPORT void JNICALL Java_net_pelrira_orion_nativeServices_shop_ShopController_onInAppPurchaseFailed(JNIEnv *env, jobject self, jstring productId)
{
    reportWithString(env, "engine shop purchaseFailed=", productId);
}

JNIEXPORT void JNICALL Java_net_pelrira_orion_nativeServices_shop_ShopController_onInAppPurchaseSucceeded(JNIEnv *env, jobject self, jstring productId)
{
    reportWithString(env, "engine shop purchaseSucceeded=", productId);
}

JNIEXPORT void JNICALL Java_net_pelrira_orion_nativeServices_shop_ShopController_onShopClosed(JNIEnv *env, jobject self)
{
    report(env, "engine shop closed");
}
