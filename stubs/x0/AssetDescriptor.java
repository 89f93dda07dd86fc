// Stands for libGDX's AssetDescriptor under the name the game's code uses; each member hands on to libGDX.
package x0;

import com.badlogic.gdx.files.FileHandle;

public class AssetDescriptor<T> extends com.badlogic.gdx.assets.AssetDescriptor<T> {
    public AssetDescriptor(String a0, Class<T> a1) { super(a0, a1); }
    public AssetDescriptor(FileHandle a0, Class<T> a1) { super(a0, a1); }
}
