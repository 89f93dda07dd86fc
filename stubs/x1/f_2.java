// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package x1;

public class f_2 extends InputEvent {
    public f_2() {}

    public static class a_2 {
        protected a_2() {}
    }
}
