/*
 * Stand-in for net.pempek.unicode.UnicodeBOMInputStream, which no registry serves. Written from
 * this project's callers, with only the members they use: it tells which Unicode byte order mark
 * a stream starts with and can skip it.
 */
package net.pempek.unicode;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class UnicodeBOMInputStream extends InputStream {

	/**
	 * Declared in the order they are tried: a UTF-32 LE mark starts with the UTF-16 LE one, and
	 * NONE matches anything.
	 */
	public enum BOM {
		UTF_32_LE(0xFF, 0xFE, 0x00, 0x00),
		UTF_32_BE(0x00, 0x00, 0xFE, 0xFF),
		UTF_8(0xEF, 0xBB, 0xBF),
		UTF_16_LE(0xFF, 0xFE),
		UTF_16_BE(0xFE, 0xFF),
		NONE();

		private final int[] bytes;

		BOM(int... bytes) {
			this.bytes = bytes;
		}

		private boolean startsOf(byte[] head, int length) {
			if (bytes.length > length) {
				return false;
			}
			for (int i = 0; i < bytes.length; i++) {
				if ((head[i] & 0xFF) != bytes[i]) {
					return false;
				}
			}
			return true;
		}
	}

	private final PushbackInputStream in;
	private final BOM bom;
	private boolean skipped = false;

	public UnicodeBOMInputStream(InputStream inputStream) throws IOException {
		in = new PushbackInputStream(inputStream, 4);
		byte[] head = new byte[4];
		int length = in.readNBytes(head, 0, head.length);
		BOM found = BOM.NONE;
		for (BOM candidate : BOM.values()) {
			if (candidate.startsOf(head, length)) {
				found = candidate;
				break;
			}
		}
		bom = found;
		in.unread(head, 0, length);
	}

	public BOM getBOM() {
		return bom;
	}

	public UnicodeBOMInputStream skipBOM() throws IOException {
		if (!skipped) {
			in.readNBytes(bom.bytes.length);
			skipped = true;
		}
		return this;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
