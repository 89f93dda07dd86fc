// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package util.core;

import com.badlogic.gdx.utils.JsonValue;

public class DataNode extends app.data.MonsterData {
    public DataNode(JsonValue.ValueType a0) { super(a0); }
    public DataNode(String a0) { super(a0); }
    public DataNode(double a0) { super(a0); }
    public DataNode(long a0) { super(a0); }
    public DataNode(boolean a0) { super(a0); }
}
