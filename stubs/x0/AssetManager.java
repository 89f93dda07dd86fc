// Stands for libGDX's AssetManager under the name the game's code uses; each member hands on to libGDX.
package x0;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

public class AssetManager extends com.badlogic.gdx.assets.AssetManager {
    public AssetManager() {}
    public AssetManager(FileHandleResolver a0) { super(a0); }
    public AssetManager(FileHandleResolver a0, boolean a1) { super(a0, a1); }
}
