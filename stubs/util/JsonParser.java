// Stands for libGDX's JsonReader under the name the game's code uses; each member hands on to libGDX.
package util;

public class JsonParser extends b2.JsonReader {
    public JsonParser() {}
}
