// Stands for libGDX's Drawable under the name the game's code uses; each member hands on to libGDX.
package scene.drawable;

public interface Drawable extends a2.Drawable {
}
