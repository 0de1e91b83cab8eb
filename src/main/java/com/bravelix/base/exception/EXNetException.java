/*
 * Checked exception for network-level failures; every constructor only passes message and cause on
 * to Exception. EXAbsHttpClient.execute wraps any failure while building or sending a request in
 * it.
 */
package com.bravelix.base.exception;

public class EXNetException extends Exception {

    private static final long serialVersionUID = 1L;

    public EXNetException() {
        super();
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public EXNetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param detailMessage
     */
    public EXNetException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public EXNetException(Throwable throwable) {
        super(throwable);
    }

}
