/*
 * Runnable that passes its stored reporter, task and report to c.access$5700 when run.
 */
package im.fir.sdk;

final class d implements Runnable {
  final c c_3;
  final o a;
  final n b;

  d(c reporter, o task, n report) {
    this.c_3 = reporter;
    this.a = task;
    this.b = report;
  }

  @Override public final void run() {
    c.access$5700(c_3, a, b);
  }
}
