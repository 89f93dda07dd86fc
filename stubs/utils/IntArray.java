// Stands for libGDX's IntArray under the name the game's code uses; each member hands on to libGDX.
package utils;

public class IntArray extends com.badlogic.gdx.utils.IntArray {
    public IntArray() {}
    public IntArray(int a0) { super(a0); }
    public IntArray(boolean a0, int a1) { super(a0, a1); }
    public IntArray(com.badlogic.gdx.utils.IntArray a0) { super(a0); }
    public IntArray(int[] a0) { super(a0); }
    public IntArray(boolean a0, int[] a1, int a2, int a3) { super(a0, a1, a2, a3); }
}
