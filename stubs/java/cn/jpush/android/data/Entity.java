// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.data;

/** A pushed entry that DownloadService fetches (its SDK name is not shown in the fragments). */
public class Entity {
    public String c;
    public String C;
    public boolean v;
    public boolean w;
    public boolean x;

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public boolean e() {
        return false;
    }
}
