// Stands for libGDX's Sound under the name the game's code uses; each member hands on to libGDX.
package audio;

public interface Sound extends com.badlogic.gdx.audio.Sound {
    /** A sound that libGDX loaded, under the facade type; each call hands on to it. */
    public class Of implements Sound {
        final com.badlogic.gdx.audio.Sound s;
        public Of(com.badlogic.gdx.audio.Sound s) { this.s = s; }
        public long play() { return s.play(); }
        public long play(float a0) { return s.play(a0); }
        public long play(float a0, float a1, float a2) { return s.play(a0, a1, a2); }
        public long loop() { return s.loop(); }
        public long loop(float a0) { return s.loop(a0); }
        public long loop(float a0, float a1, float a2) { return s.loop(a0, a1, a2); }
        public void stop() { s.stop(); }
        public void pause() { s.pause(); }
        public void resume() { s.resume(); }
        public void dispose() { s.dispose(); }
        public void stop(long a0) { s.stop(a0); }
        public void pause(long a0) { s.pause(a0); }
        public void resume(long a0) { s.resume(a0); }
        public void setLooping(long a0, boolean a1) { s.setLooping(a0, a1); }
        public void setPitch(long a0, float a1) { s.setPitch(a0, a1); }
        public void setVolume(long a0, float a1) { s.setVolume(a0, a1); }
        public void setPan(long a0, float a1, float a2) { s.setPan(a0, a1, a2); }
    }
}
