// Stand-in for PayloadReader (the maker's bundled copy of Meituan's Walle): reads the value stored under an id in
// the APK Signing Block of an APK file (where Walle writes channel marks). The block sits just before the zip's
// central directory: its footer is the block size (uint64) and the magic "APK Sig Block 42"; its body is a list of
// pairs, each a uint64 length then a uint32 id and the value. Null when the file has no such block or no such id.
package com.brplug.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PayloadReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int BLOCK_FOOTER_SIZE = 8 + 16;

    public static byte[] get(File apkFile, int id) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            long eocd = findEndOfCentralDirectory(file);
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = readLittleEndian(file, eocd + 16, 4).getInt() & 0xffffffffL;
            if (centralDirOffset < BLOCK_FOOTER_SIZE || centralDirOffset > eocd) {
                return null;
            }
            ByteBuffer footer = readLittleEndian(file, centralDirOffset - BLOCK_FOOTER_SIZE, BLOCK_FOOTER_SIZE);
            long sizeInFooter = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!Arrays.equals(magic, BLOCK_MAGIC)) {
                return null;
            }
            // The size counts everything after the leading size field: pairs, footer size and magic.
            long blockStart = centralDirOffset - sizeInFooter - 8;
            if (sizeInFooter < BLOCK_FOOTER_SIZE || blockStart < 0
                    || sizeInFooter - BLOCK_FOOTER_SIZE > Integer.MAX_VALUE) {
                return null;
            }
            if (readLittleEndian(file, blockStart, 8).getLong() != sizeInFooter) {
                return null;
            }
            ByteBuffer pairs = readLittleEndian(file, blockStart + 8, (int) (sizeInFooter - BLOCK_FOOTER_SIZE));
            while (pairs.remaining() >= 8) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (pairId == id) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return value;
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    // The End of Central Directory record: its signature, with a comment length that reaches the file's end.
    private static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long fileSize = file.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = readLittleEndian(file, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(pos + 20) & 0xffff;
                if (pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                    return fileSize - tailSize + pos;
                }
            }
        }
        return -1;
    }

    private static ByteBuffer readLittleEndian(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
