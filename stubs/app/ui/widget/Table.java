// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package app.ui.widget;

public class Table extends scene.ui.Table {
    public Table() {}
}
