/*
 * Rebuilds a NamedCount from a Parcel by reading the object header's end position and then looping
 * over field headers up to that end. Field 1 sets the name, field 2 sets the count, and any other
 * id is skipped.
 */
package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import g4.ParcelReader;

public final class NamedCountCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String name = null;
    int end = ParcelReader.readObjectHeader(parcel);
    // A missing field leaves name null and count 0.
    int count = 0;
    while(parcel.dataPosition() < end) {
      int header = ParcelReader.readFieldHeader(parcel);
      switch(ParcelReader.getFieldId(header)) {
        case 1:
          name = ParcelReader.readString(parcel, header);

          break;
        case 2:
          count = ParcelReader.readInt(parcel, header);

          break;
        default:
          ParcelReader.skipField(parcel, header);
      }
    }

    // Checks that the read position has reached the header's end.
    ParcelReader.ensureAtEnd(parcel, end);
    return new NamedCount(name, count);
  }

  @Override
  public final Object[] newArray(int size) {
    return new NamedCount[size];
  }
}
