/*
 * Callback that a DownloadService download reports to: progress, failure and completion. Each
 * instance is bound to one service, a quiet flag and an id, and always works on the service's
 * current item `c.d`. Progress only updates the service when not quiet. Failure and completion
 * both report result codes through `k.a`, set `d.w`, and then hand control back to a static
 * DownloadService method, `a` on failure and `b` on success.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.s;
import cn.jpush.android.util.ae;

final class e implements d {
    private static final String[] z;
    final DownloadService c;
    /**
     * When true, progress callbacks skip the service's progress update; failure and completion
     * behave the same either way.
     */
    final boolean a;
    /**
     * Id fixed at construction; passed to `c.c.cancel` on failure and used as the `what` of the
     * delayed message sent on completion.
     */
    final int b_3;

    // XOR-decodes the string table
    static {
        String[] strings = new String[3];
        String encoded = "";
        int stage = -1;
        int index = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int xorPending;
            if (length <= 1) {
                pos = 0;
                xorPending = 1;
            } else {
                pos = 0;
                xorPending = 0;
            }
            while (true) {
                if (xorPending != 0) {
                    int keyPos = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // The XOR key cycles through five values, chosen by the character's
                        // position modulo 5.
                        switch (keyPos % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 63;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 8;
                                break;
                            default:
                                key = 65;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    xorPending = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // Decoded strings land in order: the first at index 0, the second at 1, the
                    // third at 2, after which the table is published to `z` and decoding stops.
                    switch (stage) {
                        case 0:
                            strings[index] = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            break;
                        case 1:
                            strings[index] = decoded;
                            z = strings;
                            break decode;
                        default:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                xorPending = 1;
            }
        }
    }

    e(DownloadService service, boolean quiet, int notificationId) {
        this.c = service;
        this.a = quiet;
        this.b_3 = notificationId;
    }

    @Override
    public final void a(long downloaded, long total) {
        // Percentage uses float division, so 512 of 2048 bytes gives 0.25 * 100 = 25.
        new StringBuilder(z[1]).append((int) ((((float) downloaded) / ((float) total)) * 100.0f)).append(z[0]).append(downloaded).append(z[2]).append(total);
        ae.b();
        if (!this.a) {
            this.c.a(this.c.d, this.b_3, downloaded, total);
        }
    }

    @Override
    public final void a(int errorCode) {
        // Cancel runs before any reporting, for every error code.
        this.c.c.cancel(this.b_3);
        // Only codes accepted by `b.a` mark the item with `v` and send the two extra reports 1011
        // and 1022.
        if (b.a(errorCode)) {
            this.c.d.v = true;
            cn.jpush.android.helpers.k.a(this.c.d.c, 1011, this.c);
            String extra = "";
            // If the item is not an `i`, the cast throws ClassCastException, which is caught, so
            // `extra` stays empty and report 1022 is still sent.
            try {
                extra = ((cn.jpush.android.data.i) this.c.d).K;
            } catch (Exception ignored) {
            }
            cn.jpush.android.helpers.k.a(this.c.d.c, 1022, cn.jpush.android.util.b.b(this.c, extra), this.c);
        }
        this.c.d.w = true;
        // `w` is set before this hand-off.
        DownloadService.a(this.c, this.b_3, this.c.d, errorCode);
    }

    @Override
    public final void a(String path, boolean isTemp) {
        int code;
        this.c.d.x = true;
        // The item leaves the static `DownloadService.a` collection before its result code is
        // chosen.
        DownloadService.a.remove(this.c.d);
        // The first matching type check wins. An `a()` item stores the path in `P` and gets 1003
        // if `h.a` accepts its `G` and `H` (also setting `Q`), else 1001. A `b()` item gets 1004,
        // an `e()` item gets 1001, and any other item gets 1001.
        if (this.c.d.a()) {
            ((cn.jpush.android.data.i) this.c.d).P = path;
            ((cn.jpush.android.data.i) this.c.d).Q = false;
            if (cn.jpush.android.helpers.h.a(((cn.jpush.android.data.i) this.c.d).G, ((cn.jpush.android.data.i) this.c.d).H, this.c)) {
                code = 1003;
                ((cn.jpush.android.data.i) this.c.d).Q = true;
            } else {
                code = 1001;
            }
        } else if (this.c.d.b()) {
            ((s) this.c.d).I = path;
            code = 1004;
        } else if (this.c.d.e()) {
            this.c.d.C = path;
            code = 1001;
        } else {
            code = 1001;
        }
        // A temporary result overrides every branch, so a `b()` item finishing with isTemp true
        // reports 1013, not 1004.
        if (isTemp) {
            code = 1013;
        }
        cn.jpush.android.helpers.k.a(this.c.d.c, code, this.c);
        // Items of the `e()` kind get no delayed message; all others get one after 500 ms, with
        // this id as its `what`.
        if (!this.c.d.e()) {
            this.c.n_2.sendEmptyMessageDelayed(this.b_3, 500L);
        }
        this.c.d.w = true;
        DownloadService.b(this.c, this.c.d);
    }
}
