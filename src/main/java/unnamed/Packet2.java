/*
 * Carries one protocol message as a type byte plus either a buffer being written or a byte array
 * being read. The one-argument constructor sets up the write side; callers fill it through
 * getOutput and collect it with getBytes. The two-argument constructor wraps received data for
 * getInput and passes it to Logger.log. Only one side is built per instance, so the other side's
 * getter returns null, and getBytes needs the write side.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet2 {
	private ByteArrayInputStream inBuffer;
	private static int guard;
	private DataOutputStream output;
	private ByteArrayOutputStream outBuffer;
	private DataInputStream input;
	public byte type;

	public Packet2(byte type) {
		this.outBuffer = null;
		this.output = null;
		this.inBuffer = null;
		this.input = null;
		this.type = type;
		this.outBuffer = new ByteArrayOutputStream();
		this.output = new DataOutputStream(this.outBuffer);
	}

	public Packet2(byte type, byte[] data) {
		this.outBuffer = null;
		this.output = null;
		this.inBuffer = null;
		this.input = null;
		this.type = type;
		this.inBuffer = new ByteArrayInputStream(data);
		this.input = new DataInputStream(this.inBuffer);
		Logger.log(type, data);
	}

	/**
	 * Closes whichever stream this instance created; an IOException is ignored.
	 */
	public final void close() {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			if (this.input != null) {
				this.input.close();
			}

			if (this.output == null) {
				return;
			}

			this.output.close();
		} catch (IOException e) {
		}

	}

	public final DataInputStream getInput() {
		if (guard != guard) {
			int unused = guard;
		}

		return this.input;
	}

	public final DataOutputStream getOutput() {
		if (guard != guard) {
			int unused = guard;
		}

		return this.output;
	}

	public final byte[] getBytes() {
		if (guard != guard) {
			int unused = guard;
		}

		// toByteArray copies everything written so far, so each call returns a separate array.
		return this.outBuffer.toByteArray();
	}
}
