package javax.microedition.sensor;

import android.support.v4.app.Closable;

import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.net.Connection;

public final class MotionSensor
  implements Closable
{
  public static Connection motionSensor;

  /**
   * Requires ConfigFlags to hold a context before construction; without one this throws a
   * RuntimeException.
   */
  public MotionSensor()
  {
    if (ConfigFlags.getContext() == null)
      throw new RuntimeException("Utils.context is null, can't init motion sensor");
    ConfigFlags.getContext().getSystemService("sensor");
  }

  @Override
  public final void close()
  {
  }
}
