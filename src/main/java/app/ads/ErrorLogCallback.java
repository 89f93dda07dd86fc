/*
 * Singleton r33 callback that casts its argument to an Exception, passes it to kf0.e with an empty
 * message, and returns null.
 */
package app.ads;

import com.google.android.gms.internal.ads.kf0;
import com.google.android.gms.internal.ads.r33;

import java.util.List;

/**
 * Logs the given exception.
 */
public final class ErrorLogCallback implements r33 {

    public static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    private ErrorLogCallback() {
    }

    @Override
    public final Object a(Object o) {
        // An argument that is not an Exception makes this cast throw ClassCastException.
        Exception e = (Exception) o;
        List list = AdLogs.entries;
        kf0.e("", e);
        return null;
    }
}
