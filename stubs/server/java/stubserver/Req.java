// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request as the handlers see it: path, query and form fields (urlencoded or multipart), uploaded files. */
public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, List<byte[]>> files = new LinkedHashMap<>();

    Req(String method, String path, String query, String contentType, InputStream body) throws Exception {
        this.method = method;
        this.path = path;
        parseForm(query);
        byte[] data = readAll(body);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            int b = ct.indexOf("boundary=");
            String boundary = contentType.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            parseMultipart(data, semi < 0 ? boundary : boundary.substring(0, semi));
        } else if (data.length > 0) {
            parseForm(new String(data, StandardCharsets.UTF_8));
        }
    }

    /** The first of these fields that was sent, or null. */
    public String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null) return v;
        }
        return null;
    }

    /** The field, or the message as a failure when it is missing or empty. */
    public String need(String name, String msg) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(msg);
        return v.trim();
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public double d(String name, double def) {
        try {
            return Double.parseDouble(p(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean empty(String name) {
        String v = p(name);
        return v == null || v.trim().isEmpty();
    }

    /** The uploaded files under this part name (none when not sent). */
    public List<byte[]> files(String name) {
        List<byte[]> l = files.get(name);
        return l == null ? new ArrayList<byte[]>() : l;
    }

    private void parseForm(String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
            String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] data, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(data, delim, headEnd + 4);
            if (next < 0) break;
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(data, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            if (name != null) {
                String type = head.toLowerCase();
                if (attr(head, "filename") != null || type.contains("content-type: image/") || type.contains("content-type: application/octet-stream")) {
                    if (!files.containsKey(name)) files.put(name, new ArrayList<byte[]>());
                    files.get(name).add(content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String low = head.toLowerCase();
        int i = -1;
        while ((i = low.indexOf(key + "=\"", i + 1)) >= 0) {
            if (i == 0 || !Character.isLetter(low.charAt(i - 1))) {
                int s = i + key.length() + 2;
                return head.substring(s, head.indexOf('"', s));
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
