// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package util.core;

import com.badlogic.gdx.utils.JsonValue;

public class MonsterData extends JsonValue {
    public MonsterData(JsonValue.ValueType a0) { super(a0); }
    public MonsterData(String a0) { super(a0); }
    public MonsterData(double a0) { super(a0); }
    public MonsterData(long a0) { super(a0); }
    public MonsterData(double a0, String a1) { super(a0, a1); }
    public MonsterData(long a0, String a1) { super(a0, a1); }
    public MonsterData(boolean a0) { super(a0); }
    public MonsterData find(int a0) { get(a0); return this; }
    public MonsterData find(String a0) { get(a0); return this; }
    public String getRange() { return asString(); }
    public MonsterData w(int a0) { get(a0); return this; }
    public MonsterData w(String a0) { get(a0); return this; }
    public float C(String a0) { return getFloat(a0); }
    public float C(int a0) { return getFloat(a0); }
    public char z(String a0) { return getChar(a0); }
    public char z(int a0) { return getChar(a0); }
    public int F(String a0) { return getInt(a0); }
    public int F(int a0) { return getInt(a0); }
    public String L(String a0) { return getString(a0); }
    public String L(int a0) { return getString(a0); }
    public boolean N(String a0) { return has(a0); }
    public String getStringAt(String a0) { return getString(a0); }
    public String getStringAt(int a0) { return getString(a0); }
    public boolean y(String a0) { return getBoolean(a0); }
    public boolean y(int a0) { return getBoolean(a0); }
    public MonsterData v(int a0) { remove(a0); return this; }
    public MonsterData v(String a0) { remove(a0); return this; }
    public MonsterData getRow(int a0) { get(a0); return this; }
    public MonsterData getRow(String a0) { get(a0); return this; }
    public MonsterData getTable(int a0) { get(a0); return this; }
    public MonsterData getTable(String a0) { get(a0); return this; }
    public long H(String a0) { return getLong(a0); }
    public long H(int a0) { return getLong(a0); }
}
