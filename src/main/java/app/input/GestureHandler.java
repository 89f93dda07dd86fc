/*
 * Turns raw touch events into tap, long-press, pan, fling, pinch and zoom callbacks on a
 * GestureListener, using only pointers 0 and 1. A pointer-0 press arms a long-press timer; it
 * counts as a tap if released inside the tolerance box, or becomes a pan once a move leaves it. A
 * second pointer, or a press with button 1 held, switches to two-point mode, where each move
 * reports pinch and zoom against the points recorded when that mode began. VelocityTracker
 * collects per-move deltas so a release soon after the press can report a fling. The pressed,
 * panning, cancelled and flinging flags carry the gesture state between handleDown, handleDrag and
 * handleUp.
 */
package app.input;

import engine.InputAdapter;
import com.badlogic.gdx.Gdx;

import math.Vector2;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

/**
 * Detects taps, long presses, pans, flings and two-pointer pinch/zoom gestures
 * and reports them to a {@link GestureListener}.
 */
public class GestureHandler extends InputAdapter {
    private float toleranceX;
    private float toleranceY;
    private long tapIntervalNs;
    private float longPressDelay;
    private long flingWindowNs;
    final GestureListener listener;
    private int tapCount;
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;
    private int lastTapButton;
    private int lastTapPointer;
    /**
     * Set by cancelPress, scrolling or a long-press listener returning true; while set, drags and
     * the release report nothing.
     */
    boolean cancelled;
    private boolean panning;
    private boolean flinging;
    private float downX;
    private float downY;
    private long lastTouchTime;
    private final VelocityTracker velocity = new VelocityTracker();
    /**
     * Latest pointer-0 position; the long-press task reads it when it fires, so it reports where
     * the finger is then, not where it went down.
     */
    Vector2 currentPoint = new Vector2();
    private final Vector2 secondPoint = new Vector2();
    private final Vector2 lastPoint = new Vector2();
    private final Vector2 lastSecondPoint = new Vector2();
    private boolean pressed;
    
    /**
     * Runs longPressDelay seconds after a pointer-0 press unless cancelled first by a move out of
     * tolerance, a second pointer, a button-1 press, a release or cancelPress. A true result from
     * onLongPress sets cancelled, so the later drags and release of that press report nothing.
     */
    private final Timer.Task longPressTask = new Timer.Task() {
        @Override
        public void run() {
            if (!cancelled) {
                cancelled = listener.onLongPress(currentPoint.x, currentPoint.y);
            }
        }
    };

    public GestureHandler(float tolerance, float tapInterval, float longPressDelay, float flingDelay, GestureListener listener) {
        this(tolerance, tolerance, tapInterval, longPressDelay, flingDelay, listener);
    }

