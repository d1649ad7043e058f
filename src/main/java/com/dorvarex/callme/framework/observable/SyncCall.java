/*
 * A blocking call that returns its result or throws, and that can be cancelled.
 */
package com.dorvarex.callme.framework.observable;

import java.io.IOException;

public interface SyncCall<T> {

    T execute() throws IOException;

    void cancel();

}
