/*
 * Holds a bone, a material, an output matrix array and a node-to-matrix cache, which
 * SceneGroup.updateAttachments combines into those matrices.
 */
package scene.graph;

import com.badlogic.gdx.utils.ArrayMap;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.g3d.Material;

public class AttachmentBinding {

	public boolean visible = true;
	public Bone bone;
	public Material material;
	public Matrix4[] matrices;
	public ArrayMap<SceneGroup, Matrix4> transformCache;

}
