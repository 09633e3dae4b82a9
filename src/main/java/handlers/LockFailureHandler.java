/*
 * Turns any final failure into a StoreLockException that keeps the failure as its cause; it never
 * returns a value.
 */
package handlers;

import java.util.function.Function;

import sync.StoreLockException;

/* Called once the store stayed locked past the retry limit. */
public final class LockFailureHandler implements Function<Throwable, Object> {
    @Override // java.util.function.Function
    public Object apply(Throwable failure) {
        throw new StoreLockException("Store is locked", failure);
    }
}
