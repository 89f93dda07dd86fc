// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package b2;

public class s_2 extends JsonValue {
    public s_2(com.badlogic.gdx.utils.JsonValue.ValueType a0) { super(a0); }
    public s_2(String a0) { super(a0); }
    public s_2(double a0) { super(a0); }
    public s_2(long a0) { super(a0); }
    public s_2(boolean a0) { super(a0); }
    
    
    /** A parsed table, copied once into facade nodes so that every node the code reaches is a facade node. */
    public static s_2 copy(com.badlogic.gdx.utils.JsonValue v) {
        if (v == null) return null;
        s_2 c = new s_2(v.type());
        // Numbers lose their source text here, so asString reformats them, unlike libGDX's parse.
        if (v.isString()) c.set(v.asString());
        else if (v.isDouble()) c.set(v.asDouble(), null);
        else if (v.isLong()) c.set(v.asLong(), null);
        else if (v.isBoolean()) c.set(v.asBoolean());
        c.setName(v.name);
        c.j = c.id = v.name;
        for (com.badlogic.gdx.utils.JsonValue ch = v.child; ch != null; ch = ch.next) c.addChild(copy(ch));
        return c;
    }
    @Override public b_2 iterator() { return new b_2(); }

    public class b_2 extends JsonIterator {
    }
}
