// Stand-in for a BugHD (fir.im) SDK internal, the user metadata: named values that go with each report while it is set.
package im.fir.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** User metadata sent with reports. */
public class t {
    final Map<String, String> a = new LinkedHashMap<>();

    public t a(String name, String value) {
        a.put(name, value);
        return this;
    }
}
