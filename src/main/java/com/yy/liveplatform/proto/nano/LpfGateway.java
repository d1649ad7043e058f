/*
 * Defines protocol buffer nano messages for a gateway: ReqRspWrapper pairs a service name and a
 * function name with an Any payload, BatchRequest and BatchResp carry repeated wrappers, and
 * BatchCommonResp carries only a code and a message. Every class follows one pattern: the
 * constructor calls clear() to set defaults, and writeTo and computeSerializedSize skip fields
 * that still hold their defaults. mergeFrom reads tags until the end of the input. Wrappers are
 * nested as length-delimited entries, so a batch serializes each wrapper through the wrapper's own
 * writeTo.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.Any;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface LpfGateway {

    public final static class ReqRspWrapper extends
            MessageNano {

        /**
         * Holds one shared zero-length array; volatile makes the double-checked lock in emptyArray
         * publish it fully to other threads.
         */
        private static volatile ReqRspWrapper[] _emptyArray;

        /**
         * Returns the same instance on every call after the first, so clear() in the batch classes
         * can use it as the default without allocating.
         */
        public static ReqRspWrapper[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // The check is repeated under the lock so that two threads passing the outer
                    // check together still create only one array.
                    if (_emptyArray == null) {
                        _emptyArray = new ReqRspWrapper[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String serviceName;

        public String functionName;

        public Any payload;

        /**
         * Calling clear() here leaves the strings as "" rather than null, which writeTo and
         * computeSerializedSize depend on because they call equals on them.
         */
        public ReqRspWrapper() {
            clear();
        }

        public ReqRspWrapper clear() {
            serviceName = "";
            functionName = "";
            payload = null;
            // A value of -1 marks the cached serialized size as stale, so the next size request
            // recomputes it instead of returning an old length.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Empty strings are left off the wire, so a field that was never set and one set to ""
            // read back the same; serviceName must be non-null here.
            if (!this.serviceName.equals("")) {
                output.writeString(1, this.serviceName);
            }
            if (!this.functionName.equals("")) {
                output.writeString(2, this.functionName);
            }
            // Only null counts as absent; an Any with no content is still written as an empty
            // entry for field 3.
            if (this.payload != null) {
                output.writeMessage(3, this.payload);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.serviceName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.serviceName);
            }
            if (!this.functionName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.functionName);
            }
            if (this.payload != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.payload);
            }
            return size;
        }

        @Override
        public ReqRspWrapper mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                // Each tag is the field number shifted left by 3, ORed with the wire type; 10, 18
                // and 26 are fields 1, 2 and 3 with the length-delimited type 2. A tag of 0 means
                // the input is exhausted.
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped and dropped, so they do not survive a parse
                        // and rewrite; a false result ends parsing, as on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.serviceName = input.readString();
                        break;
                    }
                    case 18: {
                        this.functionName = input.readString();
                        break;
                    }
                    case 26: {
                        // An existing payload is reused, so a second field-3 entry merges into the
                        // first instead of replacing it, while the string fields are simply
                        // overwritten.
                        if (this.payload == null) {
                            this.payload = new Any();
                        }
                        input.readMessage(this.payload);
                        break;
                    }
                }
            }
        }

        public static ReqRspWrapper parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Parses a complete byte array and throws InvalidProtocolBufferNanoException on
            // malformed input.
            return MessageNano.mergeFrom(new ReqRspWrapper(), data);
        }

        public static ReqRspWrapper parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads until the stream or its current limit is exhausted, so the caller sets any
            // limit that bounds this message.
            return new ReqRspWrapper().mergeFrom(input);
        }
    }

    public final static class BatchRequest extends MessageNano {

        private static volatile BatchRequest[] _emptyArray;

        public static BatchRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Never null after clear(), but since the field is public it can be set to null; writeTo
         * and computeSerializedSize tolerate that.
         */
        public ReqRspWrapper[] requests;

        public BatchRequest() {
            clear();
        }

        public BatchRequest clear() {
            // Sharing the empty array is harmless because a zero-length array cannot be written
            // into; any later parse allocates a new array.
            this.requests = ReqRspWrapper.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null elements are skipped, so fewer entries can reach the wire than the array
            // length.
            if (this.requests != null && this.requests.length > 0) {
                for (int i = 0; i < this.requests.length; ++i) {
                    ReqRspWrapper element = this.requests[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.requests != null && this.requests.length > 0) {
                for (int i = 0; i < this.requests.length; ++i) {
                    ReqRspWrapper element = this.requests[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BatchRequest mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Counts how many field-1 entries in a row start at the current position
                        // and then rewinds the input, so arrayLength is at least 1 and no bytes
                        // are consumed.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                        // Parsed entries are appended after any the message already holds, so
                        // merging two inputs concatenates their lists.
                        int i = this.requests == null ? 0
                                : this.requests.length;
                        ReqRspWrapper[] newArray = new ReqRspWrapper[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.requests, 0, newArray, 0, i);
                        }
                        // Example: with 2 existing requests and 3 consecutive entries, newArray
                        // has 5 slots, slots 0 and 1 are copied, indexes 2 and 3 are read here,
                        // and index 4 is read after the loop.
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = new ReqRspWrapper();
                            input.readMessage(newArray[i]);
                            // Consumes the tag of the next entry, which has to be tag 10 again
                            // because getRepeatedFieldArrayLength counted only consecutive ones.
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ReqRspWrapper();
                        // The tag that follows the last entry is left unread so the outer readTag
                        // can dispatch whatever field comes next.
                        input.readMessage(newArray[i]);
                        // The new array is assigned only after every read succeeds, so an
                        // exception partway through leaves the previous requests array in place.
                        this.requests = newArray;
                        break;
                    }
                }
            }
        }

        public static BatchRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchRequest(), data);
        }

        public static BatchRequest parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new BatchRequest().mergeFrom(input);
        }
    }

    public final static class BatchResp extends MessageNano {

        private static volatile BatchResp[] _emptyArray;

        public static BatchResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Written as field 1 with the varint type only when non-zero; a negative code is
         * sign-extended and takes 10 bytes on the wire.
         */
        public int code;

        public String message;

        /**
         * Uses the same null and null-element handling as BatchRequest.requests, but on field 3.
         */
        public ReqRspWrapper[] resps;

        public BatchResp() {
            clear();
        }

        public BatchResp clear() {
            code = 0;
            message = "";
            resps = ReqRspWrapper.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A code of 0 is omitted, so a receiver cannot tell an explicit 0 from an unset code.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.resps != null && this.resps.length > 0) {
                for (int i = 0; i < this.resps.length; ++i) {
                    ReqRspWrapper element = this.resps[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            if (this.resps != null && this.resps.length > 0) {
                for (int i = 0; i < this.resps.length; ++i) {
                    ReqRspWrapper element = this.resps[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BatchResp mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0 (varint).
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    case 26: {
                        // The same append-and-batch scheme as in BatchRequest, keyed on tag 26;
                        // readTag inside the loop consumes the repeated tag 26 between entries.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 26);
                        int i = this.resps == null ? 0 : this.resps.length;
                        ReqRspWrapper[] newArray = new ReqRspWrapper[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.resps, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = new ReqRspWrapper();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ReqRspWrapper();
                        input.readMessage(newArray[i]);
                        // Assigned last for the same reason as in BatchRequest: a failed read
                        // keeps the old array.
                        this.resps = newArray;
                        break;
                    }
                }
            }
        }

        public static BatchResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchResp(), data);
        }

        public static BatchResp parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new BatchResp().mergeFrom(input);
        }
    }

    /**
     * Has the same code and message fields as BatchResp, without the wrapper list; a BatchResp
     * that carries no resps encodes exactly like one of these.
     */
    public final static class BatchCommonResp extends MessageNano {

        private static volatile BatchCommonResp[] _emptyArray;

        public static BatchCommonResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchCommonResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int code;

        public String message;

        public BatchCommonResp() {
            clear();
        }

        public BatchCommonResp clear() {
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // The int32 and string encodings and the rules for omitting defaults match BatchResp
            // fields 1 and 2.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.message);
            }
            return size;
        }

        @Override
        public BatchCommonResp mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields, including a field-3 list of wrappers from a BatchResp,
                        // are skipped here rather than kept.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                }
            }
        }

        public static BatchCommonResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Follows the same byte-array parsing contract as the other classes; mergeFrom
            // performs the actual field decoding.
            return MessageNano.mergeFrom(new BatchCommonResp(), data);
        }

        public static BatchCommonResp parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new BatchCommonResp().mergeFrom(input);
        }
    }
}
