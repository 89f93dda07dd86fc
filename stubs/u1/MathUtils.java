// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package u1;

import java.util.Random;

public class MathUtils {
    protected MathUtils() {}
    public static int randomFloat(int a0, int a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static long randomFloat(long a0, long a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static float randomFloat(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static int randomInt(int a0, int a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static long randomInt(long a0, long a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static float randomInt(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static float atan2(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.atan2(a0, a1); }
    public static float cos(float a0) { return com.badlogic.gdx.math.MathUtils.cos(a0); }
    public static float sin(float a0) { return com.badlogic.gdx.math.MathUtils.sin(a0); }
    public static float d(float a0) { return com.badlogic.gdx.math.MathUtils.cos(a0); }
    public static float p(float a0) { return com.badlogic.gdx.math.MathUtils.sin(a0); }
    public static int random(int a0, int a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static long random(long a0, long a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static float random(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static int l(int a0, int a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static long l(long a0, long a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static float l(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static int round(float a0) { return com.badlogic.gdx.math.MathUtils.round(a0); }
    public static boolean randomBoolean() { return com.badlogic.gdx.math.MathUtils.randomBoolean(); }
    public static int j(int a0, int a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static long j(long a0, long a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static float j(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.random(a0, a1); }
    public static boolean m() { return com.badlogic.gdx.math.MathUtils.randomBoolean(); }
    public static boolean randomBool() { return com.badlogic.gdx.math.MathUtils.randomBoolean(); }
    public static int random(int a0) { return com.badlogic.gdx.math.MathUtils.random(a0); }
    public static long random(long a0) { return com.badlogic.gdx.math.MathUtils.random(a0); }
    public static float random(float a0) { return com.badlogic.gdx.math.MathUtils.random(a0); }
    public static boolean approxEqual(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.isEqual(a0, a1); }
    public static final Random random = com.badlogic.gdx.math.MathUtils.random;
    public static final Random a = com.badlogic.gdx.math.MathUtils.random;
    public static float a(float a0, float a1) { return com.badlogic.gdx.math.MathUtils.atan2(a0, a1); }
}
