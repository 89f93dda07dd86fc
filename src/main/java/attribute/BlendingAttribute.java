/*
 * Blend settings stored as a g3d Attribute under the single registered type "blended": an on/off
 * flag, source and destination blend functions, and an opacity. Instances hash, order and copy by
 * all four values.
 */
package attribute;

import com.badlogic.gdx.utils.NumberUtils;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g3d.Attribute;

/**
 * An {@link Attribute} specifying blending parameters.
 */
public class BlendingAttribute extends Attribute {
	public final static long BLENDED_TYPE = register("blended");

	public boolean blendingEnabled;
	public int sourceFunction;
	public int destFunction;
	public float opacity;

	public BlendingAttribute() {
		// With null, the copy constructor supplies the defaults: enabled, 770 and 771, opacity 1.
		this(null);
	}
	
	public BlendingAttribute(int sourceFunc, int destFunc, float opacity) {
		this(true, sourceFunc, destFunc, opacity);
	}

	// 770 = GL_SRC_ALPHA, 771 = GL_ONE_MINUS_SRC_ALPHA
	public BlendingAttribute(BlendingAttribute other) {
		this(other == null || other.blendingEnabled, other == null ? 770 : other.sourceFunction, other == null ? 771 : other.destFunction,
			other == null ? 1f : other.opacity);
	}

	public BlendingAttribute(boolean blendingEnabled, int sourceFunc, int destFunc, float opacity) {
		super(BLENDED_TYPE);
		this.blendingEnabled = blendingEnabled;
		this.sourceFunction = sourceFunc;
		this.destFunction = destFunc;
		this.opacity = opacity;
	}

	@Override
	public int hashCode() {
		final int prime = 947;
		int result = super.hashCode();
		// Opacity enters the hash by its raw bits, so 0.0 and -0.0 give different hashes.
		result = result * prime + (blendingEnabled ? 1 : 0);
		result = result * prime + sourceFunction;
		result = result * prime + destFunction;
		result = result * prime + NumberUtils.floatToRawIntBits(opacity);
		return result;
	}

	@Override
	public int compareTo(final com.badlogic.gdx.graphics.g3d.Attribute o) {
		if (type != o.type) return (int)(type - o.type);
		final BlendingAttribute other = (BlendingAttribute)o;
		// Order: disabled before enabled, then ascending source and destination functions, then
		// higher opacity first. Opacities within the MathUtils tolerance compare equal.
		if (blendingEnabled != other.blendingEnabled) return blendingEnabled ? 1 : -1;
		if (sourceFunction != other.sourceFunction) return sourceFunction - other.sourceFunction;
		if (destFunction != other.destFunction) return destFunction - other.destFunction;
		if (MathUtils.isEqual(opacity, other.opacity)) return 0;
		return opacity < other.opacity ? 1 : -1;
	}

	@Override
	public Attribute copy() {
		return new BlendingAttribute(this);
	}
}
