#include <jni.h>

/* MainActivity.stringFromJNI() */
JNIEXPORT jstring JNICALL
Java_com_alnenia_eye_ui_MainActivity_stringFromJNI(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "Hello from JNI !");
}
