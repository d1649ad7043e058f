/*
 * Defines one nano-protobuf message, BroadcastMessage, with an int type, an int count and a string
 * content as fields 1, 2 and 3. writeTo and computeSerializedSize must apply the same
 * skip-if-default checks so that the computed size matches the bytes written. mergeFromStream
 * reads the same field numbers back.
 */
package com.dorvarex.callme.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 全局广播的数据类型
 */
public interface Broadcast {
    public static final class BroadcastMessage extends MessageNano
    {
        /**
         * Fields left at 0 or at the empty string are not written, so a reader sees them as their
         * defaults.
         */
        public int type = 0;
        public int count = 0;
        public String content = "";

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            return mergeFromStream(input);
        }

        public BroadcastMessage()
        {
            reset();
        }

        public BroadcastMessage reset()
        {
            this.type = 0;
            this.count = 0;
            this.content = "";
            // -1 marks the cached size as stale, so the next size query recomputes it.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.count != 0) {
                output.writeInt32(2, this.count);
            }
            if (!this.content.equals("")) {
                output.writeString(3, this.content);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.count);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
            }
            return size;
        }

        public BroadcastMessage mergeFromStream(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true) {
                // Each tag is the field number shifted left three bits plus the wire type: 8 is
                // field 1 varint, 16 is field 2 varint, and 26 (3*8+2) is field 3
                // length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends the message.
                    case 0:
                        return this;
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 16:
                        this.count = input.readInt32();
                        break;
                    case 26:
                        this.content = input.readString();
                        break;
                    // Unknown fields are skipped so that data carrying extra fields still parses;
                    // a false result stops reading and keeps what was read so far.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh message; malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static BroadcastMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return (BroadcastMessage) MessageNano.mergeFrom(new BroadcastMessage(), data);
        }
    }
}
