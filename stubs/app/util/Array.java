// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class Array<T> extends utils.Array<T> {
    public Array() {}
}
