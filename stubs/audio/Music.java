// Stands for libGDX's Music under the name the game's code uses; each member hands on to libGDX.
package audio;

public interface Music extends com.badlogic.gdx.audio.Music {
}
