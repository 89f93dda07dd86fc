// Stands for libGDX's Touchable under the name the game's code uses; each member hands on to libGDX.
package x1;

public class i_2 extends scene.Touchable {
    protected i_2() {}
}
