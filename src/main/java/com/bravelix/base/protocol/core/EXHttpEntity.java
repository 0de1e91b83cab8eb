/*
 * Decorates another HttpEntity so that writing the request body reports cumulative bytes sent to
 * an optional listener. writeTo either delegates straight to the wrapped entity or slips a
 * counting stream between it and the real output.
 */
package com.bravelix.base.protocol.core;

import com.bravelix.base.protocol.AbsEXRequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a request body and reports upload progress (content length, bytes written so far) to the
 * upload listener while it is written.
 */
public class EXHttpEntity extends HttpEntityWrapper {

    private AbsEXRequest.RTProgressListener uploadListener;

    public EXHttpEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    public void setUploadListener(AbsEXRequest.RTProgressListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // With no listener the wrapped entity writes directly, with no counting stream in between.
        if (uploadListener == null) {
            super.writeTo(outstream);
            return;
        }
        // Read once before writing; HttpEntity reports a negative length for a body of unknown
        // size, and the listener receives that value as max.
        final long max = getContentLength();
        // The count is cumulative, so two 4096-byte writes report 4096 and then 8192.
        super.writeTo(new FilterOutputStream(outstream) {
            private long written = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Overridden so a block goes to out in one call; FilterOutputStream's own version
                // would pass it byte by byte through write(int). The write comes before the count,
                // so a write that throws is never reported as progress.
                out.write(b, off, len);
                written += len;
                uploadListener.onProgressUpdate(max, written);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written++;
                uploadListener.onProgressUpdate(max, written);
            }
        });
    }
}
