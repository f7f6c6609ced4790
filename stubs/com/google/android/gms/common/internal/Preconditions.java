/*
 * Stand-in for com.google.android.gms.common.internal.Preconditions (play-services-basement, not
 * served at the version firebase-common's zzh needs): a(reference) is checkNotNull.
 */
package com.google.android.gms.common.internal;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
