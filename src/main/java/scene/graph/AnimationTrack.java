/*
 * Groups a named animation's per-node channels with a time value.
 */
package scene.graph;

import b2.Array;

public class AnimationTrack {

	public String name;
	public float time;
	public Array<AnimationChannels> keyframes = new Array<AnimationChannels>();

}
