/*
 * Tests GestureHandler by feeding raw touch events to it directly and recording the callbacks a
 * listener receives in order. The tests cover the tap count across close and far taps, a drag that
 * becomes a pan and then a fling, and a long press whose listener consumes it. The third
 * constructor argument is the long-press delay, which the last test shortens.
 */
package app.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

class GestureHandlerTest {

    @BeforeAll
    static void startApplication() {
        // The handler needs a running application; the headless one is enough.
        new HeadlessApplication(new ApplicationAdapter() {});
    }

    /**
     * Records each callback as a name; a pan is recorded only once, so a drag of several moves
     * shows up as one "pan".
     */
    static class Recorder extends GestureHandler.GestureAdapter {
        final List<String> events = new ArrayList<>();
        boolean consumeLongPress;

        @Override
        public boolean onTap(float x, float y, int count, int button) {
            events.add("tap" + count);
            return true;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            events.add("long");
            // The return value decides whether the long press is consumed, and the last test sets
            // it to true.
            return consumeLongPress;
        }

        @Override
        public boolean onPan(float x, float y, float deltaX, float deltaY) {
            if (!events.contains("pan")) events.add("pan");
            return true;
        }

        @Override
        public boolean onPanStop(float x, float y, int pointer, int button) {
            events.add("panStop");
            return true;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY, int button) {
            events.add("fling");
            return true;
        }
    }

    @Test
    void taps_nearEachOtherInTime_countUp_andAFarTapStartsOver() {
        Recorder recorder = new Recorder();
        // The second tap lands 1 pixel from the first and soon after it, so it counts up to 2; the
        // third is 200 pixels away and starts over at 1.
        GestureHandler handler = new GestureHandler(20, 0.4f, 1.1f, 0.15f, recorder);

        handler.touchDown(100, 100, 0, 0);
        handler.touchUp(105, 103, 0, 0);
        handler.touchDown(101, 100, 0, 0);
        handler.touchUp(101, 100, 0, 0);
        handler.touchDown(300, 300, 0, 0);
        handler.touchUp(300, 300, 0, 0);

        assertEquals(List.of("tap1", "tap2", "tap1"), recorder.events);
    }

    @Test
    void dragBeyondTolerance_isAPanEndingInAFling_notATap() {
        Recorder recorder = new Recorder();
        GestureHandler handler = new GestureHandler(20, 0.4f, 1.1f, 0.15f, recorder);

        handler.touchDown(100, 100, 0, 0);
        // The move of 10 pixels still lies within tolerance, and the move to 160 starts the pan;
        // the quick release then ends it and adds a fling, with no tap.
        handler.touchDragged(110, 100, 0);
        handler.touchDragged(160, 100, 0);
        handler.touchUp(200, 100, 0, 0);

        assertEquals(List.of("pan", "panStop", "fling"), recorder.events);
    }

    @Test
    void consumedLongPress_swallowsTheRelease() throws InterruptedException {
        Recorder recorder = new Recorder();
        recorder.consumeLongPress = true;
        // A 0.05 long-press delay lets the test wait for the callback in real time.
        GestureHandler handler = new GestureHandler(20, 0.4f, 0.05f, 0.15f, recorder);

        handler.touchDown(100, 100, 0, 0);
        // The test polls every 20 ms for at most 100 rounds, about 2 seconds, because the long
        // press fires from a timer and not from the touch calls.
        for (int i = 0; i < 100 && !recorder.events.contains("long"); i++) Thread.sleep(20);
        handler.touchUp(100, 100, 0, 0);

        // Because onLongPress returned true, the release adds no tap.
        assertEquals(List.of("long"), recorder.events);
    }
}
