// Stand-in for Google Play services (not available here): receives the result of a pending call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
