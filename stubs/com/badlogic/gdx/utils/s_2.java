// Stands for libGDX's JsonValue under the name the game's code uses; each member hands on to libGDX.
package com.badlogic.gdx.utils;

public class s_2 extends app.util.MonsterData {
    public s_2(com.badlogic.gdx.utils.JsonValue.ValueType a0) { super(a0); }
    public s_2(String a0) { super(a0); }
    public s_2(double a0) { super(a0); }
    public s_2(long a0) { super(a0); }
    public s_2(boolean a0) { super(a0); }
}
