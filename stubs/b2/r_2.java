// Stands for libGDX's JsonReader under the name the game's code uses; each member hands on to libGDX.
package b2;

public class r_2 extends app.data.JsonParser {
    public r_2() {}
}
