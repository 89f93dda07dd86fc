// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Table extends widgets.Table {
    public Table() {}
    public Table(Skin a0) { super(a0); }
}
