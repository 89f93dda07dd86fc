// Stands for libGDX's Screen under the name the game's code uses; each member hands on to libGDX.
package w0;

public interface Screen extends com.badlogic.gdx.Screen {
}
