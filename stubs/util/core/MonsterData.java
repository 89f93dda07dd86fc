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
    public b2.s_2 find(int a0) { return (b2.s_2) get(a0); }
    public b2.s_2 find(String a0) { return (b2.s_2) get(a0); }
    public b2.s_2 w(int a0) { return (b2.s_2) get(a0); }
    public b2.s_2 w(String a0) { return (b2.s_2) get(a0); }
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
    public b2.s_2 v(int a0) { return (b2.s_2) get(a0); }
    public b2.s_2 v(String a0) { return (b2.s_2) get(a0); }
    public b2.s_2 getRow(int a0) { return (b2.s_2) get(a0); }
    public b2.s_2 getRow(String a0) { return (b2.s_2) get(a0); }
    public b2.s_2 getTable(int a0) { return (b2.s_2) get(a0); }
    public b2.s_2 getTable(String a0) { return (b2.s_2) get(a0); }
    public long H(String a0) { return getLong(a0); }
    public long H(int a0) { return getLong(a0); }
    /** JsonValue's name under the field names the code reads; set where a parsed table is copied. */
    public String j, id;
    /** Parsed tables are copied into facade nodes (b2.s_2), so each node reached from one is one as well. */
    @Override public b2.s_2 get(String name) { return (b2.s_2) super.get(name); }
    @Override public b2.s_2 get(int index) { return (b2.s_2) super.get(index); }
    /** The code (CastleUpgradeWindow) calls get(name) getChild: the named child itself. */
    @Override public b2.s_2 getChild(String name) { return get(name); }
    @Override public b2.s_2 require(String name) { return (b2.s_2) super.require(name); }
    @Override public b2.s_2 require(int index) { return (b2.s_2) super.require(index); }
    @Override public b2.s_2 child() { return (b2.s_2) super.child(); }
    @Override public b2.s_2 next() { return (b2.s_2) super.next(); }
    @Override public b2.s_2 parent() { return (b2.s_2) super.parent(); }
    /** JsonValue's iterator, handing out the facade nodes; DataRecordIterator is the code's other name for it. */
    public class DataRecordIterator extends JsonValue.JsonIterator {
        @Override public b2.s_2 next() { return (b2.s_2) super.next(); }
    }
    public class JsonIterator extends DataRecordIterator {}
    @Override public JsonIterator iterator() { return new JsonIterator(); }
}
