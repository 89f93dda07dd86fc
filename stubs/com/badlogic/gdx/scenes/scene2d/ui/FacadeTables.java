// Part of the facade in stubs/: Window and Dialog make their title, content and button tables as plain libGDX tables;
// this puts facade tables (z1.q_2) in their places, so that the game's code reaches them under its short names. It
// lives in libGDX's package because those fields are package-private.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public final class FacadeTables {
    private FacadeTables() {}

    /** The window's title table as a facade table, drawn only where the window draws it (as libGDX's own). */
    public static void title(final Window w) {
        Table t = new z1.q_2() {
            @Override public void draw(Batch batch, float parentAlpha) {
                if (w.drawTitleTable) super.draw(batch, parentAlpha);
            }
        };
        t.add(w.titleLabel).growX().minWidth(0);
        w.titleTable.remove();
        w.titleTable = t;
        w.addActor(t);
    }

    /** The dialog's content and button tables as facade tables, with the button table's result listener. */
    public static void tables(Dialog d) {
        Table content = new z1.q_2(), buttons = new z1.q_2();
        // This must run before the fields are reassigned, because these lines look up the old
        // tables.
        d.getCell(d.contentTable).setActor(content);
        d.getCell(d.buttonTable).setActor(buttons);
        for (EventListener l : d.buttonTable.getListeners()) buttons.addListener(l);
        content.defaults().space(6);
        buttons.defaults().space(6);
        d.contentTable = content;
        d.buttonTable = buttons;
    }
}
