// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Table extends scene2d.ui.Table {
    public Table() {}
    public Table(Skin a0) { super(a0); }
}
