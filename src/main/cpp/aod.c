/*
 * libAod: the native side of NativeTools and of the hook classes in aod/hook. It keeps the AOD
 * settings, hooks SystemUI through XposedHelpers, and runs the hooked methods again on the main
 * looper through the DozeTriggersRunnable classes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* The SystemUI methods that are hooked. */
#define NOTIFICATION_CLASS "com.android.systemui.doze.DozeTriggers"
#define NOTIFICATION_METHOD "onNotification"
#define DOZING_CLASS_Q "com.android.systemui.statusbar.phone.StatusBar$DozeServiceHost"
#define DOZING_CLASS_R "com.android.systemui.statusbar.phone.DozeServiceHost"
#define DOZING_METHOD "startDozing"
#define LOOP_ANIMATION_CLASS "com.oneplus.aod.OpAodDisplayViewManager"
#define LOOP_ANIMATION_METHOD "startLoopAnimation"

#define HOOK_PACKAGE "com/torlanex/optheme/sdk/aod/hook/"
#define PARAM "Lde/robv/android/xposed/XC_MethodHook$MethodHookParam;"
#define LPPARAM "Lde/robv/android/xposed/callbacks/XC_LoadPackage$LoadPackageParam;"
#define DEFAULT_PULSE_DURATION 3000

static jint aod_notification_count;
static jint aod_count_q;
static jint aod_count_r;
static jlong aod_count_time_q;
static jlong aod_count_time_r;

/* The native state of a hook object, kept in its handle field. */
typedef struct {
    jint remaining;
    jlong interval;
} instance_t;

static instance_t *instance_of(JNIEnv *env, jobject object)
{
    jfieldID handle = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), "handle", "J");
    return (instance_t *) (intptr_t) (*env)->GetLongField(env, object, handle);
}

static void hook(JNIEnv *env, jobject lpparam, const char *class_name, const char *method_name,
                 jobjectArray parameter_types_and_callback)
{
    jclass lpparam_class = (*env)->GetObjectClass(env, lpparam);
    jobject class_loader = (*env)->GetObjectField(env, lpparam,
            (*env)->GetFieldID(env, lpparam_class, "classLoader", "Ljava/lang/ClassLoader;"));
    jclass helpers = (*env)->FindClass(env, "de/robv/android/xposed/XposedHelpers");
    jmethodID find_and_hook = (*env)->GetStaticMethodID(env, helpers, "findAndHookMethod",
            "(Ljava/lang/String;Ljava/lang/ClassLoader;Ljava/lang/String;[Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, helpers, find_and_hook, (*env)->NewStringUTF(env, class_name),
            class_loader, (*env)->NewStringUTF(env, method_name), parameter_types_and_callback);
}

/* The hooked method's parameter types, then the callback. */
static jobjectArray types_and_callback(JNIEnv *env, jclass type, jobject callback)
{
    jobjectArray array = (*env)->NewObjectArray(env, type ? 2 : 1,
            (*env)->FindClass(env, "java/lang/Object"), NULL);
    if (type) (*env)->SetObjectArrayElement(env, array, 0, type);
    (*env)->SetObjectArrayElement(env, array, type ? 1 : 0, callback);
    return array;
}

static void post_delayed(JNIEnv *env, jobject runnable, jlong delay)
{
    jclass looper = (*env)->FindClass(env, "android/os/Looper");
    jobject main_looper = (*env)->CallStaticObjectMethod(env, looper,
            (*env)->GetStaticMethodID(env, looper, "getMainLooper", "()Landroid/os/Looper;"));
    jclass handler_class = (*env)->FindClass(env, "android/os/Handler");
    jobject handler = (*env)->NewObject(env, handler_class,
            (*env)->GetMethodID(env, handler_class, "<init>", "(Landroid/os/Looper;)V"), main_looper);
    (*env)->CallBooleanMethod(env, handler,
            (*env)->GetMethodID(env, handler_class, "postDelayed", "(Ljava/lang/Runnable;J)Z"),
            runnable, delay);
}

