// Stand-in for afinal's FinalHttp: an empty class; the app only declares a field of this type and never uses it.
package net.tsz.afinal;

public class FinalHttp {
}
