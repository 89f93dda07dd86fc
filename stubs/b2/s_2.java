// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package b2;

import com.badlogic.gdx.utils.JsonValue;

public class s_2 extends com.badlogic.gdx.utils.s_2 {
    public s_2(JsonValue.ValueType a0) { super(a0); }
    public s_2(String a0) { super(a0); }
    public s_2(double a0) { super(a0); }
    public s_2(long a0) { super(a0); }
    public s_2(double a0, String a1) { super(a0, a1); }
    public s_2(long a0, String a1) { super(a0, a1); }
    public s_2(boolean a0) { super(a0); }

    public static class b_2 extends JsonValue.JsonIterator {
        public b_2(JsonValue a0) { super(a0); }
    }
}