static void invoke_original(JNIEnv *env, jobject param)
{
    jclass param_class = (*env)->GetObjectClass(env, param);
    jobject method = (*env)->GetObjectField(env, param,
            (*env)->GetFieldID(env, param_class, "method", "Ljava/lang/reflect/Member;"));
    jobject this_object = (*env)->GetObjectField(env, param,
            (*env)->GetFieldID(env, param_class, "thisObject", "Ljava/lang/Object;"));
    jobject args = (*env)->GetObjectField(env, param,
            (*env)->GetFieldID(env, param_class, "args", "[Ljava/lang/Object;"));
    jclass bridge = (*env)->FindClass(env, "de/robv/android/xposed/XposedBridge");
    (*env)->CallStaticObjectMethod(env, bridge, (*env)->GetStaticMethodID(env, bridge,
            "invokeOriginalMethod",
            "(Ljava/lang/reflect/Member;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"),
            method, this_object, args);
}

/* Runs the hooked method's original again count times, interval ms apart. */
static void repeat(JNIEnv *env, const char *runnable_class, jobject param, jobject lpparam,
                   jint count, jlong interval)
{
    jclass runnable_type = (*env)->FindClass(env, runnable_class);
    jobject runnable = (*env)->NewObject(env, runnable_type,
            (*env)->GetMethodID(env, runnable_type, "<init>", "(" PARAM LPPARAM ")V"), param, lpparam);
    if ((*env)->ExceptionCheck(env)) return;
    instance_t *instance = instance_of(env, runnable);
    instance->remaining = count;
    instance->interval = interval;
    post_delayed(env, runnable, interval);
}

static void run(JNIEnv *env, jobject thiz, jobject param, jlong handle)
{
    instance_t *instance = (instance_t *) (intptr_t) handle;
    invoke_original(env, param);
    if ((*env)->ExceptionCheck(env)) return;
    if (--instance->remaining > 0) {
        post_delayed(env, thiz, instance->interval);
    } else {
        /* Done: clone() releases the native state. */
        (*env)->CallObjectMethod(env, thiz, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
                "clone", "()Ljava/lang/Object;"));
    }
}

static jlong pulse_duration(JNIEnv *env)
{
    jclass config_class = (*env)->FindClass(env, "com/torlanex/optheme/sdk/Config");
    jobject config = (*env)->GetStaticObjectField(env, config_class, (*env)->GetStaticFieldID(env,
            config_class, "INSTANCE", "Lcom/torlanex/optheme/sdk/Config;"));
    jobject aod_config = (*env)->CallObjectMethod(env, config, (*env)->GetMethodID(env, config_class,
            "getAodConfig", "()Lcom/torlanex/optheme/sdk/aod/entity/AodConfig;"));
    jint time = (*env)->CallIntMethod(env, aod_config, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, aod_config), "getAodNotificationCountTime", "()I"));
    return time == 0 ? DEFAULT_PULSE_DURATION : time;
}

/* NativeTools */

#define NATIVE_TOOLS(name) JNICALL Java_com_torlanex_optheme_sdk_NativeTools_##name

JNIEXPORT void NATIVE_TOOLS(changeAodNotification)(JNIEnv *env, jobject thiz, jint count)
{
    aod_notification_count = count;
}

JNIEXPORT void NATIVE_TOOLS(changeAodCountQ)(JNIEnv *env, jobject thiz, jint count)
{
    aod_count_q = count;
}

JNIEXPORT void NATIVE_TOOLS(changeAodCountR)(JNIEnv *env, jobject thiz, jint count)
{
    aod_count_r = count;
}

JNIEXPORT void NATIVE_TOOLS(changeAodCountTimeQ)(JNIEnv *env, jobject thiz, jlong time)
{
    aod_count_time_q = time;
}

JNIEXPORT void NATIVE_TOOLS(changeAodCountTimeR)(JNIEnv *env, jobject thiz, jlong time)
{
    aod_count_time_r = time;
}

JNIEXPORT void NATIVE_TOOLS(AodNotificationFrequencyMethod)(JNIEnv *env, jobject thiz,
        jobject lpparam, jobject callback)
{
    hook(env, lpparam, NOTIFICATION_CLASS, NOTIFICATION_METHOD,
         types_and_callback(env, (*env)->FindClass(env, "java/lang/Runnable"), callback));
}

JNIEXPORT void NATIVE_TOOLS(AodLoopAnimationMethodQ)(JNIEnv *env, jobject thiz, jobject lpparam,
        jobject callback)
{
    hook(env, lpparam, DOZING_CLASS_Q, DOZING_METHOD, types_and_callback(env, NULL, callback));
}

