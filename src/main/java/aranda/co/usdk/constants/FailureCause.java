/*
 * Maps failure kinds to integer codes: 400 to 500 mirror HTTP status codes, while 100 and 101 mark
 * a general exception and an I/O exception.
 */
package aranda.co.usdk.constants;

public class FailureCause {

    static public final int BAD_REQUEST = 400;
    static public final int UNAUTHORIZED=401;
    static public final int FORBIDDEN = 403;
    static public final int NOT_FOUND = 404;
    static public final int TIMEOUT = 408;
    static public final int SERVER_ERROR = 500;
    static public final int EXCEPTION = 100;
    static public final int IOEXCEPTION = 101;

}
