/*
 * Runnable that starts a rewarded-ad load with the stored arguments. An IllegalStateException from
 * the load is reported to the handler from j80.c rather than escaping run.
 */
package r3;

import android.content.Context;

import com.google.android.gms.internal.ads.j80;
import com.google.android.gms.internal.ads.mb0;

import z2.f_2;

/**
 * Loads a rewarded ad and hands the result to the load callback.
 */
public final class e_2 implements Runnable {

  /**
   * These fields hold the constructor arguments for run: the context, ad unit id, request and
   * callback, in that order.
   */
  public final Context f;
  public final String g;
  public final f_2 h;
  public final d_2 i;

  public e_2(
          Context context,
          String adUnitId,
          f_2 adRequest,
          d_2 callback) {
    f = context;
    this.g = adUnitId;
    this.h = adRequest;
    this.i = callback;
  }

  @Override
  public final void run() {
    Context context = f;
    String adUnitId = this.g;
    f_2 adRequest = this.h;
    d_2 callback = this.i;
    try {
      new mb0(context, adUnitId).e(adRequest.a(), callback);
      return;
    } catch (IllegalStateException e) {
      j80.c(context).a(e, "RewardedAd.load");
      return;
    }
  }
}
