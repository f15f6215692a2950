/*
 * Drives a block-based decoder as a template. decode wraps the input in a PushbackInputStream and
 * calls begin. It then repeatedly asks readLength for a run length, hands that run to writeLiteral
 * in block-size pieces and calls afterBlock, until a hook throws EndMarkerException; end then
 * runs. With the default hooks, the first writeLiteral call stops decoding, and any other
 * IOException leaves decode without calling end.
 */
package com.milevik.qixinginfo.util.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamCodec {
    /**
     * 开始
     *
     * @param in
     * @param out
     * @throws IOException
     */
    protected void begin(PushbackInputStream in, OutputStream out)
            throws IOException {
    }

    /**
     * 结束
     *
     * @param in
     * @param out
     * @throws IOException
     */
    protected void end(PushbackInputStream in, OutputStream out)
            throws IOException {
    }

    protected void afterBlock(PushbackInputStream in, OutputStream out)
            throws IOException {
    }

    /**
     * 从输入流中读取长度
     *
     * @param in  输入流
     * @param out 输出流
     * @return 从输入流中读取长度
     * @throws IOException
     */
    protected int readLength(PushbackInputStream in, OutputStream out)
            throws IOException {
        return getMaxLength();
    }

    protected void writeLiteral(PushbackInputStream in, OutputStream out,
                                int length) throws IOException {
        throw new EndMarkerException();
    }


    protected int readBytes(InputStream in, byte[] data, int offset, int length)
            throws IOException {
        // Reads one byte at a time and returns -1 only when the stream is already at its end;
        // otherwise it returns the count actually stored. For example, asking for 5 with 3 bytes
        // left fills data[offset..offset+2] and returns 3.
        for (int i = 0; i < length; i++) {
            int ch = in.read();
            if (ch == -1) {
                return (i == 0 ? -1 : i);
            }
            data[i + offset] = (byte) ch;
        }

        return length;
    }

    /**
     * 解码
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public void decode(InputStream in, OutputStream out) throws IOException {
        PushbackInputStream src = new PushbackInputStream(in);

        begin(src, out);

        for (; ; ) {
            try {
                int numLen = readLength(src, out);

                int numRead = 0;
                // Full blocks are written while more than one block remains. With block size 4 and
                // numLen 10, this writes 4 and 4, then the else branch writes the last 2. With
                // numLen 8, the exact-fit branch writes the second 4. A numLen of 0 still calls
                // writeLiteral with length 0.
                while (numRead + getBlockSize() < numLen) {
                    writeLiteral(src, out, getBlockSize());

                    numRead += getBlockSize();
                }

                if (numRead + getBlockSize() == numLen) {
                    writeLiteral(src, out, getBlockSize());

                    numRead += getBlockSize();
                } else {
                    writeLiteral(src, out, numLen - numRead);
                }

                afterBlock(src, out);
            } catch (EndMarkerException e) {
                break;
            }
        }

        end(src, out);
    }

    public byte[] decodeText(String text) throws IOException {
        // This String.getBytes overload keeps only the low eight bits of each char, so the buffer
        // holds exactly one byte per character.
        byte[] buf = new byte[text.length()];

        text.getBytes(0, text.length(), buf, 0);

        ByteArrayInputStream in = new ByteArrayInputStream(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        decode(in, out);

        return out.toByteArray();
    }

    /**
     * 返回数据块的大小
     *
     * @return int 数据块的大小
     */
    protected abstract int getBlockSize();

    protected abstract int getMaxLength();
}
