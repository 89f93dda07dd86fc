// Stands for libGDX's IntArray under the name the game's code uses; each member hands on to libGDX.
package utils;

public class IntArray extends com.badlogic.gdx.utils.IntArray {
    public IntArray() {}
}
