package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Class describing the result of a request
 */
public final class RequestResult {

    private byte[] data;
    private String text;
    String tag;
    private String message;
    int subCode;
    Exception exception;
    int statusCode;
 /**
  * main constructor
  *  
  * @param status_code the status code
  * @param txt the text content
  * @param data ignored; the data is always stored as null
  * @param tag the tag
  * @param subCode the sub code
  * @param msg the message
  * @param error the exception, if any
  */
    public RequestResult(int status_code,
                         String txt,
                         byte[] data,
                         String tag,
                         int subCode,
                         String msg,
                         Exception error ) {
    	
        this.statusCode = status_code;
        this.text = txt;
        // The data argument is dropped, so data always stays null and the byte branch in getText
        // never runs for an object built here.
        this.data = null;
        this.tag = tag;
        this.subCode = subCode;
        this.message = msg;
        this.exception = error;
    }

/**
 * returns the status code associated with this RequestResult
 * 
 * @return the status code associated with this RequestResult
 */    
    public final int getStatusCode() {
        return statusCode;
    }

/**
 * returns the exception for the operation made  
 * 
 * @return the exception associated with this RequestResult
 */    
    public final Exception getException() {
        return exception;
    }

/**
 * returns the subCode associated with the operation made
 *  
 * @return the code associated with the operation that generated this RequestResult 
 */
    public final int getSubCode() {
        return subCode;
    }

/**
 * returns the message associated with this RequestResult
 * @return the message associated with this RequestResult
 */    
    public final String getMessage() {
        return message;
    }

/**
 * returns the tag associated with this RequestResult  
 * @return the tag associated with this RequestResult
 */    
    public final String getTag() {
        return tag;
    }

    /**
     * Returns the response data as a String
     * @return A String representing the content of the request.
     */

    public final String getText() {
        // Text given to the constructor wins. A null text returns null, because data is always
        // null too.
        if ( text != null )
            return text;
        else if ( data != null ) {
            // Decodes with the platform default charset and keeps the result in text, so later
            // calls return that same String without decoding again.
            text = new String( data );
            return text;
        }
        else
            return null;
    }
}
