/*
 * Method names as strings; MULTIPARTFORMPOST is not an HTTP verb but a separate marker alongside
 * POST.
 */
package aranda.co.usdk.constants;

public class RequestMethods {

    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String MULTIPARTFORMPOST = "MULTIPARTFORMPOST";
}
