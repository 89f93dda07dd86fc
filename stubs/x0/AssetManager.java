// Stands for libGDX's AssetManager under the name the game's code uses; each member hands on to libGDX.
package x0;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.util.IdentityHashMap;

public class AssetManager extends com.badlogic.gdx.assets.AssetManager implements utils.Disposable {
    public AssetManager() {}
    public void q() { clear(); }
    public boolean o0() { return update(); }
    public boolean p0(int a0) { return update(a0); }
    { setLoader(TextureAtlas.class, new AtlasLoader(getFileHandleResolver())); }
    /** Loads under the libGDX class that a facade class stands for. */
    public <T> void g0(String a0, Class<T> a1) { load(a0, a1); }
    /** Gets under the libGDX class that a facade class stands for, as the facade object that the code asks for. */
    public <T> T A(String a0, Class<T> a1) { return get(a0, a1); }
    public boolean f0(String a0) { return isLoaded(a0); }
    public <T> boolean f0(String a0, Class<T> a1) { return isLoaded(a0, a1); }
    private final IdentityHashMap<Object, Object> facades = new IdentityHashMap<>();
    /** The libGDX class a facade class stands for: its first superclass or interface in libGDX. */
    public static Class real(Class c) {
        for (Class k = c; k != null; k = k.getSuperclass()) if (k.getName().startsWith("com.badlogic.gdx.")) return k;
        for (Class i : c.getInterfaces()) { Class r = real(i); if (r.getName().startsWith("com.badlogic.gdx.")) return r; }
        return c;
    }
    /** A texture that libGDX loaded, as the facade texture the code asks for: the same image data in a facade object. */
    private <T> T as(Object o, Class<T> c) {
        // Unlike libGDX, get may return a facade rather than the loaded object, the same facade
        // each time for that object.
        if (o == null || c.isInstance(o)) return (T) o;
        if (o instanceof Texture) return (T) facades.computeIfAbsent(o, t -> new e1.m_2(((Texture) t).getTextureData()));
        if (o instanceof BitmapFont) return (T) facades.computeIfAbsent(o, f -> { BitmapFont b = (BitmapFont) f; return new f1.c_2(b.getData(), b.getRegions(), b.usesIntegerPositions()); });
        if (o instanceof Sound) return (T) facades.computeIfAbsent(o, s -> new audio.Sound.Of((Sound) s));
        if (o instanceof Music) return (T) facades.computeIfAbsent(o, s -> new audio.Music.Of((Music) s));
        return c.cast(o);
    }
    /** Makes every atlas as the facade atlas, so that its regions are facade regions. */
    public static class AtlasLoader extends TextureAtlasLoader {
        public AtlasLoader(FileHandleResolver r) { super(r); }
        /**
         * The atlas libGDX built is only read: its textures and wrapped regions go into a new
         * f1.n_2, which the manager keeps.
         */
        @Override public TextureAtlas load(com.badlogic.gdx.assets.AssetManager m, String n, FileHandle f, TextureAtlasLoader.TextureAtlasParameter p) { TextureAtlas a = super.load(m, n, f, p); f1.n_2 t = new f1.n_2(); t.getTextures().addAll(a.getTextures()); for (TextureAtlas.AtlasRegion r : a.getRegions()) t.getRegions().add(new f1.n_2.a_2(r)); return t; }
    }
    /** libGDX's names take facade classes too: each goes to the libGDX class it stands for. */
    @Override public synchronized <T> T get(String fileName, Class<T> type) { return as(super.get(fileName, real(type)), type); }
    @Override public synchronized <T> T get(String fileName, Class<T> type, boolean required) { return as(super.get(fileName, real(type), required), type); }
    @Override public synchronized <T> void load(String fileName, Class<T> type) { super.load(fileName, real(type)); }
    @Override public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) { super.load(fileName, real(type), parameter); }
    @Override public synchronized boolean isLoaded(String fileName, Class type) { return super.isLoaded(fileName, real(type)); }
}
