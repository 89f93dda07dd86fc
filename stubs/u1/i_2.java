// Stands for libGDX's MathUtils under the name the game's code uses; each member hands on to libGDX.
package u1;

public class i_2 extends app.math.MathUtils {
    protected i_2() {}
}
