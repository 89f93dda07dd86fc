/*
 * Single float value stored as a g3d Attribute. The two registered types, shininess and alphaTest,
 * share this class.
 */
package attribute;

import com.badlogic.gdx.utils.NumberUtils;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g3d.Attribute;

/** An {@link Attribute} to store a single float value. */
public class FloatAttribute extends Attribute {
	public final static long ShininessAlias = register("shininess");
	public final static long AlphaTestAlias = register("alphaTest");

	public float value;

	public FloatAttribute(final long type, float value) {
		super(type);
		this.value = value;
	}

	@Override
	public int hashCode() {
		final int prime = 977;
		int result = super.hashCode();
		result = result * prime + NumberUtils.floatToRawIntBits(value);
		return result;
	}

	@Override
	public int compareTo(final com.badlogic.gdx.graphics.g3d.Attribute o) {
		if (type != o.type) return (int)(type - o.type);
		final float otherValue = ((FloatAttribute)o).value;
		// After ordering by type, values within the MathUtils tolerance compare equal; otherwise
		// smaller values sort first.
		return MathUtils.isEqual(value, otherValue) ? 0 : value < otherValue ? -1 : 1;
	}

	@Override
	public Attribute copy() {
		return new FloatAttribute(type, value);
	}
}
