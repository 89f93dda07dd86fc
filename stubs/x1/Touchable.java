// Stands for libGDX's Touchable under the name the game's code uses; each member hands on to libGDX.
package x1;

public class Touchable extends scene.Touchable {
    protected Touchable() {}
}
