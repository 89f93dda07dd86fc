/*
 * Runs a screen shake: start arms it with an intensity and a duration in milliseconds, and each
 * applyShake call passes s.f a random offset scaled by s.zoom that shrinks linearly until the
 * duration has elapsed.
 */
package app.monster2;

import e1.j_2;
import app.game.GameUtil;
import com.badlogic.gdx.math.MathUtils;

public class ShakeEffect {
    private static ShakeEffect instance = new ShakeEffect();
    float elapsed = 0f;
    float duration = 0f;
    float intensity = 0f;
    
    public static ShakeEffect getInstance() {
        return instance;
    }

    public void reset(){
        elapsed = 0f;
        duration = 0f;
        intensity = 0f;
    }

    public void start(float intensity, float duration, boolean reduceChance) {
        // With reduceChance, rollPercent(30) decides whether to start; when it fails, any running
        // shake continues unchanged.
        if(!reduceChance || GameUtil.rollPercent(30)){
            this.elapsed = 0f;
            // Divided by 1000, so 500 becomes 0.5.
            this.duration = duration / 1000;
            this.intensity = intensity;
        }
    }

    public void applyShake(float dt, j_2 s) {
        if (elapsed < duration) {
            // Share of time left, 1 at start falling toward 0; a zero duration never reaches this
            // line, so no division by zero.
            float pc = (duration - elapsed) / duration;
            float ix = MathUtils.random.nextFloat() - 0.5f;
            float iy = MathUtils.random.nextFloat() - 0.5f;
            float i = intensity * s.zoom;
            s.f(-ix * (i * pc), -iy * (i * pc));

            elapsed += dt;
        }

    }


    /** Alias of start used by DragonBoss. */
    public void shake(int intensity, int duration, boolean reduceChance) {
        start(intensity, duration, reduceChance);
    }
}
