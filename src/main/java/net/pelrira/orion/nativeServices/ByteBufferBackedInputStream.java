/*
 * Adapts a ByteBuffer to InputStream so stream-based decoders can read from it. Each read consumes
 * bytes by advancing the buffer's position, and reads end at the buffer's limit.
 */
package net.pelrira.orion.nativeServices;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBackedInputStream extends InputStream
{

    private ByteBuffer m_buffer;

    public ByteBufferBackedInputStream(ByteBuffer buf)
    {
        m_buffer = buf;
    }

    public int read() throws IOException
    {
        // -1 is the InputStream end-of-stream value.
        if (!m_buffer.hasRemaining())
        {
            return -1;
        }
        // Masking gives 0 to 255, so byte 0xFF becomes 255 and is not confused with -1.
        return m_buffer.get() & 0xFF;
    }

    public int read(byte[] bytes, int off, int len) throws IOException
    {
        // An empty buffer returns -1 even when len is 0. A non-empty buffer returns at most
        // remaining bytes.
        if (!m_buffer.hasRemaining())
        {
            return -1;
        }

        len = Math.min(len, m_buffer.remaining());
        m_buffer.get(bytes, off, len);
        return len;
    }
}
