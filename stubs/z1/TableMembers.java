// The members of libGDX's Table that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface TableMembers extends WidgetGroupMembers {
    default <T extends Actor> app.ui.widget.Cell f1(T a0) { return new app.ui.widget.Cell(((Table) this).add(a0)); }
    default q_2 f1(Actor... a0) { return (q_2) ((Table) this).add(a0); }
    default app.ui.widget.Cell f1(CharSequence a0) { return new app.ui.widget.Cell(((Table) this).add(a0)); }
    default app.ui.widget.Cell F1() { return new app.ui.widget.Cell(((Table) this).row()); }
    default void G1(String a0) { ((Table) this).setBackground(a0); }
    default void G1(Drawable a0) { ((Table) this).setBackground(a0); }
    default <S extends TableMembers> S I1() { ((Table) this).top(); return (S) this; }
    default <S extends TableMembers> S A1() { ((Table) this).left(); return (S) this; }
    default <S extends TableMembers> S j1() { ((Table) this).center(); return (S) this; }
    default <S extends TableMembers> S D1(Value a0) { ((Table) this).padTop(a0); return (S) this; }
    default <S extends TableMembers> S D1(float a0) { ((Table) this).padTop(a0); return (S) this; }
    default app.ui.widget.Cell e1() { return new app.ui.widget.Cell(((Table) this).add()); }
    default <S extends TableMembers> S i1(int a0) { ((Table) this).align(a0); return (S) this; }
    /**
     * Calls Table.bottom(), which aligns the contents to the table's bottom edge; unlike libGDX's
     * setFillParent, it leaves fill-parent as it was.
     */
    default <S extends TableMembers> S fillParent() { ((Table) this).bottom(); return (S) this; }
    default <S extends TableMembers> S setAlign(int a0) { ((Table) this).align(a0); return (S) this; }
    default app.ui.widget.Cell endRowCells() { return new app.ui.widget.Cell(((Table) this).row()); }
    /**
     * Calls Table.pad, the table's own padding; unlike libGDX's Cell.space, it sets no spacing
     * between cells.
     */
    default <S extends TableMembers> S space(Value a0) { ((Table) this).pad(a0); return (S) this; }
    default <S extends TableMembers> S space(float a0) { ((Table) this).pad(a0); return (S) this; }
    default <S extends TableMembers> S clipChildren() { ((Table) this).clip(); return (S) this; }
    default int z1() { return ((Table) this).getRows(); }
    default <S extends TableMembers> S E1() { ((Table) this).right(); return (S) this; }
    default <S extends TableMembers> S C1(Value a0) { ((Table) this).padLeft(a0); return (S) this; }
    default <S extends TableMembers> S C1(float a0) { ((Table) this).padLeft(a0); return (S) this; }
}
