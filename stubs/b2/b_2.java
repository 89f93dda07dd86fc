// Stands for libGDX's Array under the name the game's code uses; each member hands on to libGDX.
package b2;

public class b_2<T> extends util.core.GameArray<T> {
    public b_2() {}
}
