// Stands for libGDX's MoveToAction under the name the game's code uses; each member hands on to libGDX.
package y1;

public class f_2 extends MoveToAction {
    public f_2() {}
}
