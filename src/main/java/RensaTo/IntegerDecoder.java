package RensaTo;

/**
 * ASN.1 integer element of at most four content bytes.
 */
class IntegerDecoder extends Asn1Element {
    int value;

    public IntegerDecoder() {
        // Tag 2 is the ASN.1 universal INTEGER tag.
        this.tag = 2;
    }

    @Override
    public void write(DerWriter writer) throws DecodeException {
        writer.writeInteger(this.value, this.tag);
    }

    @Override
    protected void decodeValue() {
        // More than four content bytes cannot fit in an int.
        if (this.length > 4) {
            throw new DecodeException(446, "Error decoding.");
        }
        else {
            // sign-extend from the high bit of the first content byte
            this.value = ((this.content[0] & 0x80) != 0) ? -1 : 0;
            for (int i = 0; i < this.length; i++)
                this.value = this.value << 8 | this.content[i] & 0xff;
        }
    }
}
