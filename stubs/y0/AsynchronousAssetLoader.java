// Stands for libGDX's AsynchronousAssetLoader under the name the game's code uses; each member hands on to libGDX.
package y0;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

public abstract class AsynchronousAssetLoader<T, P extends AssetLoaderParameters<T>> extends com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader<T, P> {
    public AsynchronousAssetLoader(FileHandleResolver a0) { super(a0); }
}
