// Stands for libGDX's Batch under the name the game's code uses; each member hands on to libGDX.
package f1;

public interface b_2 extends Batch {
}
