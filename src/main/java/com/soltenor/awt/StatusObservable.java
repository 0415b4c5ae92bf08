package com.soltenor.awt;

import java.io.IOException;
import java.util.Observer;

/**
 * Basic interface for any cancellable and observable operation.
 * 
 */
public interface StatusObservable {

    /**
     * Observers receive status updates of the operation.
     */
    void addStatusObserver(Observer obs);

    /**
     * Cancels the operation; may fail with an IOException.
     */
    void abort() throws IOException;

}
