package com.bravelix.base.exception;

/**
 * Service-level failure carrying a numeric code and a message, separate from Throwable's own
 * message.
 */
public class EXServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 unless a constructor or the setter gives a code.
     */
    private int errorCode = -1;
    private String errorMsg = null;

    public EXServiceException() {
        super();
    }

    /**
     * @param errorCode
     */
    public EXServiceException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * @param errorCode
     * @param msg
     */
    public EXServiceException(int errorCode, String msg) {
        super();
        this.errorCode = errorCode;
        this.errorMsg = msg;
    }

    /**
     * @param e
     */
    public EXServiceException(EXServiceException e) {
        // Keeps e as the cause and copies its code and message, so callers see the same values.
        super(e);
        this.errorCode = e.errorCode;
        this.errorMsg = e.errorMsg;
    }

    /**
     * @param detailMessage
     */
    public EXServiceException(String detailMessage) {
        // Sets only Throwable's message. getErrorMsg stays null and the code stays -1.
        super(detailMessage);
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public EXServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param throwable
     */
    public EXServiceException(Throwable throwable) {
        super(throwable);
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return the errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @param errorMsg
     *            the errorMsg to set
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
