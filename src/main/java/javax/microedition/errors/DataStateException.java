/*
 * Final subclass of the base exception with no message, cause or extra fields.
 */
package javax.microedition.errors;

public final class DataStateException
  extends BaseDataException
{
  public DataStateException()
  {
    super((byte) 0);
  }
}
