// Stands for libGDX's JsonReader under the name the game's code uses; each member hands on to libGDX.
package app.util;

public class JsonParser extends util.JsonParser {
    public JsonParser() {}
}
