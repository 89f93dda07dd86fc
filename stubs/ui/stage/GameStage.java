// Stands for libGDX's Stage under the name the game's code uses; each member hands on to libGDX.
package ui.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameStage extends Stage implements utils.Disposable, w0.InputProcessor {
    public void Z(Actor a0) { addActor(a0); }
    /** Events that libGDX pools are made as facade events, so that the code's listeners take them. */
    static {
        Pools.set(InputEvent.class, new Pool<InputEvent>() {
            protected InputEvent newObject() { return new x1.f_2(); }
        });
        Pools.set(ChangeListener.ChangeEvent.class, new Pool<ChangeListener.ChangeEvent>() {
            protected ChangeListener.ChangeEvent newObject() { return new a2.c_2.a_2(); }
        });
    }
    private boolean ownsFacadeBatch;
    /** As libGDX's Stage, drawing with a facade batch so that the code's draw overrides take it. */
    public GameStage() { this(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera())); }
    public GameStage(Viewport v) { super(v, new f1.SpriteBatch()); ownsFacadeBatch = true; }
    public GameStage(Viewport v, Batch b) { super(v, b); }
    @Override public void dispose() { super.dispose(); if (ownsFacadeBatch) getBatch().dispose(); }
}
