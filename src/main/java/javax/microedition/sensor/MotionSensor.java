/*
 * Motion sensor that throws RuntimeException when ConfigFlags.getContext() is null, otherwise
 * looks up the sensor service; close does nothing.
 */
package javax.microedition.sensor;



import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.a.a_2;

public final class MotionSensor
  implements a_2
{
  public static a_2 motionSensor;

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
