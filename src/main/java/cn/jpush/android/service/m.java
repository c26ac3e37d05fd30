/*
 * Main-thread Handler that turns PushService message codes into calls on the service. It holds the
 * service only weakly, so a pending message does not keep the service alive; if the service is
 * gone, the message is only logged. Codes 1001 to 1031 are matched first. Any other code falls to
 * a second switch, where the 73xx codes read a long from the message's Bundle and the 74xx codes
 * pass `message.obj` to the service's `f`. Codes 1006 and 1007 schedule 1011 and 1010 on this same
 * handler, so some work reaches the service only after a delay.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.util.ae;

import java.lang.ref.WeakReference;

final class m extends Handler {
    private static final String[] z;
    /**
     * Weak so that queued messages do not hold a stopped service in memory.
     */
    private final WeakReference<PushService> a_4;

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
                                key = 69;
                                break;
                            case 1:
                                key = 82;
                                break;
                            case 2:
                                key = 52;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 84;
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
                    // Decoded strings fill indexes 0, 1 and 2 in that order; the third one
                    // publishes the table to `z`.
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

    public m(PushService pushService) {
        this.a_4 = new WeakReference<>(pushService);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        new StringBuilder(z[2]).append(message.toString());
        ae.a();
        PushService pushService = this.a_4.get();
        // The service was collected: log via `ae.d` and drop the message.
        if (pushService == null) {
            ae.d();
            return;
        }
        Context applicationContext = pushService.getApplicationContext();
        switch (message.what) {
            case 1001:
                ae.b();
                pushService.stopSelf();
                cn.jpush.android.util.b.k(pushService.getApplicationContext());
                // Stops the service, runs `b.k` and then broadcasts a connection change with state
                // `a.b`, in that order.
                ConnectingHelper.sendConnectionChanged(applicationContext, a.b);
                return;
            case 1002:
                cn.jpush.android.helpers.k.a(applicationContext, true, PushService.b_3, PushService.d_3, PushService.c_3);
                return;
            case 1003:
                pushService.stopSelf();
                return;
            case 1004:
                PushService.a(pushService, true);
                return;
            case 1005:
                PushService.a(pushService, false);
                return;
            // Debounce: each 1006 cancels any pending 1011 and 1010 and restarts a 3 s wait. For
            // example, 1006 at 0 s and again at 2 s means 1011 runs once, at 5 s.
            case 1006:
                removeMessages(1011);
                removeMessages(1010);
                sendEmptyMessageDelayed(1011, 3000L);
                return;
            // No earlier 1010 is removed here, so two 1007 messages 100 ms apart schedule two 1010
            // runs.
            case 1007:
                sendEmptyMessageDelayed(1010, 200L);
                return;
            case 1009:
                if (pushService.f == null) {
                    // With no `f` the message is logged and the `break` leaves the switch, so
                    // nothing else runs.
                    ae.d();
                    break;
                } else {
                    pushService.f.a(k.a.get(), (cn.jpush.a.a.a.g) message.obj);
                    return;
                }
            case 1010:
                PushService.a(pushService, pushService.g);
                return;
            case 1011:
                pushService.b();
                return;
            case 1031:
                cn.jpush.android.util.b.k(pushService.getApplicationContext());
                return;
            case 1022:
                PushService.b(pushService);
                return;
            default:
                // Second switch for codes outside the first range; its `default` is listed before
                // the later cases, but matching order does not depend on that position.
                switch (message.what) {
                    case 7301:
                        // The 73xx codes all read their long from the Bundle under the key `z[1]`;
                        // a missing key yields 0 from getLong.
                        PushService.a(pushService, message.getData().getLong(z[1]));
                        return;
                    default:
                        new StringBuilder(z[0]).append(message.what);
                        // Unknown codes are only logged.
                        ae.a();
                        return;
                    case 7303:
                        PushService.b(pushService, message.getData().getLong(z[1]));
                        return;
                    case 7304:
                        PushService.c(pushService, message.getData().getLong(z[1]));
                        return;
                    case 7306:
                        // 7306 additionally passes `arg2` alongside the long.
                        PushService.a(pushService, message.getData().getLong(z[1]), message.arg2);
                        return;
                    case 7307:
                        k.b_3.set(false);
                        return;
                    // 7403 and 7404 expect `obj` to be a Long; `f` is null-checked first, as in
                    // 1009.
                    case 7403:
                        if (pushService.f == null) {
                            ae.d();
                            return;
                        }
                        pushService.f.b((Long) message.obj);
                        return;
                    case 7404:
                        if (pushService.f == null) {
                            ae.d();
                            return;
                        }
                        pushService.f.a((Long) message.obj);
                        return;
                }
        }
    }
}
