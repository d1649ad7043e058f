package com.dorvarex.callme.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the server "lpfConfig": "getOssSts" hands out short-lived OSS credentials and the
 * object names (with their public urls) that a file upload may write.
 */
public interface GirgirLpfConfig {

    final class GetOssStsReq extends MessageNano {
        public String bizType = "";
        public String bizSubType = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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
                    case 10:
                        bizType = input.readString();
                        break;
                    case 18:
                        bizSubType = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** One object the upload may write: its key in the bucket and the url it is served at. */
    final class FileObj extends MessageNano {
        public static final FileObj[] EMPTY_ARRAY = new FileObj[0];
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

    /** STS credentials for one bucket, with the objects they allow. */
    final class StsInfo extends MessageNano {
        public String accessKeyId = "";
        public String accessKeySecret = "";
        public String securityToken = "";
        public String endpoint = "";
        public String bucket = "";
        public FileObj[] fileObjs = FileObj.EMPTY_ARRAY;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!accessKeyId.isEmpty()) output.writeString(1, accessKeyId);
            if (!accessKeySecret.isEmpty()) output.writeString(2, accessKeySecret);
            if (!securityToken.isEmpty()) output.writeString(3, securityToken);
            if (!endpoint.isEmpty()) output.writeString(4, endpoint);
            if (!bucket.isEmpty()) output.writeString(5, bucket);
            for (FileObj obj : fileObjs) output.writeMessage(6, obj);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (!accessKeyId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, accessKeyId);
            if (!accessKeySecret.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, accessKeySecret);
            if (!securityToken.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, securityToken);
            if (!endpoint.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, endpoint);
            if (!bucket.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, bucket);
            for (FileObj obj : fileObjs) size += CodedOutputByteBufferNano.computeMessageSize(6, obj);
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
                    case 50: {
                        FileObj obj = new FileObj();
                        input.readMessage(obj);
                        FileObj[] grown = new FileObj[fileObjs.length + 1];
                        System.arraycopy(fileObjs, 0, grown, 0, fileObjs.length);
                        grown[fileObjs.length] = obj;
                        fileObjs = grown;
                        break;
                    }
                    default:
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
                        if (stsInfo == null) stsInfo = new StsInfo();
                        input.readMessage(stsInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }
}
