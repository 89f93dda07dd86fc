// A facade style whose fields the game's code sets under other names; the facade widgets copy them into libGDX's fields when they take the style.
package z1;

public interface StyleFields {
    void sync();

    /** Copies a facade style's fields into libGDX's and hands the style on. */
    static <T> T sync(T style) {
        if (style instanceof StyleFields) ((StyleFields) style).sync();
        return style;
    }
}
