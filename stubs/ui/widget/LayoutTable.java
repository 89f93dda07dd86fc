// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LayoutTable extends z1.Table {
    public LayoutTable() {}
    public LayoutTable(Skin a0) { super(a0); }
}
