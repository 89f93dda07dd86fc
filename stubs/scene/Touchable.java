// Stands for libGDX's Touchable under the name the game's code uses; each member hands on to libGDX.
package scene;

public class Touchable extends x1.Touchable {
    protected Touchable() {}
}
