// Stands for libGDX's BaseDrawable under the name the game's code uses; each member hands on to libGDX.
package scene.drawable;

public class BaseDrawable extends com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable implements Drawable {
    public BaseDrawable() {}
}
