/*
 * init stores a Context that getError and the no-arg Error constructor both use for message
 * strings, so it must run first. getError switches on the Retrofit failure kind. For HTTP failures
 * it prefers the error object the server put in the body over a generic status message. Inside
 * this class, Error means the nested type, not java.lang.Error.
 */
package com.gartavia.app.helper;

import android.content.Context;

import com.gartavia.app.R;

import retrofit.RetrofitError;

/**
 * Turns a failed server call into an Error for the user: the server's error body
 * {"err":code,"des":text} when it sent one, else a description of the kind of failure.
 */
public class ErrorManager {

    private static Context context;

    private ErrorManager() {
    }

    public static void init(Context context) {
        ErrorManager.context = context;
    }

    public static Error getError(RetrofitError retrofitError) {
        switch (retrofitError.getKind()) {
            case NETWORK:
                return new Error("network", context.getString(R.string.error_network));
            case HTTP:
                // The status is read before parsing so the fallback can still name it; for
                // example, 503 gives the code "http_503".
                final int status = retrofitError.getResponse().getStatus();
                try {
                    // A non-JSON or mismatched body makes getBodyAs throw; both that and a null
                    // result fall through to the status-based error.
                    final Error error = (Error) retrofitError.getBodyAs(Error.class);
                    if (error != null) {
                        return error;
                    }
                } catch (RuntimeException e) {
                    // The body is not an error object; the status tells what failed.
                }
                return new Error("http_" + status, context.getString(R.string.error_server, status));
            case CONVERSION:
                return new Error("conversion", context.getString(R.string.error_conversion));
            // Also covers the UNEXPECTED kind.
            default:
                return new Error("unexpected", context.getString(R.string.error_unknown));
        }
    }

    /**
     * err is a code the app may compare ("user_already_exists"), des the text shown to the user.
     * Keys missing from a server body keep the defaults of the no-arg constructor.
     */
    public static class Error {

        private String err = "unknown";
        private String des;

        public Error() {
            this(context.getString(R.string.error_unknown));
        }

        /**
         * Keeps err at "unknown"; only getError sets a specific code.
         */
        public Error(String des) {
            this.des = des;
        }

        private Error(String err, String des) {
            this.err = err;
            this.des = des;
        }

        public String getErr() {
            return err;
        }

        public String getDes() {
            return des;
        }

        @Override
        public String toString() {
            return "Error{err='" + err + "', des='" + des + "'}";
        }
    }
}
