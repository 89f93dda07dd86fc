// Stands for libGDX's JsonReader under the name the game's code uses; each member hands on to libGDX.
package util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;

public class JsonParser extends JsonReader {
    public JsonParser() {}
    public b2.s_2 q(String a0) { return (b2.s_2) parse(a0); }
    public b2.s_2 q(java.io.Reader a0) { return (b2.s_2) parse(a0); }
    public b2.s_2 q(java.io.InputStream a0) { return (b2.s_2) parse(a0); }
    public b2.s_2 q(FileHandle a0) { return (b2.s_2) parse(a0); }
}
