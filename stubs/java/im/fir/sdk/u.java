// Stand-in for a BugHD (fir.im) SDK internal that reads the version query's answer: the answer is already the version's JSON text, so it is handed on as it is.
package im.fir.sdk;

final class u {
    private u() {
    }

    static String a(String response) {
        return response;
    }
}
