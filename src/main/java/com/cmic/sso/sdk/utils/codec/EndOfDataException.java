package com.cmic.sso.sdk.utils.codec;

/**
 * Thrown by a codec when its input stream has no more data; AbstractCodec.process ends the stream on it.
 */
public class EndOfDataException extends CodecIOException {

	/**
	 * The message is always the same; callers tell this case apart by its type.
	 */
	public EndOfDataException() {
		super("end of data");
	}
}
