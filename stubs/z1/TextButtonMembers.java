// The members of libGDX's TextButton that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package z1;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public interface TextButtonMembers extends ButtonMembers {
    default i_2 V1() { return (i_2) ((TextButton) this).getLabel(); }
    default void Z1(String a0) { ((TextButton) this).setText(a0); }
    default app.ui.widget.Cell W1() { return new app.ui.widget.Cell(((TextButton) this).getLabelCell()); }
}
