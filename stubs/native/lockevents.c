/*
 * Stand-in for the native profiling agent's lock event methods (LockManager.NativeLockEvents): each
 * hands its arguments to the stand-in thread manager, com.zendeno.agent.ZendeNoThreadManager.
 */
#include <jni.h>

static void record(JNIEnv *env, const char *kind, jobject owner, jobject lock, jlong pointer) {
    jclass manager = (*env)->FindClass(env, "com/zendeno/agent/ZendeNoThreadManager");
    jmethodID method = (*env)->GetStaticMethodID(env, manager, "recordNativeEvent",
            "(Ljava/lang/String;Ljava/lang/Thread;Ljava/lang/Object;J)V");
    (*env)->CallStaticVoidMethod(env, manager, method, (*env)->NewStringUTF(env, kind), owner, lock, pointer);
}

JNIEXPORT void JNICALL Java_com_zendeno_agent_LockManager_00024NativeLockEvents_registerContendedEnter(
        JNIEnv *env, jclass cls, jobject owner, jobject lock, jlong pointer) {
    record(env, "contendedEnter", owner, lock, pointer);
}

JNIEXPORT void JNICALL Java_com_zendeno_agent_LockManager_00024NativeLockEvents_registerWait(
        JNIEnv *env, jclass cls, jobject lock, jlong pointer) {
    record(env, "wait", NULL, lock, pointer);
}

JNIEXPORT void JNICALL Java_com_zendeno_agent_LockManager_00024NativeLockEvents_finished(
        JNIEnv *env, jclass cls, jlong pointer) {
    record(env, "finished", NULL, NULL, pointer);
}

JNIEXPORT void JNICALL Java_com_zendeno_agent_LockManager_00024NativeLockEvents_handleSleep(
        JNIEnv *env, jclass cls, jboolean resumed, jlong pointer) {
    record(env, resumed ? "sleepResumed" : "sleep", NULL, NULL, pointer);
}
