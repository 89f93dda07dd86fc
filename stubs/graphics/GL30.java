// Stands for libGDX's GL30 under the name the game's code uses; each member hands on to libGDX.
package graphics;

public interface GL30 extends com.badlogic.gdx.graphics.GL30 {
}
