/*
 * An unchecked exception that keeps a message and its cause.
 */
package sync;

public class StoreLockException extends RuntimeException {
    public StoreLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
