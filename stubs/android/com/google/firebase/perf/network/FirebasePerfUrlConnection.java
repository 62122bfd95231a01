// Stand-in for Firebase Performance: connections are returned as they are, nothing is measured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object wrappedObject) {
        return wrappedObject;
    }
}
