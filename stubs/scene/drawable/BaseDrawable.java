// Stands for libGDX's BaseDrawable under the name the game's code uses; each member hands on to libGDX.
package scene.drawable;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BaseDrawable extends com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable {
    public BaseDrawable() {}
    public BaseDrawable(Drawable a0) { super(a0); }
}
