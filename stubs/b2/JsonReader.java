// Stands for libGDX's JsonReader under the name the game's code uses; each member hands on to libGDX.
package b2;

import com.badlogic.gdx.files.FileHandle;

public class JsonReader extends com.badlogic.gdx.utils.JsonReader {
    public JsonReader() {}
    public s_2 q(String a0) { return (s_2) parse(a0); }
    public s_2 q(java.io.Reader a0) { return (s_2) parse(a0); }
    public s_2 q(java.io.InputStream a0) { return (s_2) parse(a0); }
    public s_2 q(FileHandle a0) { return (s_2) parse(a0); }
    /** Parses into facade nodes. */
    @Override public s_2 parse(String json) { return b2.s_2.copy(super.parse(json)); }
    @Override public s_2 parse(FileHandle file) { return b2.s_2.copy(super.parse(file)); }
}
