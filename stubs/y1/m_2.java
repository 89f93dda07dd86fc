// Stands for libGDX's ScaleByAction under the name the game's code uses; each member hands on to libGDX.
package y1;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;

public class m_2 extends ScaleByAction implements ScaleByActionMembers {
    public m_2() {}
}
