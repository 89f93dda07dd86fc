// Stands for libGDX's Action under the name the game's code uses; each member hands on to libGDX.
package x1;

public abstract class Action extends a_2 {
    public Action() {}
}
