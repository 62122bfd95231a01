/* The build settings behind ApiController's natives: API_URL and API_KEY are given by the build (pom.xml). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_gardera_nameartmaker_api_ApiController_getApiUrl(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, API_URL);
}

JNIEXPORT jstring JNICALL Java_com_gardera_nameartmaker_api_ApiController_getYoutubeApiKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, API_KEY);
}
