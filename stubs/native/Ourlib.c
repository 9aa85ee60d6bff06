/*
 * Stand-in for the native licence library Ourlib (the real one can't be had here). It grants
 * nothing, ever: every function returns 0 or an empty string and sets nothing, so the program
 * runs unlicensed, as its own code handles that state.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_Ourlib_setMax(JNIEnv *env, jobject self, jstring user) { return 0; }
JNIEXPORT jint JNICALL Java_Ourlib_setName(JNIEnv *env, jobject self, jint i, jstring name) { return 0; }
JNIEXPORT jint JNICALL Java_Ourlib_Start(JNIEnv *env, jobject self, jobject util, jstring user, jint dd) { return 0; }
JNIEXPORT void JNICALL Java_Ourlib_OLcheck(JNIEnv *env, jobject self, jobject util, jstring dd) {}
JNIEXPORT void JNICALL Java_Ourlib_JStart(JNIEnv *env, jobject self, jobject util, jint dd) {}
JNIEXPORT jint JNICALL Java_Ourlib_Modify(JNIEnv *env, jobject self, jstring name, jstring prog, jstring mac, jstring decl) { return 0; }
JNIEXPORT jint JNICALL Java_Ourlib_CheckP(JNIEnv *env, jobject self, jobject util, jstring user) { return 0; }
JNIEXPORT jstring JNICALL Java_Ourlib_getStr(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
