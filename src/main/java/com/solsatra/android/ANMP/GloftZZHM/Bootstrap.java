/*
 * Lazily creates one shared instance that, on its first init call, overwrites three entries of
 * keyBytes and then starts a background thread running a LaunchAppRunnable handed this instance.
 * Later init calls do nothing. extraKeyBytes is only exposed as a string through getExtraKey,
 * which FinishActivity uses as an intent extra name.
 */
package com.solsatra.android.ANMP.GloftZZHM;

public class Bootstrap
{
  private static Bootstrap instance = null;
  private boolean initialized = false;
  byte[] keyBytes = { 82, 30, 86, 55, 83, 24, 79, 78, 45, 50, 52, 48, 56 };

  private byte[] extraKeyBytes = { 114, 101, 115, 53, 49, 50, 51 };
  int pollIntervalMs = 1000;

  /**
   * Not synchronized, so two threads calling at once could each build an instance; the callers
   * shown, Start.onCreate and FinishActivity.onCreate, both run on the UI thread.
   */
  public static Bootstrap getInstance()
  {
    if (instance == null)
    {
      instance = new Bootstrap();
    }
    return instance;
  }

  public void init() {
    // The flag makes init run once per process, so the array is patched and the thread started at
    // most once.
    if (!this.initialized)
    {
      this.initialized = true;

      // patch the byte array before the background thread reads it
      byte[] bytes = this.keyBytes; bytes[1] = 69;
      bytes = this.keyBytes; bytes[3] = 73;
      bytes = this.keyBytes; bytes[5] = 73;

      LaunchAppRunnable launcher = new LaunchAppRunnable(this);
      new Thread(launcher).start();
    }
  }

  public final String getExtraKey() {
    return new String(this.extraKeyBytes);
  }

  private Bootstrap()
  {
  }
}
