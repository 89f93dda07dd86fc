// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package utils;

public class Array<T> extends b2.Array<T> {
    public Array() {}
}