JNIEXPORT void NATIVE_TOOLS(AodLoopAnimationMethodR)(JNIEnv *env, jobject thiz, jobject lpparam,
        jobject callback)
{
    hook(env, lpparam, DOZING_CLASS_R, DOZING_METHOD, types_and_callback(env, NULL, callback));
}

JNIEXPORT void NATIVE_TOOLS(AodRemoveLoopAnimationMethod)(JNIEnv *env, jobject thiz,
        jobject lpparam, jobjectArray parameter_types_and_callback)
{
    hook(env, lpparam, LOOP_ANIMATION_CLASS, LOOP_ANIMATION_METHOD, parameter_types_and_callback);
}

/* The hook classes' native state */

#define INSTANCE(class) \
    JNIEXPORT jlong JNICALL Java_com_torlanex_optheme_sdk_aod_hook_##class##_00024Companion_newInstance( \
            JNIEnv *env, jobject companion) \
    { \
        return (jlong) (intptr_t) calloc(1, sizeof(instance_t)); \
    } \
    JNIEXPORT void JNICALL Java_com_torlanex_optheme_sdk_aod_hook_##class##_deleteInstance( \
            JNIEnv *env, jobject thiz) \
    { \
        free(instance_of(env, thiz)); \
    }

INSTANCE(AodNotificationFrequency)
INSTANCE(AodLoopAnimationQ)
INSTANCE(AodLoopAnimationR)
INSTANCE(AodRemoveLoopAnimationQ)
INSTANCE(AodRemoveLoopAnimationR)
INSTANCE(DozeTriggersRunnable)
INSTANCE(DozeTriggersRunnableQ)
INSTANCE(DozeTriggersRunnableR)

#define HOOK(name) JNICALL Java_com_torlanex_optheme_sdk_aod_hook_##name

/* A notification pulses count times, one pulse duration apart; 0 keeps the stock single pulse. */
JNIEXPORT void HOOK(AodNotificationFrequency_replaceHookedMethod)(JNIEnv *env, jobject thiz,
        jobject param, jobject lpparam)
{
    invoke_original(env, param);
    if (!(*env)->ExceptionCheck(env) && aod_notification_count > 1) {
        repeat(env, HOOK_PACKAGE "DozeTriggersRunnable", param, lpparam,
               aod_notification_count - 1, pulse_duration(env));
    }
}

/* After the AOD shows, it shows again aodCount times, aodCountTime ms apart. */
JNIEXPORT void HOOK(AodLoopAnimationQ_afterHookedMethod)(JNIEnv *env, jobject thiz, jobject param,
        jobject lpparam)
{
    if (aod_count_q > 0) {
        repeat(env, HOOK_PACKAGE "DozeTriggersRunnableQ", param, lpparam, aod_count_q, aod_count_time_q);
    }
}

JNIEXPORT void HOOK(AodLoopAnimationR_afterHookedMethod)(JNIEnv *env, jobject thiz, jobject param,
        jobject lpparam)
{
    if (aod_count_r > 0) {
        repeat(env, HOOK_PACKAGE "DozeTriggersRunnableR", param, lpparam, aod_count_r, aod_count_time_r);
    }
}

/* SystemUI's own loop animation is skipped, so that only the custom loop runs. */
static void skip_original(JNIEnv *env, jobject param)
{
    (*env)->CallVoidMethod(env, param, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, param),
            "setResult", "(Ljava/lang/Object;)V"), NULL);
}

JNIEXPORT void HOOK(AodRemoveLoopAnimationQ_beforeHookedMethod)(JNIEnv *env, jobject thiz,
        jobject param, jobject lpparam)
{
    skip_original(env, param);
}

JNIEXPORT void HOOK(AodRemoveLoopAnimationR_beforeHookedMethod)(JNIEnv *env, jobject thiz,
        jobject param, jobject lpparam)
{
    skip_original(env, param);
}

JNIEXPORT void HOOK(DozeTriggersRunnable_run)(JNIEnv *env, jobject thiz, jobject param,
        jobject lpparam, jlong handle)
{
    run(env, thiz, param, handle);
}

JNIEXPORT void HOOK(DozeTriggersRunnableQ_run)(JNIEnv *env, jobject thiz, jobject param,
        jobject lpparam, jlong handle)
{
    run(env, thiz, param, handle);
}

JNIEXPORT void HOOK(DozeTriggersRunnableR_run)(JNIEnv *env, jobject thiz, jobject param,
        jobject lpparam, jlong handle)
{
    run(env, thiz, param, handle);
}
