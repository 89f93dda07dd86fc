// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class GameArray<T> extends app.util.Array<T> {
    public GameArray() {}
}
