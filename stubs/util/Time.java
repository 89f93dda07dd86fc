// Stands for libGDX's Gdx under the name the game's code uses; each member hands on to libGDX.
package util;

import com.badlogic.gdx.Gdx;

public class Time extends Gdx {
    public Time() {}
}
