/*
 * Base class for the coders that run over archive streams. It keeps a CoderInfo descriptor plus
 * input and output slots, whose counts come from that descriptor, and a name. The static create
 * factory picks a concrete coder by the descriptor's method id and passes it the descriptor's
 * properties through setData. Callers fill the slots with putInput and putOutput and call run.
 * validate then checks every output that reports a positive size.
 */
package RensaTo;

/**
 * Base codec class
 */
abstract class Codec {

	private CoderInfo descriptor;

	protected ItemList2 inputs = new ItemList2();
	protected OutputList outputs = new OutputList();
	protected String name;

	protected Codec(CoderInfo desc) {
		setDescriptor(desc);
	}

	protected Codec(long id) {
		// forId returns null for an unknown id, which is turned into an ArchiveException.
		CoderInfo descriptor = CoderInfo.forId(id);
		if (descriptor == null) {
			throw new ArchiveException("Not supported coder id:" + id);
		}
		setDescriptor(descriptor);
	}

	public void setDescriptor(CoderInfo descriptor) {
		this.descriptor = descriptor;
		// Grows both slot lists to the descriptor's stream counts, so put and get at those indexes
		// work afterwards. A null descriptor fails here with a NullPointerException.
		outputs.ensureSize(descriptor.numOutStreams);
		inputs.ensureSize(descriptor.numInStreams);
	}

	public CoderInfo getDescriptor() {
		return descriptor;
	}

	public void putInput(int index, SizedInput is) {
		inputs.put(index, is);
	}

	public void putOutput(int index, OutputProvider po) {
		outputs.put(index, po);
	}

	public OutputProvider getOutput(int index) {
		return outputs.get(index);
	}

	public SizedInput getInput(int index) {
		return inputs.itemAt(index);
	}

	/**
	 * Runs the codec
	 */
	public abstract void run() throws ArchiveException;

	/**
	 * Checks that every output with a known size was fully processed
	 */
	public void validate() {
		for (int i = 0; i < outputs.size(); i++) {
			OutputProvider po = outputs.get(i);
			long size = po.getSize();
			// A size of zero or less counts as unknown and is not checked.
			if (size > 0) {
				if (po.getProcessed() < size) {
					throw new ArchiveException("Code error");
				}
			}
		}
	}

	public byte[] getData() {
		return new byte[0];
	}

	public void setData(byte[] data) {
		// does nothing by default
	}

	public boolean isFinished() {
		return false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStreamCount() {
		if (outputs != null)
			return outputs.size();
		else
			return 1;
	}

	/**
	 * An unrecognised method id yields null rather than an exception. Two ids both map to
	 * FilterCodec, which also receives the descriptor.
	 */
	public static Codec create(CoderInfo descriptor, boolean encoding) {
		Codec codec = null;
		if (0x030101 == descriptor.methodId) {
			if (encoding) {
				codec = new LzmaEncoder();
			} else {
				codec = new LzmaDecoder();
			}
		}
		else if (0x21 == descriptor.methodId) {
			if (encoding) {
				codec = new Lzma2Encoder();
			} else {
				codec = new Lzma2Decoder();
			}
		}
		else if (0x03030103 == descriptor.methodId) {
			codec = new FilterCodec(encoding, descriptor);
		}
		else if (0x03 == descriptor.methodId) {
			codec = new FilterCodec(encoding, descriptor);
		}
		else if (0x040202 == descriptor.methodId) {
			codec = new Bzip2Codec(encoding);
		}
		else if (0x00 == descriptor.methodId) {
			codec = new CopyCodec();
		}
		else if (0x040108 == descriptor.methodId) {
			codec = new DeflateCodec(encoding);
		}
		else if (0x06f10701 == descriptor.methodId) {
			codec = new AesCodec(encoding);
		} else {
			return null;
		}

		if (codec != null) {
			// The base setData ignores the properties. Only subclasses that override it use them.
			codec.setData(descriptor.properties);
		}
		return codec;
	}
}
