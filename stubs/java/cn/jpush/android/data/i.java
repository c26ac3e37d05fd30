// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.data;

public class i extends Entity {
    public String G;
    public String H;
    public String K;
    public String P;
    public boolean Q;
}
