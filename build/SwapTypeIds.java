import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step run by build/resources.sh. Debian's aapt insists that attr is the first resource type
 * (0x7f01....), while the committed R classes give attr the type id 04 and anim the type id 01.
 * aapt therefore links with the two type ids exchanged, and this swaps them back in the resource
 * package: in resources.arsc (type chunks, type names, references, bag keys and parents) and in
 * every compiled XML file (attribute resource map and reference values). Usage: APK A B.
 */
public class SwapTypeIds {
    static int a, b;

    public static void main(String[] args) throws Exception {
        Path apk = Path.of(args[0]);
        a = Integer.parseInt(args[1], 16);
        b = Integer.parseInt(args[2], 16);
        Path out = Files.createTempFile(apk.getParent(), "swap", ".ap_");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out.toFile()))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data;
                try (InputStream in = zip.getInputStream(entry)) {
                    data = in.readAllBytes();
                }
                ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) {
                    table(buf);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && buf.getShort(0) == 0x0003) {
                    xml(buf);
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Swaps the type byte of an id of package 0x7f when it is one of the two. */
    static int id(int value) {
        if ((value >>> 24) != 0x7f) return value;
        int type = (value >> 16) & 0xff;
        if (type != a && type != b) return value;
        return (value & 0xff00ffff) | ((type == a ? b : a) << 16);
    }

    static void fixId(ByteBuffer buf, int pos) {
        buf.putInt(pos, id(buf.getInt(pos)));
    }

    /** Res_value: size (2), res0 (1), dataType (1), data (4). References and attributes hold ids. */
    static void value(ByteBuffer buf, int pos) {
        int dataType = buf.get(pos + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            fixId(buf, pos + 4);
        }
    }

    static void table(ByteBuffer buf) {
        int pos = buf.getShort(2) & 0xffff;
        while (pos < buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0200 && buf.getInt(pos + 8) == 0x7f) {
                tablePackage(buf, pos, size);
            }
            pos += size;
        }
    }

    static void tablePackage(ByteBuffer buf, int start, int size) {
        // Type names are looked up by type id - 1 in the type string pool: swap their offsets.
        int typeStrings = start + buf.getInt(start + 8 + 4 + 256);
        int offsets = typeStrings + (buf.getShort(typeStrings + 2) & 0xffff);
        int first = buf.getInt(offsets + 4 * (a - 1));
        buf.putInt(offsets + 4 * (a - 1), buf.getInt(offsets + 4 * (b - 1)));
        buf.putInt(offsets + 4 * (b - 1), first);

        int pos = start + (buf.getShort(start + 2) & 0xffff);
        while (pos < start + size) {
            int type = buf.getShort(pos) & 0xffff;
            int chunkSize = buf.getInt(pos + 4);
            if (type == 0x0202 || type == 0x0201) {
                int typeId = buf.get(pos + 8) & 0xff;
                if (typeId == a || typeId == b) {
                    buf.put(pos + 8, (byte) (typeId == a ? b : a));
                }
            }
            if (type == 0x0201) {
                entries(buf, pos);
            }
            pos += chunkSize;
        }
    }

    /** ResTable_type: entryCount at 12, entriesStart at 16, the offsets right after the header. */
    static void entries(ByteBuffer buf, int start) {
        int count = buf.getInt(start + 12);
        int entriesStart = start + buf.getInt(start + 16);
        int offsets = start + (buf.getShort(start + 2) & 0xffff);
        for (int i = 0; i < count; i++) {
            int offset = buf.getInt(offsets + 4 * i);
            if (offset == -1) continue;
            int entry = entriesStart + offset;
            int entrySize = buf.getShort(entry) & 0xffff;
            boolean complex = (buf.getShort(entry + 2) & 0x0001) != 0;
            if (!complex) {
                value(buf, entry + entrySize);
                continue;
            }
            fixId(buf, entry + 8); // parent
            int mapCount = buf.getInt(entry + 12);
            int map = entry + entrySize;
            for (int m = 0; m < mapCount; m++, map += 12) {
                fixId(buf, map); // name
                value(buf, map + 4);
            }
        }
    }

    static void xml(ByteBuffer buf) {
        int pos = buf.getShort(2) & 0xffff;
        while (pos < buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0180) { // resource map: the attribute ids
                for (int p = pos + headerSize; p < pos + size; p += 4) fixId(buf, p);
            } else if (type == 0x0102) { // start element
                int ext = pos + headerSize;
                int attributeStart = buf.getShort(ext + 8) & 0xffff;
                int attributeSize = buf.getShort(ext + 10) & 0xffff;
                int attributeCount = buf.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attributeCount; i++) {
                    value(buf, ext + attributeStart + i * attributeSize + 12);
                }
            } else if (type == 0x0104) { // CDATA
                value(buf, pos + headerSize + 4);
            }
            pos += size;
        }
    }
}
