/*
 * Rebuilds a StringPair from a Parcel: reads the object header's end, then assigns fields 1 and 2
 * to first and second and skips any other id.
 */
package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import g4.ParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
  @Override 
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectHeader(parcel);
    String first = null;
    // Either string stays null if its field is absent.
    String second = null;
    while(parcel.dataPosition() < end) {
      int header = ParcelReader.readFieldHeader(parcel);
      switch(ParcelReader.getFieldId(header)) {
        case 1:
          first = ParcelReader.readString(parcel, header);

          break;
        case 2:
          second = ParcelReader.readString(parcel, header);

          break;
        default:
          ParcelReader.skipField(parcel, header);
      }
    }

    // Checks that the read position has reached the header's end before the pair is built.
    ParcelReader.ensureAtEnd(parcel, end);
    return new StringPair(first, second);
  }

  @Override 
  public final Object[] newArray(int size) {
    return new StringPair[size];
  }
}
