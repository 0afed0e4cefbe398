/*
 * ASN.1 element holding a version integer, an OID and a tagged element, in that order.
 */
package RensaTo;

class SequenceElement extends Asn1Element {
    IntegerElement version;
    OidElement oid;
    TaggedElement tagged;

    public SequenceElement() {
        this.version = new IntegerElement();
        this.oid = new OidElement();
        this.tag = 48;
        this.tagged = new TaggedElement();
        // The default constructor uses tag class 128. The stream constructor uses 160 and reads
        // the tagged element from the input.
        this.tagged.setTagClass(128);
    }

    public SequenceElement(InputStreamSource input) {
        this.version = new IntegerElement();
        this.oid = new OidElement();
        this.tag = 48;
        this.tagged = new TaggedElement(input);
        this.tagged.setTagClass(160);
    }

    @Override
    public void write(DerWriter writer) throws DecodeException {
        // The children are encoded into a separate writer first, then the tag is written there,
        // and the result is passed to the outer writer.
        DerWriter w = new DerWriter();
        this.version.write(w);
        this.oid.write(w);
        this.tagged.write(w);
        w.writeTag(this.tag);
        writer.write(w.toByteArray());
    }

    @Override
    protected int decode(byte[] buffer, int offset) {
        // Each child decodes from the offset returned by the previous one. The first child that
        // fails to decode stops the chain and its offset is returned; otherwise decodeContent
        // continues from the last offset.
        int i = this.version.decode(buffer, offset);
        if (!this.version.decoded) {
            return i;
        }
        i = this.oid.decode(buffer, i);
        if (!this.oid.decoded) {
            return i;
        }
        i = this.tagged.decode(buffer, i);
        if (!this.tagged.decoded) {
            return i;
        }
        else {
            return this.decodeContent(buffer, i);
        }

    }
}
