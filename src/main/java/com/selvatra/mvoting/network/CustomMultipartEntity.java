/*
 * Reports upload progress for a multipart entity. writeTo wraps the target stream in a
 * CountingOutputStream, which passes each write through and then tells the listener the running
 * total of bytes written.
 */
package com.selvatra.mvoting.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public CustomMultipartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counting stream is made on each call, so writing the entity a second time restarts
		// the count at zero.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Calls out.write directly instead of super.write, because FilterOutputStream would route
         * each byte through write(int) and count it twice.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);

            // The listener gets the running total, not the chunk size: writes of 4096 and then
            // 1000 bytes report 4096 and then 5096. The listener is called without a null check,
            // so it must be non-null.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);

            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
