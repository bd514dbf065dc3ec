package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Tree of named nodes loaded from a resource.
 *
 * The resource holds a 4-byte little-endian length followed by that many
 * bytes of node data. Each node is:
 *     <code>[2 unused bytes][type][u16 skip length][skipped bytes][u16 count]</code>
 * followed, for type 0, by <code>count</code> u16 child offsets, or
 * otherwise by <code>count</code> bytes of encoded text.
 */
public final class RouteTable {

	/** Node data loaded from the resource. */
	private byte[] data;

	/** Result vector; only cleared while loading. */
	private Vector results;

	public RouteTable(String path) {
		this.data        = null;
		this.results     = new Vector(1);
		byte lenBytes[]  = new byte[4];

		if (this.results != null) this.results.removeAllElements();

		try {
			InputStream in = this.getClass().getResourceAsStream(path);
			// Little-endian length, e.g. bytes 0x10 0x01 0x00 0x00 give 272. If the resource is
			// missing, data stays null and search returns at once.
			in.read(lenBytes);
			int total = (lenBytes[0] & 0xFF) | ((lenBytes[1] & 0xFF) << 8)
			    | ((lenBytes[2] & 0xFF) << 16) | ((lenBytes[3] & 0xFF) << 24);
			this.data = new byte[total];
			new DataInputStream(in).readFully(this.data);
			in.close();
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Walk the child indexes in <code>path</code> (starting at index 1,
	 * terminated by -1, at most 16 entries) and fill <code>results</code>
	 * with the named children of the node reached. Element 0 holds the kind
	 * and name of the last selected entry.
	 */
	public final void search(int[] path, Vector results) {
		byte[] data   = this.data;
		Vector vector = results;
		int pathLen   = 0;
		int startIdx  = 0;
		RouteEntry resolved = new RouteEntry();
		int child = pathLen;

		if (vector == null || data == null || path == null) return;

		int idx      = 0;
		// path[0] is never used. Example: {0, 2, 1, -1} gives pathLen 3, so children 2 then 1 are
		// followed. Without a -1, 17 elements are read.
		while (path[idx++] != -1 && idx <= 16) {}
		pathLen = idx - 1;

		for (int i = 1; i < pathLen; ) {
			child = path[i++];
			vector.removeAllElements();
			// read the children of the current node; names only on the
			// last step.
			this.readNode(data, startIdx, vector, i == pathLen ? 1 : 0);
			// child must be below the number of entries read, or elementAt throws.
			startIdx = ((RouteEntry) vector.elementAt(child)).offset;
			// A leaf ends the descent. Its own node is read below as a single text entry.
			if (((RouteEntry) vector.elementAt(child)).kind == 1) break;
		}
		if (pathLen > 1 && vector.size() > 0) {
			resolved.kind = ((RouteEntry) vector.elementAt(child)).kind;
			resolved.text = ((RouteEntry) vector.elementAt(child)).text;
		}
		vector.removeAllElements();
		this.readNode(data, startIdx, vector, 1);
		// Element 0 is the resolved entry and children start at 1. With pathLen <= 1 it has kind 0
		// and null text.
		vector.insertElementAt(resolved, 0);
	}

	// -- internals -----------------------------------------------------------

	/** Decode <code>len</code> bytes at <code>off</code>: the first byte is
	 * kept, every later byte is XORed with the byte before it; the result
	 * is read as UTF-8. */
	private static String decodeString(byte[] data, int off, int len) {
		byte[] buf = new byte[len];
		// len must be at least 1. Example: 0x41 0x03 decodes to 0x41 0x42.
		buf[0]     = data[off];
		for (int i = 1; i < len; i++)
			buf[i] = (byte) (data[off + i] ^ data[off + i - 1]);
		String s = null;
		try {
			s = new String(buf, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Decode a single node starting at <code>off</code> and add its entries
	 * to <code>vector</code>. When <code>depth == 1</code>, child names are
	 * decoded as well.
	 */
	private int readNode(byte[] data, int off, Vector vector, int depth) {
		int i  = off + 2;                                  // skip 2 unused bytes
		byte level = data[i++];                            // node type
		// Unsigned 16-bit little-endian. Masking with 0xFF00 drops sign extension, e.g. 0x34 0x12
		// gives 0x1234.
		int cnt    = (data[i++] & 0xFF)
		    | ((data[i++] << 8) & 0xFF00);
		int path   = i + cnt;                              // skip header bytes
		int entryCount = (data[path] & 0xFF)
		    | ((data[path + 1] << 8) & 0xFF00);
		path += 2;
		if (level == 0) {
			// branch node: child offset array
			for (int j = 0; j < entryCount; j++) {
				int offset = (data[path] & 0xFF)
				    | ((data[path + 1] << 8) & 0xFF00);
				path += 2;
				RouteEntry e = new RouteEntry();
				e.offset = offset;
				// A child's type byte sits at offset + 2. Its name is the span a parent skips as
				// header, at offset + 5 with length at offset + 3.
				e.kind   = data[offset + 2];
				if (depth == 1)
					e.text = decodeString(data,
					    offset + 2 + 1 + 2,
					    (data[offset + 3] & 0xFF)
					        | ((data[offset + 4] << 8) & 0xFF00));
				vector.addElement(e);
			}
		} else {
			// leaf node: single text entry, no outbound pointers
			RouteEntry e = new RouteEntry();
			e.kind   = 1;
			e.text   = decodeString(data, path, entryCount);
			vector.addElement(e);
		}
		// The result is always 0.
		return 0;
	}
	
}
