/*
 * Pairs a value with a mutable time; the value reference itself is final.
 */
package scene.graph;

public class Keyframe<T> {

	public float time;
	public final T value;

	public Keyframe(float time, T value) {
		this.time = time;
		this.value = value;
	}

}
