// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.a.a.a;

public class g {
}
