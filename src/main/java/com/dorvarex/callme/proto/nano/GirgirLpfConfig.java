/*
 * Defines the protobuf-nano request and response for fetching temporary storage credentials.
 * GetOssStsReq carries a business type and subtype. GetOssStsResp wraps one StsInfo, which holds
 * the credential strings, endpoint and bucket, plus a repeated list of FileObj name and url pairs.
 * Each class writes its fields in number order and skips empty strings and null messages, and
 * computeSerializedSize follows the same conditions as writeTo so nested length prefixes match the
 * bytes written. Each mergeFrom loops over tags until tag 0, which marks the end of input.
 */
package com.dorvarex.callme.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the app's "lpfConfig" function "getOssSts": temporary OSS credentials and the object
 * names (with their public urls) that an upload of the given business type may write.
 */
public interface GirgirLpfConfig {

    final class GetOssStsReq extends MessageNano {
        public String bizType = "";
        public String bizSubType = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty string is the default and is not written, so an empty field and a missing
            // one parse back the same.
            if (!bizType.isEmpty()) output.writeString(1, bizType);
            if (!bizSubType.isEmpty()) output.writeString(2, bizSubType);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (!bizType.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, bizType);
            if (!bizSubType.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, bizSubType);
            return size;
        }

        @Override
        public GetOssStsReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number times 8 plus the wire type. Strings are
                    // length-delimited (wire type 2), so field 1 is 10 and field 2 is 18.
                    case 10:
                        bizType = input.readString();
                        break;
                    case 18:
                        bizSubType = input.readString();
                        break;
                    default:
                        // parseUnknownField skips a field this class does not know. It returns
                        // false on an end-group tag, which also ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    final class GetOssStsResp extends MessageNano {
        public StsInfo stsInfo;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (stsInfo != null) output.writeMessage(1, stsInfo);
        }

        @Override
        protected int computeSerializedSize() {
            // A null stsInfo writes nothing, so the size is 0. Otherwise computeMessageSize counts
            // the tag, the length prefix and the nested bytes.
            return stsInfo == null ? 0 : CodedOutputByteBufferNano.computeMessageSize(1, stsInfo);
        }

        @Override
        public GetOssStsResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // An existing StsInfo is reused, so a repeated field 1 merges into the
                        // same object instead of replacing it.
                        if (stsInfo == null) stsInfo = new StsInfo();
                        input.readMessage(stsInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    final class StsInfo extends MessageNano {
        public String accessKeyId = "";
        public String accessKeySecret = "";
        public String securityToken = "";
        public String endpoint = "";
        public String bucket = "";
        /**
         * Starts as an empty array rather than null, so a fresh message writes and sizes with no
         * entries.
         */
        public FileObj[] fileObjs = new FileObj[0];

        /**
         * Array position gives the field number: index i is written as field i + 1, so accessKeyId
         * is 1 and bucket is 5. writeTo and computeSerializedSize both rely on this order, and
         * mergeFrom's cases 10 through 42 (field times 8 plus 2) must stay in step with it.
         */
        private String[] strings() {
            return new String[]{accessKeyId, accessKeySecret, securityToken, endpoint, bucket};
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            String[] s = strings();
            for (int i = 0; i < s.length; i++) {
                if (!s[i].isEmpty()) output.writeString(i + 1, s[i]);
            }
            // Repeated field 6: each entry is written as its own length-delimited message, and an
            // empty array writes nothing.
            for (FileObj f : fileObjs) output.writeMessage(6, f);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            String[] s = strings();
            for (int i = 0; i < s.length; i++) {
                if (!s[i].isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(i + 1, s[i]);
            }
            for (FileObj f : fileObjs) size += CodedOutputByteBufferNano.computeMessageSize(6, f);
            return size;
        }

        @Override
        public StsInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        accessKeyId = input.readString();
                        break;
                    case 18:
                        accessKeySecret = input.readString();
                        break;
                    case 26:
                        securityToken = input.readString();
                        break;
                    case 34:
                        endpoint = input.readString();
                        break;
                    case 42:
                        bucket = input.readString();
                        break;
                    case 50:
                        FileObj f = new FileObj();
                        input.readMessage(f);
                        // Each field 6 entry grows the array by one and appends at the end, so
                        // wire order is kept. For example, two entries give length 2 with the
                        // first one read at index 0.
                        FileObj[] a = java.util.Arrays.copyOf(fileObjs, fileObjs.length + 1);
                        a[fileObjs.length] = f;
                        fileObjs = a;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    final class FileObj extends MessageNano {
        public String fileName = "";
        public String url = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!fileName.isEmpty()) output.writeString(1, fileName);
            if (!url.isEmpty()) output.writeString(2, url);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (!fileName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, fileName);
            if (!url.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, url);
            return size;
        }

        @Override
        public FileObj mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10 and 18 are fields 1 and 2 with the length-delimited wire type.
                    case 10:
                        fileName = input.readString();
                        break;
                    case 18:
                        url = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }
}
