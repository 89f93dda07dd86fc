/*
 * Holds one immutable visibility int and implements VisibilityStatus. Its static computeEquals,
 * computeHashCode and computeToString accept any VisibilityStatus, and VisibilityStatusBuffer
 * calls them too, so entities and buffers agree on equality and hashing. Parcelling goes through
 * VisibilityStatusCreator in both directions.
 */
package app.games.visibility;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import internal.GamesAbstractSafeParcelable;

/**
 * Safe parcelable for VisibilityStatus data.
 */

public final class VisibilityStatusEntity extends GamesAbstractSafeParcelable implements VisibilityStatus {

    public static final Parcelable.Creator<VisibilityStatusEntity> CREATOR = new VisibilityStatusCreator();
    private final int visibility;

    public VisibilityStatusEntity (int visibility) {
        this.visibility = visibility;
    }

    /**
     * Copies the value out of any VisibilityStatus, such as a DataHolder-backed buffer, so the
     * entity no longer depends on its source.
     */
    public VisibilityStatusEntity (VisibilityStatus visibilityStatus) {
        this.visibility = visibilityStatus.getVisibility();
    }

    static int computeHashCode(VisibilityStatus status) {
        return Objects.hashCode(status.getVisibility());
    }

    static String computeToString(VisibilityStatus status) {
        Objects.ToStringHelper helper = Objects.toStringHelper(status);
        helper.add("FriendsListVisibilityStatus", Integer.valueOf(status.getVisibility()));
        return helper.toString();
    }

    /**
     * Any VisibilityStatus with the same visibility is equal, whatever its class: an entity
     * holding 2 equals a buffer whose row holds 2. A null obj fails the instanceof check and
     * returns false.
     */
    static boolean computeEquals(VisibilityStatus status, Object obj) {
        if (!(obj instanceof VisibilityStatus)) {
            return false;
        }
        if (obj == status) {
            return true;
        }
        VisibilityStatus visibilityStatus = (VisibilityStatus) obj;
        return visibilityStatus.getVisibility() == status.getVisibility();
    }

    @Override
    public final Object freeze() {
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        return computeEquals(this, obj);
    }

    @Override
    public final int hashCode() {
        return computeHashCode(this);
    }

    @Override
    public final int getVisibility() {
        return visibility;
    }

    @Override
    public final String toString() {
        return computeToString(this);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        VisibilityStatusCreator.writeEntity(this, parcel, i);
    }
}
