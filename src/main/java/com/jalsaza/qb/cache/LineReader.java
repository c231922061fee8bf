package com.jalsaza.qb.cache;

import com.jalsaza.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines ended by LF or CRLF from a stream. Each instance locks on its source, so one reader
 * may be shared across threads.
 */
final class LineReader implements Closeable {
	int bufLen;
	
    private final InputStream source;
    final Charset charset;
    
    private byte[] buf;
    private int pos;
    
    public LineReader(InputStream source, Charset charset) {
		this(source, charset, (byte)0);
	}
    
	/**
	 * Null arguments throw NullPointerException. Any charset other than FileUtils.CHARSET throws
	 * IllegalArgumentException.
	 */
	private LineReader(InputStream source, Charset charset, byte b) {
		if (source == null || charset == null) {
            throw new NullPointerException();
        }
        if (charset.equals(FileUtils.CHARSET)) {
        	//ignore other cherset
        	this.source = source;
        	this.charset = charset;
        	this.buf = new byte[8192];
        } else {
        	throw new IllegalArgumentException("Unsupported encoding");
        }
	}

	@Override
	public final void close() throws IOException {
		// A null buf marks the reader closed, so closing twice closes the source once.
		synchronized (source) {
			if (buf != null) {
				buf = null;
				source.close();
			}
		}
	}
	
	 /**
	  * At end of stream this throws EOFException instead of returning null. A final line without
	  * LF is dropped.
	  */
	 public final String readLine() throws IOException {
		 
	        synchronized (source) {
	           if (buf == null) {
	                throw new IOException("LineReader is closed");
	            }

	            // Read more data if we are at the end of the buffered data.
	            // Though it's an error to read after an exception, we will let {@code fillBuffer()}
	            // throw again if that happens; thus we need to handle end == -1 as well as end == pos.
	            if (pos >= bufLen) {
	                fillBuffer();
	            }
	            
	            // Try to find a LF within the buffered data
	            for (int i = pos; i != bufLen; ++i) {
	                if (buf[i] == '\n') {
	                    // We found an LF; exclude a preceding CR from the returned String.
	                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
	                    String res = new String(buf, pos, lineEnd - pos, charset.name());
	                    pos = i + 1;
	                    return res;
	                }
	            }
	            
	            // Let's anticipate up to 80 characters on top of those already read.
	            ByteArrayOutputStream out = new ByteArrayOutputStream(bufLen - pos + 80) {
	                @Override
					public String toString() {
	                    // This strips a CR that ended one fill when its LF began the next.
	                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
	                    try {
	                        return new String(buf, 0, length, LineReader.this.charset.name());
	                    } catch (UnsupportedEncodingException e) {
	                        throw new AssertionError(e); // Since we control the names, this should never happen
	                    }
	                }
	            };
	            
	            while (true) {
	                // The unread tail must be copied now, because fillBuffer overwrites buf and
	                // resets pos to 0.
	                out.write(buf, pos, bufLen - pos);
	                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
	                bufLen = -1;
	                fillBuffer();
	                
	                // Try to find LF in the buffered data and return the line if successful.
	                for (int i = pos; i != bufLen; ++i) {
	                    if (buf[i] == '\n') {
	                        if (i != pos) {
	                            out.write(buf, pos, i - pos);
	                        }
	                        pos = i + 1;
	                        return out.toString();
	                    }
	                }
	            }
	            
	        }
	 }
	 
	 private void fillBuffer() throws IOException {
	        int result = source.read(buf, 0, buf.length);
	        if (result == -1) {
	        	throw new EOFException();
	        }
	        pos = 0;
	        bufLen = result;
	    }
}
