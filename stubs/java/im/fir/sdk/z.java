// Stand-in for a BugHD (fir.im) SDK internal, the task that sends the kept reports at start: each one that goes through the sender (y) leaves the store (p).
package im.fir.sdk;

import java.io.File;

final class z implements ak {
    private p store;

    z(k config) {
    }

    void a(y sender) {
    }

    void a(p store) {
        this.store = store;
    }

    @Override
    public String a() throws Exception {
        int count = 0;
        for (File file : store.b()) {
            y.a(p.a(file));
            file.delete();
            count++;
        }
        return String.valueOf(count);
    }
}
