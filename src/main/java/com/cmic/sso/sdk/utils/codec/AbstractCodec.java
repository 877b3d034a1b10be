/*
 * Runs a block-and-chunk streaming transform. process wraps the input in a PushbackInputStream and
 * calls onStart. It then loops: readBlockLength gives a block size, processChunk handles that
 * block in pieces of at most getChunkSize bytes, and onBlockEnd follows. The loop ends only when a
 * chunk handler throws EndOfDataException, which leads to onEnd; decode runs the same pipeline
 * from a string into a byte array.
 */
package com.cmic.sso.sdk.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 流式编码器抽象
 */
public abstract class AbstractCodec {
	/**
	 * 编码开始事件
	 */
	protected void onStart(PushbackInputStream is, OutputStream out)
			throws IOException {

	}

	/**
	 * 编码结束事件
	 */
	protected void onEnd(PushbackInputStream is, OutputStream out)
			throws IOException {

	}

	/**
	 * 获取数据块长度
	 */
	protected int readBlockLength(PushbackInputStream is, OutputStream out)
			throws IOException {
		// By default every block has the fixed length from getBlockLength; a subclass can override
		// this to read a length header from the stream instead.
		return getBlockLength();
	}

	protected abstract int getBlockLength();

	/**
	 * 数据块处理完事件
	 */
	protected void onBlockEnd(PushbackInputStream is, OutputStream out)
			throws IOException {
	}

	/**
	 * 获取每次处理的数据量
	 */
	protected abstract int getChunkSize();

	/**
	 * 处理流
	 */
	protected void processChunk(PushbackInputStream is, OutputStream out,
			int chunkSize) throws IOException {

		// 需要抛出编码结束异常
		throw new EndOfDataException();
	}

	/**
	 * 读取固定数据量
	 */
	protected int readBytes(InputStream is, byte[] bs, int offet, int chunkSize)
			throws IOException {
		// Returns -1 only if the stream ends before the first byte, and otherwise the number of
		// bytes stored; e.g. chunkSize 4 with 2 bytes left returns 2.
		int i = 0;
		for (i = 0; i < chunkSize; i++) {
			int c = is.read();
			if (c == -1) {
				if (i == 0) {
					return -1;
				}
				return i;
			}
			bs[offet + i] = (byte) c;
		}
		return chunkSize;
	}

	/**
	 * 编码
	 */
	public void process(InputStream is, OutputStream out) throws IOException {
		PushbackInputStream pis = new PushbackInputStream(is);
		onStart(pis, out);
		try {
			while (true) {
				int blockLength = readBlockLength(pis, out);

				int j = 0;
				// Splits the block into full chunks plus a remainder: blockLength 10 with chunk
				// size 4 gives 4, 4, then 2, while blockLength 8 gives 4, then a final 4 through
				// the equality branch.
				while (j + getChunkSize() < blockLength) {
					processChunk(pis, out, getChunkSize());
					j += getChunkSize();
				}
				if (j + getChunkSize() == blockLength) {
					processChunk(pis, out, getChunkSize());
				} else {
					processChunk(pis, out, blockLength - j);
				}

				onBlockEnd(pis, out);
			}
		} catch (EndOfDataException e) {
			onEnd(pis, out);
		}
	}

	/**
	 * 编码字符串
	 */
	public byte[] decode(String input) throws IOException {
		byte[] cs = new byte[input.length()];
		// This String.getBytes overload keeps only the low 8 bits of each char, so each character
		// becomes one byte.
		input.getBytes(0, input.length(), cs, 0);
		ByteArrayInputStream bis = new ByteArrayInputStream(cs);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		process(bis, bos);
		return bos.toByteArray();
	}
}
