package RensaTo;

import com.google.protobuf.InvalidProtocolBufferException;

/** Reads one value of type T from a token reader. */
public interface ValueAdapter<T extends Element> {
	T read(TokenReader source, ReadContext context) throws InvalidProtocolBufferException;
}
