/*
 * Builds a node tree in which each node keeps position, rotation and scale, composes them into a
 * local matrix and multiplies that by its parent's world matrix. insertChild and removeChild keep
 * parent and children consistent and refuse cycles. updateTransforms walks the tree top-down, so
 * each child reads an already updated parent world matrix. After that, updateAttachments derives
 * each binding's matrices from node world transforms.
 */
package scene.graph;

import b2.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class SceneGroup {

    public String name;
    public boolean visible = true;
    public final Vector3 position = new Vector3();
    public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
    public final Vector3 scale = new Vector3(1, 1, 1);
    public final Matrix4 localTransform = new Matrix4();
    public final Matrix4 worldTransform = new Matrix4();
    protected SceneGroup parent;
    private final Array<SceneGroup> children = new Array<SceneGroup>(2);
    public boolean dirty;

    public Array<AttachmentBinding> attachments = new Array<AttachmentBinding>(2);

    public static SceneGroup findByName(Array<SceneGroup> container, String name, boolean recursive, boolean ignoreCase) {
        final int count = container.size;
        if (ignoreCase) {
            for (int i = 0; i < count; i++) {
                final SceneGroup node = container.get(i);
                if (node.name.equalsIgnoreCase(name)) {
                    return node;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                final SceneGroup node = container.get(i);
                if (node.name.equals(name)) {
                    return node;
                }
            }
        }

        // Each level is checked in full before the search descends, so in [A with child X named n,
        // B named n], B is returned before X.
        if (recursive) {
            for (int i = 0; i < count; i++) {
                final SceneGroup node = findByName(container.get(i).children, name, true, ignoreCase);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    public <T extends SceneGroup> int addChild(T t) {
        return insertChild(-1, t);
    }

    public void updateAttachments(boolean forceUpdate) {
        for (AttachmentBinding binding : attachments) {
            if (binding.transformCache != null) {
                Matrix4[] modelMats = binding.matrices;
                if (modelMats != null) {
                    int boneCount = binding.transformCache.size;
                    // A binding whose matrix array and cache differ in length is skipped and left
                    // unchanged.
                    if (boneCount != modelMats.length) continue;
                    for (int b = 0; b < boneCount; b++) {
                        // Each output matrix is the cached node's world transform multiplied by
                        // that node's stored offset matrix.
                        modelMats[b].set(binding.transformCache.keys[b].worldTransform).mul(binding.transformCache.values[b]);
                    }
                }
            }
        }
        if (forceUpdate) {
            for (SceneGroup node : children) {
                node.updateAttachments(true);
            }
        }
    }

    public Matrix4 computeLocalTransform() {
        // The matrix is rebuilt only while dirty is false; otherwise the stored localTransform is
        // returned as it is.
        if (!dirty)
            localTransform.set(position, rotation, scale);
        return localTransform;
    }

    public void updateTransforms(boolean recursive) {
        computeLocalTransform();
        computeWorldTransform();
        if (recursive) {
            for (SceneGroup child : children) {
                child.updateTransforms(true);
            }
        }
    }

    public Matrix4 computeWorldTransform() {
        // Uses the parent's stored world matrix without recomputing it, and ignores the parent
        // entirely when this node is not visible.
        if (!visible || parent == null) {
            worldTransform.set(localTransform);
        } else {
            worldTransform.set(parent.worldTransform).mul(localTransform);
        }
        return worldTransform;
    }

    public SceneGroup getParent() {
        return parent;
    }

    public <T extends SceneGroup> int insertChild(int index, T child) {
        SceneGroup node = this;
        // Walks up from this node; adding itself or any ancestor would form a cycle, so it throws.
        while (node != null) {
            if (node == child) {
                throw new GdxRuntimeException("Cannot add a parent as a child");
            }
            node = node.getParent();
        }

        SceneGroup previous = child.getParent();
        if (previous != null && !previous.removeChild(child)) {
            throw new GdxRuntimeException("Could not remove child from its current parent");
        }

        // Out-of-range indexes append: with two children, index 5 or -1 becomes 2, and 2 is
        // returned.
        if (index < 0 || index >= children.size) {
            index = children.size;
            children.add(child);
        } else {
            children.insert(index, child);
        }
        child.parent = this;

        return index;
    }

    public <T extends SceneGroup> boolean removeChild(T child) {
        // Compares by identity, and parent is cleared only when the child was actually in this
        // list.
        if (!children.removeValue(child, true)) {
            return false;
        }
        child.parent = null;
        return true;
    }

}
