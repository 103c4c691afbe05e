/*
 * Final subclass of the base exception; its constructor passes a byte the base ignores.
 */
package javax.microedition.errors;

public final class DataLengthException
  extends BaseDataException
{
  public DataLengthException()
  {
    super((byte) 0);
  }
}
