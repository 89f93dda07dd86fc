// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package scene2d.ui;

public class Table extends widgets.Table {
    public Table() {}
}
