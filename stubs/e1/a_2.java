// Stands for libGDX's Camera under the name the game's code uses; each member hands on to libGDX.
package e1;

import com.badlogic.gdx.graphics.Camera;

public abstract class a_2 extends Camera {
    public a_2() {}
}
