/*
 * Holds a name and a count and writes them to a Parcel as fields 1 and 2 inside an object header,
 * which finishObjectHeader closes at the position that beginObjectHeader returned;
 * NamedCountCreator reads those ids back.
 */
package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import g4.AbstractParcelable;
import g4.ParcelWriter;

public final class NamedCount extends AbstractParcelable {
  /**
   * Android looks up this static field to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<NamedCount> CREATOR = new NamedCountCreator();
  private final String name;
  private final int count;

  public NamedCount(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public final int getCount() {
    return count;
  }

  public final String getName() {
    return name;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int headerPosition = ParcelWriter.beginObjectHeader(dest);
    ParcelWriter.writeString(dest, 1, name, false);
    ParcelWriter.writeInt(dest, 2, count);
    ParcelWriter.finishObjectHeader(dest, headerPosition);
  }
}
