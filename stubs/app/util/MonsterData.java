// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package app.util;

import com.badlogic.gdx.utils.JsonValue;

public class MonsterData extends util.MonsterData {
    public MonsterData(JsonValue.ValueType a0) { super(a0); }
    public MonsterData(String a0) { super(a0); }
    public MonsterData(double a0) { super(a0); }
    public MonsterData(long a0) { super(a0); }
    public MonsterData(boolean a0) { super(a0); }
}
