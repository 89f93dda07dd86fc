package r3;

/**
 * Base class for callbacks that receive the result of loading a rewarded ad.
 */
public abstract class d_2 extends z2.d_2<c_2> {
}
