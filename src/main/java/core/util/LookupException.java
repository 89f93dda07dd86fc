/*
 * Unchecked exception that carries an optional message and adds no fields.
 */
package core.util;

public final class LookupException extends RuntimeException {
    public LookupException(String msg) {
        super(msg);
    }

    public LookupException() {
    }
}
