// Stands for libGDX's RotateByAction under the name the game's code uses; each member hands on to libGDX.
package y1;

import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;

public class k_2 extends RotateByAction implements RotateByActionMembers {
    public k_2() {}
}
