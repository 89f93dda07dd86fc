/*
 * Reads one friends-list visibility value from a row of a DataHolder, using the column name held
 * in a PlayerColumnNames. Equality, hashing and text come from VisibilityStatusEntity's shared
 * helpers, so a buffer and an entity with the same value compare equal. freeze and writeToParcel
 * copy the value into a VisibilityStatusEntity, so what leaves the buffer is a detached copy
 * rather than the row.
 */
package app.games.visibility;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import player.PlayerColumnNames;

/**
 * A DataHolder-backed reference to VisibilityStatus data.
 */
@SuppressLint("ParcelCreator")
public final class VisibilityStatusBuffer extends ResultPopup implements VisibilityStatus {
    /**
     * Supplies the column name used by both hasVisibility and getVisibility.
     */
    private final PlayerColumnNames columns;

    public VisibilityStatusBuffer(DataHolder dataHolder, int i, PlayerColumnNames columnNames) {
        super(dataHolder, i);
        this.columns =  columnNames;
    }

    public final boolean hasVisibility() {
        // Tests the same column that getVisibility reads, and both the column check and the null
        // check must pass.
        return hasColumn(this.columns.friendsListVisibility) && !hasNull(this.columns.friendsListVisibility);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    final public Object freeze() {
        return new VisibilityStatusEntity(this);
    }

    @Override
    public final boolean equals(Object obj) {
        return VisibilityStatusEntity.computeEquals(this, obj);
    }

    @Override
    public final int hashCode() {
        return VisibilityStatusEntity.computeHashCode(this);
    }

    @Override
    public final int getVisibility() {
        return getInteger(this.columns.friendsListVisibility, 0);
    }

    @Override
    public final String toString() {
        return VisibilityStatusEntity.computeToString(this);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The row is copied into an entity first, so the layout written is exactly the one
        // VisibilityStatusCreator reads back: a single int in field 1.
        final VisibilityStatusEntity visibilityStatusEntity = new VisibilityStatusEntity(this);
        VisibilityStatusCreator.writeEntity(visibilityStatusEntity, parcel, flags);
    }
}
