/*
 * Holds two strings and writes them to a Parcel as fields 1 and 2 between beginObjectHeader and
 * finishObjectHeader, the same ids StringPairCreator reads back.
 */
package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import g4.AbstractParcelable;
import g4.ParcelWriter;

public final class StringPair extends AbstractParcelable {
  public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

  private final String first;
  private final String second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int headerPosition = ParcelWriter.beginObjectHeader(dest);
    // Both strings are written with the same false flag.
    ParcelWriter.writeString(dest, 1, first, false);
    ParcelWriter.writeString(dest, 2, second, false);
    ParcelWriter.finishObjectHeader(dest, headerPosition);
  }
}
