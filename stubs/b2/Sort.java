// Stands for libGDX's Sort under the name the game's code uses; each member hands on to libGDX.
package b2;

public class Sort extends com.badlogic.gdx.utils.Sort {
    public Sort() {}
}
