/*
 * Serialises a visibility status as a SafeParcel object holding one int in field 1, and reads it
 * back. writeEntity is shared by the entity and the buffer. createFromParcel walks each field
 * header up to the object's end, keeps field 1 and skips the rest, then builds a
 * VisibilityStatusEntity.
 */
package app.games.visibility;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class VisibilityStatusCreator implements Parcelable.Creator<VisibilityStatusEntity> {

    static void writeEntity(VisibilityStatusEntity entity, Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, entity.getVisibility());
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final VisibilityStatusEntity createFromParcel(Parcel parcel) {
        // Stays 0 when the parcel carries no field 1, so an empty object reads as visibility 0.
        int status = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    status = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped rather than rejected, so a parcel with extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new VisibilityStatusEntity(status);
    }

    @Override
    public final VisibilityStatusEntity[] newArray(int i) {
        return new VisibilityStatusEntity[i];
    }
}
