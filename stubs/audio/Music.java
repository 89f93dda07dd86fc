// Stands for libGDX's Music under the name the game's code uses; each member hands on to libGDX.
package audio;

public interface Music extends com.badlogic.gdx.audio.Music {
    /** A music track that libGDX loaded, under the facade type; each call hands on to it. */
    public class Of implements Music {
        final com.badlogic.gdx.audio.Music s;
        public Of(com.badlogic.gdx.audio.Music s) { this.s = s; }
        public void play() { s.play(); }
        public void pause() { s.pause(); }
        public void stop() { s.stop(); }
        public boolean isPlaying() { return s.isPlaying(); }
        public void setLooping(boolean a0) { s.setLooping(a0); }
        public boolean isLooping() { return s.isLooping(); }
        public void setVolume(float a0) { s.setVolume(a0); }
        public float getVolume() { return s.getVolume(); }
        public void setPan(float a0, float a1) { s.setPan(a0, a1); }
        public void setPosition(float a0) { s.setPosition(a0); }
        public float getPosition() { return s.getPosition(); }
        public void dispose() { s.dispose(); }
        public void setOnCompletionListener(com.badlogic.gdx.audio.Music.OnCompletionListener a0) { s.setOnCompletionListener(a0); }
    }
}
