/*
 * Holds, for one node, the optional translation, rotation and scale keyframe lists; any of them
 * may stay null.
 */
package scene.graph;

import b2.Array;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class AnimationChannels {

	public SceneGroup node;

	public Array<Keyframe<Vector3>> translateKeys = null;
	public Array<Keyframe<Quaternion>> rotationKeys = null;
	public Array<Keyframe<Vector3>> scaleKeys = null;

}
