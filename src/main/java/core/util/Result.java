/*
 * Represents an outcome as a plain Object. A success is the value itself with no wrapper, and a
 * failure is a Failure instance that holds the Throwable. The static helpers classify an outcome
 * only by an instanceof check against Failure, so anything that is not a Failure counts as a
 * success, null included.
 */
package core.util;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    /**
     * Hands the value back unchanged and creates no wrapper, so the success value and the outcome
     * are the same object.
     */
    public static <T> Object success(Object value) {
        return value;
    }

    /**
     * Returns the wrapped Throwable for a Failure and null for every other input, including a null
     * outcome.
     */
    public static final Throwable exceptionOrNull(Object result) {
        Throwable exception;
        if(result instanceof Result.Failure) {
            exception = ((Result.Failure)result).exception;
        } else {
            exception = null;
        }

        return exception;
    }

    public static final boolean isFailure(Object result) {
        return result instanceof Result.Failure;
    }

    public static final boolean isSuccess(Object result) {
        boolean success;
        if(!(result instanceof Result.Failure)) {
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    public static final Result.Companion Companion = new Result.Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument is not used; this constructor only delegates to the private one.
         */
        public Companion(z5.e_2 marker) {
            this();
        }
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            z5.g_2.e(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Result.Failure && z5.g_2.a(this.exception, ((Result.Failure)other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}
