// Stands for libGDX's InputEvent under the name the game's code uses; each member hands on to libGDX.
package x1;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class f_2 extends scene.InputEvent {
    public f_2() {}

    public static class a_2 {
        protected a_2() {}
        /**
         * Only touchUp and touchDown are given; libGDX's InputEvent.Type has more.
         */
        public static final InputEvent.Type touchUp = InputEvent.Type.touchUp;
        public static final InputEvent.Type touchDown = InputEvent.Type.touchDown;
    }
}
