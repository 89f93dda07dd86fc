/*
 * Abstract holder for three adapter accessors; subclasses choose which fn1, tu2 and wb3 instances
 * to return.
 */
package app.ads;

import com.google.android.gms.internal.ads.fn1;
import com.google.android.gms.internal.ads.tu2;
import com.google.android.gms.internal.ads.wb3;

public abstract class AdComponents {
    public abstract fn1 getPrimaryAdapter();
    public abstract tu2 getSecondaryAdapter();
    public abstract wb3 getTertiaryAdapter();
}
