// Stands for libGDX's Table under the name the game's code uses; each member hands on to libGDX.
package widgets;

public class Table extends ui.Table {
    public Table() {}
}