    public GestureHandler(float toleranceX, float toleranceY, float tapInterval, float longPressDelay, float flingDelay, GestureListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        } else {
            this.toleranceX = toleranceX;
            this.toleranceY = toleranceY;
            // Seconds are stored as nanoseconds to match the event clocks: a tap interval of 0.4
            // becomes 400,000,000.
            this.tapIntervalNs = (long)(tapInterval * 1.0E9F);
            this.longPressDelay = longPressDelay;
            this.flingWindowNs = (long)(flingDelay * 1.0E9F);
            this.listener = listener;
        }
    }

    private boolean isWithinTolerance(float x1, float y1, float x2, float y2) {
        // Strict on each axis: with a tolerance of 20, a 19 px shift stays inside and a 20 px
        // shift does not.
        return Math.abs(x1 - x2) < this.toleranceX && Math.abs(y1 - y2) < this.toleranceY;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return this.handleDrag(screenX, screenY, pointer);
    }

    /**
     * Also sets cancelled, so the current press reports no tap, pan or fling until a later
     * ordinary pointer-0 press clears it.
     */
    public void cancelPress() {
        this.longPressTask.cancel();
        this.cancelled = true;
    }

    public boolean isFlinging() {
        return this.flinging;
    }

    /**
     * Clears the fling bookkeeping and the pressed flag; panning, cancelled and the tap sequence
     * are left as they are.
     */
    public void reset() {
        this.lastTouchTime = 0L;
        this.flinging = false;
        this.pressed = false;
        this.velocity.lastTime = 0L;
    }

    public boolean handleDown(float x, float y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        } else {
            if (pointer == 0) {
                this.currentPoint.set(x, y);
                long now = Gdx.input.getCurrentEventTime();
                this.lastTouchTime = now;
                // The velocity history starts at the press point and time, so the first move's
                // time delta is measured from the press.
                this.velocity.reset(x, y, now);

                // With button 1 held, start a two-point gesture instead of a tap
                if (Gdx.input.isButtonPressed(1)) {
                    this.pressed = false;
                    this.panning = true;
                    this.lastPoint.setFrom(this.currentPoint);
                    this.lastSecondPoint.setFrom(this.secondPoint);
                    this.longPressTask.cancel();
                    return this.listener.onTouchDown(x, y, pointer, button);
                }

                // Regular touch down - will become drag on first move or tap on release
                this.pressed = true;
                this.panning = false;
                this.cancelled = false;
                this.downX = x;
                this.downY = y;

                // Schedule long press task
                if (!this.longPressTask.isScheduled()) {
                    // Only scheduled when not already pending, so a repeated down does not queue a
                    // second run.
                    Timer.schedule(this.longPressTask, this.longPressDelay);
                }

                return this.listener.onTouchDown(x, y, pointer, button);
            } else {
                // The second pointer freezes the current pair as the reference for pinch and zoom
                // and ends any pending long press; it does not clear cancelled.
                this.secondPoint.set(x, y);
                // Second pointer starts a two-point gesture
                this.pressed = false;
                this.panning = true;
                this.lastPoint.setFrom(this.currentPoint);
                this.lastSecondPoint.setFrom(this.secondPoint);
                this.longPressTask.cancel();
                return this.listener.onTouchDown(x, y, pointer, button);
            }
        }
    }

    public boolean handleDrag(float x, float y, int pointer) {
        if (pointer > 1) {
            return false;
        } else if (this.cancelled) {
            return false;
        } else {
            if (pointer == 0) {
                this.currentPoint.set(x, y);
            } else {
                this.secondPoint.set(x, y);
            }

            // Both onPinch and onZoom are called on every two-point move; the result is true if
            // either handles it. With the pointers 100 px apart at the start and 150 px now,
            // onZoom gets (100, 150).
            if (this.panning) {
                // Pinch/Zoom in panning mode
                boolean handled = this.listener.onPinch(this.lastPoint, this.lastSecondPoint, this.currentPoint, this.secondPoint);
                float startDist = this.lastPoint.distance(this.lastSecondPoint);
                float currentDist = this.currentPoint.distance(this.secondPoint);
                return this.listener.onZoom(startDist, currentDist) || handled;
            } else {
                // Track velocity
                this.velocity.addSample(x, y, Gdx.input.getCurrentEventTime());

                // Check if moved outside tolerance - if so, this is a drag not a tap
                if (this.pressed && !this.isWithinTolerance(x, y, this.downX, this.downY)) {
                    // Leaving the tolerance box ends the long press and clears pressed for the
                    // rest of this touch; samples taken while still inside it stay in the velocity
                    // history.
                    this.longPressTask.cancel();
                    this.pressed = false;
                }

                // If we've already started panning (drag mode), handle it
                if (!this.pressed) {
                    // Once pressed is cleared each move sets flinging and reports onPan with the
                    // latest per-move delta; while still pressed, moves report nothing and return
                    // false.
                    this.flinging = true;
                    return this.listener.onPan(x, y, this.velocity.deltaX, this.velocity.deltaY);
                }

                return false;
            }
        }
    }

    public boolean handleUp(float x, float y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        } else {
            // Check if we moved too much - if so, not a tap
            if (this.pressed && !this.isWithinTolerance(x, y, this.downX, this.downY)) {
                this.pressed = false;
            }

            // flinging is read before being cleared, so the drag branch below can tell a finished
            // pan; the timer is stopped and these flags reset even for a cancelled gesture.
            boolean wasFlingingBefore = this.flinging;
            this.flinging = false;
            this.longPressTask.cancel();

            if (this.cancelled) {
                return false;
            }

            if (this.pressed) {
                // Regular tap
                if (this.lastTapButton == button && this.lastTapPointer == pointer && 
                    TimeUtils.nanoTime() - this.lastTapTime <= this.tapIntervalNs && 
                    this.isWithinTolerance(x, y, this.lastTapX, this.lastTapY)) {
                    // Continuing tap sequence
                } else {
                    // Any mismatch in button, pointer, timing or position starts a new sequence.
                    // Timing uses TimeUtils.nanoTime, not event time. With a 0.4 s interval, a second
                    // tap 0.3 s later reports count 2.
                    this.tapCount = 0;
                }

                this.tapCount++;
                this.lastTapTime = TimeUtils.nanoTime();
                this.lastTapX = x;
                this.lastTapY = y;
                this.lastTapButton = button;
                this.lastTapPointer = pointer;
                this.lastTouchTime = 0L;
                return this.listener.onTap(x, y, this.tapCount, button);
            } else if (this.panning) {
                // End of two-point panning
                this.panning = false;
                // When a two-point gesture ends, onCancel is reported and the tracker restarts at
                // the pointer that stays down, with flinging set so that pointer's own later
                // release is treated as the end of a pan.
                this.listener.onCancel();
                this.flinging = true;
                this.velocity.reset(
                    pointer == 0 ? this.secondPoint.x : this.currentPoint.x,
                    pointer == 0 ? this.secondPoint.y : this.currentPoint.y,
                    Gdx.input.getCurrentEventTime()
                );
                return false;
            } else {
                // End of drag/pan
                boolean handled = false;
                
                // flinging was cleared above, so this fires onPanStop exactly when a pan was in
                // progress before this release.
                if (wasFlingingBefore && !this.flinging) {
                    handled = this.listener.onPanStop(x, y, pointer, button);
                }

                long now = Gdx.input.getCurrentEventTime();
                // Fling only if the release follows the last pointer-0 press within the fling
                // window; with a 0.15 s window, a release 0.1 s after pressing reports the
                // averaged velocity. onFling's result is combined with onPanStop's.
                if (now - this.lastTouchTime <= this.flingWindowNs) {
                    // Check for fling
                    this.velocity.addSample(x, y, now);
                    handled = this.listener.onFling(this.velocity.getVelocityX(), this.velocity.getVelocityY(), button) || handled;
                }

                this.lastTouchTime = 0L;
                return handled;
            }
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return this.handleDown((float)screenX, (float)screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return this.handleUp((float)screenX, (float)screenY, pointer, button);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Scrolling cancels any press in progress before the default handling.
        this.cancelPress();
        return super.scrolled(amountX, amountY);
    }

    /**
     * A listener whose methods all do nothing and return false, to extend when only some callbacks
     * are needed.
     */
    public static class GestureAdapter implements GestureListener {
        @Override
        public boolean onTouchDown(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean onTap(float x, float y, int count, int button) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY, int button) {
            return false;
        }

        @Override
        public boolean onPan(float x, float y, float deltaX, float deltaY) {
            return false;
        }

        @Override
        public boolean onPanStop(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean onZoom(float initialDistance, float distance) {
            return false;
        }

        @Override
        public boolean onPinch(Vector2 initialFirst, Vector2 initialSecond, Vector2 first, Vector2 second) {
            return false;
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Most boolean results become the return value of the handler method that triggered the
     * callback; onLongPress's instead sets cancelled, and onCancel returns nothing.
     */
    public interface GestureListener {
        boolean onTouchDown(float x, float y, int pointer, int button);

        boolean onTap(float x, float y, int count, int button);

        boolean onLongPress(float x, float y);

        boolean onFling(float velocityX, float velocityY, int button);

        boolean onPan(float x, float y, float deltaX, float deltaY);

        boolean onPanStop(float x, float y, int pointer, int button);

        boolean onZoom(float initialDistance, float distance);

        boolean onPinch(Vector2 initialFirst, Vector2 initialSecond, Vector2 first, Vector2 second);

        void onCancel();
    }

    /**
     * Keeps the last 10 per-move position deltas and time deltas in a ring indexed by sampleCount
     * mod 10; velocity is the average distance delta over the average time delta, in units per
     * second.
     */
    static class VelocityTracker {
        int sampleCount;
        float lastX;
        float lastY;
        float deltaX;
        float deltaY;
        long lastTime;
        int windowSize = 10;
        float[] xSamples = new float[this.windowSize];
        float[] ySamples = new float[this.windowSize];
        long[] timeSamples = new long[this.windowSize];

        /**
         * Averages the first min(10, count) slots, which are exactly the filled ones; after ten
         * samples these are the latest ten.
         */
        private float averageFloats(float[] values, int count) {
            int n = Math.min(this.windowSize, count);
            float sum = 0.0F;

            for (int i = 0; i < n; i++) {
                sum += values[i];
            }

            return sum / n;
        }

        private long averageLongs(long[] values, int count) {
            int n = Math.min(this.windowSize, count);
            long sum = 0L;

            for (int i = 0; i < n; i++) {
                sum += values[i];
            }

            return n == 0 ? 0L : sum / n;
        }

        /**
         * Example: three moves of 6 px, 16 ms apart, give 6 / 0.016 = 375 px/s. With no samples
         * the time average is 0 and the result is 0.
         */
        public float getVelocityX() {
            float totalX = averageFloats(this.xSamples, this.sampleCount);
            float totalTime = averageLongs(this.timeSamples, this.sampleCount) / 1.0E9F;
            return totalTime == 0.0F ? 0.0F : totalX / totalTime;
        }

        public float getVelocityY() {
            float totalY = averageFloats(this.ySamples, this.sampleCount);
            float totalTime = averageLongs(this.timeSamples, this.sampleCount) / 1.0E9F;
            return totalTime == 0.0F ? 0.0F : totalY / totalTime;
        }

        public void reset(float x, float y, long time) {
            this.lastX = x;
            this.lastY = y;
            this.deltaX = 0.0F;
            this.deltaY = 0.0F;
            this.sampleCount = 0;

            for (int i = 0; i < this.windowSize; i++) {
                this.xSamples[i] = 0.0F;
                this.ySamples[i] = 0.0F;
                this.timeSamples[i] = 0L;
            }

            this.lastTime = time;
        }

        /**
         * The delta is taken against the previous sample or the reset point, then written over the
         * oldest slot once the ring is full.
         */
        public void addSample(float x, float y, long time) {
            this.deltaX = x - this.lastX;
            this.deltaY = y - this.lastY;
            this.lastX = x;
            this.lastY = y;
            long delta = time - this.lastTime;
            this.lastTime = time;
            int idx = this.sampleCount % this.windowSize;
            this.xSamples[idx] = this.deltaX;
            this.ySamples[idx] = this.deltaY;
            this.timeSamples[idx] = delta;
            this.sampleCount++;
        }
    }
}
