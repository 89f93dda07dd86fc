// Stands for libGDX's JsonReader under the name the game's code uses; each member hands on to libGDX.
package app.data;

public class JsonParser extends app.util.JsonParser {
    public JsonParser() {}
}
