/*
 * Drives a minimal codec through AbstractCodec's hooks to check that a run goes on until the input
 * is used up, with '|' after each full block and '.' once at the end.
 */
package com.cmic.sso.sdk.utils.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

public class AbstractCodecTest {
    /** Upper-cases its input in blocks of four bytes, two bytes a chunk. */
    static class UpperCodec extends AbstractCodec {
        @Override
        protected int getBlockLength() {
            return 4;
        }

        @Override
        protected int getChunkSize() {
            return 2;
        }

        @Override
        protected void processChunk(PushbackInputStream is, OutputStream out, int chunkSize) throws IOException {
            // Only the n bytes actually read are upper-cased; -1 means nothing was left and is
            // reported with EndOfDataException, which the expected output shows ends the run.
            byte[] bs = new byte[chunkSize];
            int n = readBytes(is, bs, 0, chunkSize);
            if (n == -1) {
                throw new EndOfDataException();
            }
            out.write(new String(bs, 0, n, StandardCharsets.US_ASCII).toUpperCase().getBytes(StandardCharsets.US_ASCII));
        }

        @Override
        protected void onBlockEnd(PushbackInputStream is, OutputStream out) throws IOException {
            out.write('|');
        }

        @Override
        protected void onEnd(PushbackInputStream is, OutputStream out) throws IOException {
            out.write('.');
        }
    }

    @Test
    public void processRunsToTheEndOfTheStream() throws IOException {
        byte[] out = new UpperCodec().decode("abcdefghij");

        // Ten bytes: ab and cd fill block one and ef and gh fill block two, each block closed by
        // '|'; ij opens a third block that the next, empty read ends, so only '.' follows.
        assertEquals("ABCD|EFGH|IJ.", new String(out, StandardCharsets.US_ASCII));
    }
}
