/*
 * Fetches one fixed-size block of a remote file with a Range request and writes it at the same
 * offset of a local file, so instances with threadIds 1, 2, 3 and one blockSize fill adjacent
 * parts. Other threads poll getDownloadLength for progress and isCompleted for the end.
 */
package com.melriza.wuliu.common;

import com.ranger.utils.ELog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one block of a file, bytes [(threadId - 1) * blockSize, threadId * blockSize), into the
 * same place of the local file.
 */
public class FileDownloadThread extends Thread {
    private static final String TAG = "FileDownloadThread";

    private URL mUrl;
    private File mFile;
    /**
     * Inclusive byte range: blockSize 1000 and threadId 3 give 2000 to 2999.
     */
    private int mStartPosition;
    private int mEndPosition;
    private volatile int mDownloadLength;
    private volatile boolean mCompleted;

    public FileDownloadThread(URL url, File file, int blockSize, int threadId) {
        mUrl = url;
        mFile = file;
        mStartPosition = (threadId - 1) * blockSize;
        mEndPosition = threadId * blockSize - 1;
    }

    @Override
    public void run() {
        try {
            URLConnection conn = mUrl.openConnection();
            conn.setRequestProperty("Range", "bytes=" + mStartPosition + "-" + mEndPosition);
            // Only blocks past the start must get 206: a full 200 body for block 1 still begins at
            // byte 0, and the loop cuts it at mEndPosition.
            if (mStartPosition > 0 && conn instanceof HttpURLConnection
                    && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("range request not honoured: " + ((HttpURLConnection) conn).getResponseCode());
            }
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 RandomAccessFile out = new RandomAccessFile(mFile, "rw")) {
                out.seek(mStartPosition);
                byte[] buffer = new byte[8192];
                int len;
                while (mStartPosition + mDownloadLength <= mEndPosition && (len = in.read(buffer)) != -1) {
                    // Trims the last read to the block end: with 990 of 1000 bytes written and
                    // 8192 read, only 10 are kept.
                    len = Math.min(len, mEndPosition + 1 - mStartPosition - mDownloadLength);
                    out.write(buffer, 0, len);
                    mDownloadLength += len;
                }
            }
        } catch (IOException e) {
            ELog.e(TAG, "download failed: " + e);
        } finally {
            // Set on failure too, so completion alone does not mean the block is whole.
            mCompleted = true;
        }
    }

    public int getDownloadLength() {
        return mDownloadLength;
    }

    public boolean isCompleted() {
        return mCompleted;
    }
}
