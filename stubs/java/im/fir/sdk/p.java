// Stand-in for a BugHD (fir.im) SDK internal, the store of reports that could not be sent: each is a file in the app's files dir (bughd/), sent again at the next start (g, z).
package im.fir.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class p {
    private final File dir;

    p(k config, Context context) {
        dir = new File(context.getFilesDir(), "bughd");
    }

    void a() {
        dir.mkdirs();
    }

    /** Keeps a report to send later. */
    synchronized void a(n report) {
        a();
        File file = new File(dir, System.nanoTime() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(report.b().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ah.a("Could not keep the report", e);
        }
    }

    /** The kept reports, oldest first. */
    synchronized List<File> b() {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        java.util.Collections.sort(list);
        return list;
    }

    static String a(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
