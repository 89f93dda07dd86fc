// Stands for libGDX's GdxRuntimeException under the name the game's code uses; each member hands on to libGDX.
package b2;

public class GdxRuntimeException extends com.badlogic.gdx.utils.GdxRuntimeException {
    public GdxRuntimeException(String a0) { super(a0); }
    public GdxRuntimeException(Throwable a0) { super(a0); }
}
