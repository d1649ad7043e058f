// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads a local file (file:// or a path). */
public final class FileDataSource implements DataSource {
    private RandomAccessFile file;
    private Uri uri;

    public static final class Factory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new FileDataSource();
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        file = new RandomAccessFile(uri.getPath(), "r");
        file.seek(dataSpec.position);
        return dataSpec.length != -1 ? dataSpec.length : file.length() - dataSpec.position;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Reads on to the end of the file past the opened length, unlike the library, which stops
        // after dataSpec.length bytes.
        return file.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
