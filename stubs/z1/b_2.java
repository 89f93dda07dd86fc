// Stands for libGDX's ButtonGroup under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class b_2<T extends Button> extends app.ui.widget.ButtonGroup<T> {
    public b_2() {}
}
