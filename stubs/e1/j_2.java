// Stands for libGDX's OrthographicCamera under the name the game's code uses; each member hands on to libGDX.
package e1;

public class j_2 extends OrthographicCamera {
    public j_2() {}
}
