// Stands for libGDX's Disposable under the name the game's code uses; each member hands on to libGDX.
package utils;

public interface Disposable extends com.badlogic.gdx.utils.Disposable {
}
