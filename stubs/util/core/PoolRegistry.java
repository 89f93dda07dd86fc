// Stands for libGDX's Pools under the name the game's code uses; each member hands on to libGDX.
package util.core;

public class PoolRegistry extends Pools {
    protected PoolRegistry() {}
}
