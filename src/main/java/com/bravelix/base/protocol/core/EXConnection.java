/*
 * Handle on an in-flight HTTP call, letting it be cancelled and queried.
 */
package com.bravelix.base.protocol.core;

public interface EXConnection {

    public void abort();

    public boolean isAborted();
}
