/*
 * IOException subclass that only passes its message on to the superclass.
 */
package com.cmic.sso.sdk.utils.codec;

import java.io.IOException;

public class CodecIOException extends IOException {

	public CodecIOException(String message) {
		super(message);
	}
}
