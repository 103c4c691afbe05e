/*
 * Final subclass of the base exception, built through a byte constructor that ignores its
 * argument.
 */
package javax.microedition.errors;

public final class DataFormatException
  extends BaseDataException
{
  public DataFormatException()
  {
    super((byte) 0);
  }
}
