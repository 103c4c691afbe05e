/*
 * Checked exception base class whose constructors keep no message or state.
 */
package javax.microedition.errors;

public class BaseDataException
  extends Exception
{
  public BaseDataException() {}
  
  public BaseDataException(byte b) {}
}
