// Stands for libGDX's GL20 under the name the game's code uses; each member hands on to libGDX.
package graphics;

public interface GL20 extends com.badlogic.gdx.graphics.GL20 {
}
