/*
 * Reads PEM blocks from a character stream one at a time. readObject skips lines until a BEGIN
 * line, takes the type from it, and hands off to readBlock. readBlock collects header lines and
 * base64 body until the END line, then decodes the body into a PemObject. Each call continues
 * where the last stopped; null means the stream ended or a BEGIN line had no type.
 */
package app.pem;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class PemReader extends BufferedReader {

    public PemReader(Reader reader) {
        super(reader);
    }

    private PemObject readBlock(String type) throws IOException {
        String end = "-----END " + type;
        StringBuilder content = new StringBuilder();
        List headers = new ArrayList();
        String line;
        while ((line = readLine()) != null) {
            // Any line containing a colon counts as a header, wherever it appears in the block.
            // The value is trimmed, the name is not.
            if (line.indexOf(":") >= 0) {
                int index = line.indexOf(':');
                String name = line.substring(0, index);
                String value = line.substring(index + 1).trim();
                headers.add(new PemHeader(name, value));
                continue;
            }
            if (line.indexOf(end) != -1) {
                break;
            }
            // Body lines are trimmed and joined with no separator before base64 decoding.
            content.append(line.trim());
        }
        if (line == null) {
            // The stream ended before an END line for this type.
            throw new IOException(end + " not found");
        }
        return new PemObject(type, headers, Base64.decode(content.toString()));
    }

    public PemObject readObject() throws IOException {
        String line;
        String begin = "-----BEGIN ";
        while ((line = readLine()) != null) {
            if (line.startsWith(begin)) {
                line = line.substring(begin.length());
                // For "-----BEGIN CERTIFICATE-----" the rest is "CERTIFICATE-----", whose first
                // '-' is at 11, giving the type "CERTIFICATE". An index of 0 (empty type) stops
                // the search and returns null.
                int index = line.indexOf('-');
                if (index > 0) {
                    String type = line.substring(0, index);
                    return readBlock(type);
                }
                break;
            }
        }
        return null;
    }
}
