// Stands for libGDX's Sound under the name the game's code uses; each member hands on to libGDX.
package audio;

public interface Sound extends com.badlogic.gdx.audio.Sound {
}
