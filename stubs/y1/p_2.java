// Stands for libGDX's MoveByAction under the name the game's code uses; each member hands on to libGDX.
package y1;

public class p_2 extends action.MoveByAction {
    public p_2() {}
}
