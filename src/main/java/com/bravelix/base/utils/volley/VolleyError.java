/*
 * Checked exception that carries either a message or the underlying cause of a failed image load.
 */
package com.bravelix.base.utils.volley;

/**
 * Why an image request failed, as passed to ImageLoader.ImageListener.onErrorResponse.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
