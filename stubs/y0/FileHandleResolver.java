// Stands for libGDX's FileHandleResolver under the name the game's code uses; each member hands on to libGDX.
package y0;

public interface FileHandleResolver extends com.badlogic.gdx.assets.loaders.FileHandleResolver {
}
