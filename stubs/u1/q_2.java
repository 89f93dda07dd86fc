// Stands for libGDX's Vector3 under the name the game's code uses; each member hands on to libGDX.
package u1;

public class q_2 extends Vector3 {
    public q_2() {}
}
