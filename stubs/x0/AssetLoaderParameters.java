// Stands for libGDX's AssetLoaderParameters under the name the game's code uses; each member hands on to libGDX.
package x0;

public class AssetLoaderParameters<T> extends com.badlogic.gdx.assets.AssetLoaderParameters<T> {
    public AssetLoaderParameters() {}
}
