/*
 * Computes a value once, on first request, and caches it using double-checked locking. A volatile
 * read returns the cached value without locking. Only callers that still see the sentinel o5.m_2.a
 * enter the synchronized block. Once the value is stored, the initializer reference is dropped.
 * When no lock object is given, the instance locks on itself.
 */
package core.util;

import java.io.Serializable;

final class SynchronizedLazy<T> implements o5.d_2<T>, Serializable {
    private y5.a_2<? extends T> initializer;
    private volatile Object _value;
    private final Object lock;

    public SynchronizedLazy(y5.a_2<? extends T> initializer, Object lock) {
        z5.g_2.e(initializer, "initializer");
        this.initializer = initializer;
        this._value = o5.m_2.a;
        if(lock == null) {
            lock = this;
        }

        this.lock = lock;
    }

    public SynchronizedLazy(y5.a_2 initializer, Object lock, int mask, z5.e_2 marker) {
        // Bit 2 of mask discards the passed lock. Mask 2 therefore passes null on, and the
        // instance locks on itself; mask 0 keeps the given lock.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        boolean initialized;
        if(this._value != o5.m_2.a) {
            initialized = true;
        } else {
            initialized = false;
        }

        return initialized;
    }

    @Override
    public T getValue() {
        Object value = this._value;
        o5.m_2 uninitialized = o5.m_2.a;
        if(value != uninitialized) {
            return (T)value;
        } else {
            Object result;
            synchronized(this.lock) {
                result = this._value;
                // Checked again under the lock, so a thread that waited while another thread
                // initialized does not run the initializer a second time.
                if(result == uninitialized) {
                    y5.a_2<? extends T> initializer = this.initializer;
                    z5.g_2.b(initializer);
                    result = initializer.a();
                    this._value = result;
                    this.initializer = null;
                }
            }

            return (T)result;
        }
    }

    @Override
    public String toString() {
        String text;
        if(this.isInitialized()) {
            text = String.valueOf(this.getValue());
        } else {
            text = "Lazy value not initialized yet.";
        }

        return text;
    }
}
