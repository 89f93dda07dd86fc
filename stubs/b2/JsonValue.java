// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package b2;

public class JsonValue extends MonsterData {
    public JsonValue(com.badlogic.gdx.utils.JsonValue.ValueType a0) { super(a0); }
    public JsonValue(String a0) { super(a0); }
    public JsonValue(double a0) { super(a0); }
    public JsonValue(long a0) { super(a0); }
    public JsonValue(boolean a0) { super(a0); }
}
