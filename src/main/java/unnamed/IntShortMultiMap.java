package unnamed;

/**
 * Int-keyed multi-map. Each key holds a growable array of short values;
 * keys are kept in chained buckets.
 */
public final class IntShortMultiMap {

	/** Load factor in percent above which the table grows. */
	private final int loadFactorPercent;

	/** Indexed bucket array (slot is null when no key is hashed to it). */
	private Bucket[] buckets;
	/** Current entry count, used for load-factor checks. */
	private int size;
	/** If true, the bucket-count array is a power-of-two length. */
	private final boolean powerOfTwo;

	/**
	 * The argument is ignored. Every map starts from capacity 2048 and load factor 75.
	 */
	public IntShortMultiMap(int initialCapacity) {
		this(2048, 75);
	}

	private IntShortMultiMap(int initialCapacity, int loadFactor) {
		// 2048 * 100 / 75 = 2730 buckets. The loop stops at n = 4096, so powerOfTwo is false and
		// slots use modulo.
		int target = initialCapacity * 100 / 75;
		int n      = 1;
		while (target > n) n <<= 1;
		this.powerOfTwo   = (n == target);
		this.buckets      = new Bucket[target];
		// Fixed at 75 regardless of the loadFactor argument.
		this.loadFactorPercent = 75;
	}

	public final boolean put(int key, short value) {
		// Grow and rehash when the table is over-loaded.
		if (this.size * 100 / this.buckets.length > this.loadFactorPercent) {
			// A non-power-of-two table grows to 2n - 1, e.g. 2730 to 5459.
			int newCapacity = this.powerOfTwo
			    ? (this.buckets.length << 1)
			    : ((this.buckets.length << 1) - 1);
			Bucket[] resized = new Bucket[newCapacity];
			for (int i = 0; i < this.buckets.length; i++) {
				Bucket b = this.buckets[i];
				while (b != null) {
					int slot;
					// Masking off the sign bit keeps negative keys on a non-negative slot.
					if (this.powerOfTwo)
						slot = b.key & 0x7FFFFFFF & (newCapacity - 1);
					else
						slot = (b.key & 0x7FFFFFFF) % newCapacity;
					Bucket target = resized[slot];
					if (target != null) {
						while (target.next != null) target = target.next;
						target.next = b;
					} else resized[slot] = b;
					// next is read after appending; b is then cut loose so it ends its new chain
					// instead of dragging old neighbours along.
					Bucket next = b.next;
					b.next      = null;
					b           = next;
				}
			}
			this.buckets = resized;
		}

		int slotIndex;
		if (this.powerOfTwo)
			slotIndex = key & 0x7FFFFFFF & (this.buckets.length - 1);
		else
			slotIndex = (key & 0x7FFFFFFF) % this.buckets.length;

		Bucket head = this.buckets[slotIndex];
		if (head == null) {
			// First value at this slot — Bucket(key, 3-value short array).
			Bucket b  = new Bucket(key, new short[3]);
			b.values[0] = value;
			b.count++;
			this.buckets[slotIndex] = b;
			this.size++;
			return true;
		}

		Bucket last;
		do {
			// Scan the chain for the key; if found, append the value
			// (growing its array). Otherwise chain a new bucket.
			if (head.key == key) {
				// count rises before the check, so the array doubles when the third value arrives
				// (3 to 6). Valid values are values[0..count-1].
				head.count++;
				if (head.count == head.values.length) {
					short[] grown = new short[head.values.length << 1];
					System.arraycopy(head.values, 0, grown, 0, head.values.length);
					head.values = grown;
				}
				head.values[head.count - 1] = value;
				return true;
			}
			last = head;
			head = head.next;
		} while (head != null);

		Bucket added = new Bucket(key, new short[3]);
		added.values[0] = value;
		added.count++;
		this.size++;
		last.next = added;
		return true;
	}

	/**
	 * Look up the bucket for <code>key</code>. Returns null if not present.
	 */
	public final Bucket find(int key) {
		int slotIndex;
		if (this.powerOfTwo)
			slotIndex = key & 0x7FFFFFFF & (this.buckets.length - 1);
		else
			slotIndex = (key & 0x7FFFFFFF) % this.buckets.length;

		Bucket b;
		if ((b = this.buckets[slotIndex]) == null) return null;
		do { if (b.key == key) return b; b = b.next; } while (b != null);
		return null;
	}

	/**
	 * The bucket array keeps any grown length.
	 */
	public final void clear() {
		for (int i = 0; i < this.buckets.length; i++) this.buckets[i] = null;
		this.size = 0;
	}

	/** One key of the map with its values[0..count-1], chained by next. */
	static final class Bucket {
		int key;
		short[] values;
		int count;
		Bucket next;

		Bucket(int key, short[] values) {
			this.key = key;
			this.values = values;
		}
	}
}
