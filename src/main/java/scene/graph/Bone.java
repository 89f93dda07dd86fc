/*
 * Describes a cell of a mesh by tile, kind, col and row, with a center, half extents and a radius
 * computed from the mesh's bounds over col and row. Two bones are equal when those four fields
 * match, with the tile compared by identity.
 */
package scene.graph;

import e1.Mesh;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class Bone {

	public final Vector3 position = new Vector3();
	public final Vector3 size = new Vector3();
	/**
	 * Stays at -1 until updateTransform runs; after that it holds the length of the half-extent
	 * vector.
	 */
	public float scale = -1;
	public String name;

	public Mesh tile;
	public int kind;
	public int col;
	public int row;

	private static final BoundingBox tmpBounds = new BoundingBox();

	public boolean sameCell (final Bone bone) {
		return bone == this || (bone != null && bone.tile == tile && bone.kind == kind && bone.col == col && bone.row == row);
	}

	/** Recomputes the center, half extents and radius from the bounds of the mesh range. */
	public void updateTransform () {
		tile.calculateBoundingBox(tmpBounds, col, row);
		tmpBounds.getCenter(position);
		tmpBounds.getDimensions(size).scl(0.5f);
		scale = size.len();
	}

	@Override
	public boolean equals (final Object object) {
		if (object == null) return false;
		if (object == this) return true;
		if (!(object instanceof Bone)) return false;
		return sameCell((Bone)object);
	}

}
