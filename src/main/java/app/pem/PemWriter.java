/*
 * Writes PemObjects as PEM text: a BEGIN line with the type, optional header lines followed by a
 * blank line, the content as base64 in lines of at most 64 characters, then an END line. Output is
 * buffered, so the caller must flush or close the writer.
 */
package app.pem;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemObjectGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

public class PemWriter extends BufferedWriter {

    private final int lineSeparatorLength;
    /**
     * Its length, 64, sets the base64 line width.
     */
    private char buf[] = new char[64];

    public PemWriter(Writer out) {
        super(out);
        String s = System.getProperty("line.separator");
        if (s == null)
            lineSeparatorLength = 2;
        else
            lineSeparatorLength = s.length();
    }

    /**
     * Copies up to 64 characters per pass. For example, 100 base64 characters give lines of 64 and
     * 36 as offset moves from 0 to 64 to 128. Empty data writes no body lines.
     */
    private void writeEncodedLines(byte[] data) throws IOException {
        byte[] b64 = Base64.encode(data);
        int offset = 0;
        while (offset < b64.length) {
            int i = 0;
            while (i != buf.length && offset + i < b64.length) {
                buf[i] = (char) b64[offset + i];
                i++;
            }
            write(buf, 0, i);
            newLine();
            offset += buf.length;
        }
    }

    private void writeFooter(String type) throws IOException {
        write("-----END " + type + "-----");
        newLine();
    }

    private void writeHeader(String type) throws IOException {
        write("-----BEGIN " + type + "-----");
        newLine();
    }

    public void writeObject(PemObjectGenerator o) throws IOException {
        PemObject obj = o.generate();
        writeHeader(obj.getType());
        if (!obj.getHeaders().isEmpty()) {
			Iterator iter = obj.getHeaders().iterator();
			while (iter.hasNext()){
				// Each header must be a PemHeader from this package, otherwise the cast throws
				// ClassCastException.
				PemHeader hdr = (PemHeader) iter.next();
                write(hdr.getName());
                write(": ");
                write(hdr.getValue());
                newLine();
            }
            // The blank line that separates headers from the body is written only when headers
            // exist.
            newLine();
        }
        writeEncodedLines(obj.getContent());
        writeFooter(obj.getType());
    }

}
