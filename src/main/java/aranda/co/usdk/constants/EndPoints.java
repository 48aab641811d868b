/*
 * Holds the server base address and the REST path templates for the client API, grouped by
 * resource. Most paths start with /service/api/v8.6, while the service detail, CI and setting
 * paths start at /api/v8.6. Segments in braces such as {id} or {projectId} are placeholders that
 * callers must replace with real values before a request is sent. Some templates also carry their
 * query string. All members are compile-time String constants, so the class holds no state.
 */
package aranda.co.usdk.constants;

public class EndPoints {

    /**
     * Base address with no trailing slash; every path below begins with a slash, so putting HOST
     * in front of a path gives exactly one separator.
     */
    static public final String HOST                                     ="http://203.0.113.18:4433/asdkapi";
    static public final String SESSION                                  ="/service/api/v8.6/session";
    static public final String SESSION_PROVIDERS                        ="/service/api/v8.6/session/providers";
    static public final String SESSION_CONFIGURATION                    ="/service/api/v8.6/session/configuration";
    static public final String SESSION_VALIDATE                         ="/service/api/v8.6/session/validate";

    //region CLIENT
    static public final String CLIENT                                   ="/service/api/v8.6/client/";
    static public final String CLIENT_LOGIN                             ="/service/api/v8.6/client/login";
    static public final String CLIENT_LOGOUT                            ="/service/api/v8.6/client/logout";
    /**
     * The braced token is literal text in the constant and must be replaced by a value, e.g. {id}
     * set to 42 gives /service/api/v8.6/client/42.
     */
    static public final String CLIENT_DETAIL                            ="/service/api/v8.6/client/{id}";
    static public final String CLIENT_PASSWORD                          ="/service/api/v8.6/client/password";
    static public final String CLIENT_PASSWORD_RECOVERY                 ="/service/api/v8.6/client/password/recovery";
    static public final String CLIENT_PROJECT_LIST                      ="/service/api/v8.6/client/{id}/project/list";
    //endregion

    //region PROJECT
    static public final String PROJECT                                  ="/service/api/v8.6/project";
    /**
     * The template includes its query string, so both {id} and {userid} are filled in the same way
     * and the result is already a path plus query.
     */
    static public final String PROJECT_SERVICES_LIST                    ="/service/api/v8.6/project/{id}/service/list?userid={userid}";
    static public final String PROJECT_SETTING_LIST                     ="/service/api/v8.6/project/{id}/setting/list";
    //endregion

    //region SERVICE
    static public final String SERVICE                                  ="/service/api/v8.6/service";
    /**
     * Starts at /api rather than /service/api, as do CI, CI_LIST and the setting paths, so it
     * resolves under a different prefix when joined to HOST.
     */
    static public final String SERVICE_DETAIL                           ="/api/v8.6/service/{id}/{projectId}/detail";
    static public final String SERVICE_CATEGORY_LIST                    ="/service/api/v8.6/service/{id}/category/list?projectId={projectId}";
    //endregion

    //region CASE
    static public final String CASE                                     ="/service/api/v8.6/case/";
    static public final String CASE_FILE_LIST                           ="/service/api/v8.6/case/{id}/file/list";
    static public final String CASE_LIST                                ="/service/api/v8.6/case/list";
    static public final String CASE_COUNTER_LIST                        ="/service/api/v8.6/case/counter/list";
    static public final String CASE_ENABLE_ITEM_TYPE_LIST               ="/service/api/v8.6/case/enableditemtype/list";
    static public final String CASE_ADDITIONAL_FIELD                    ="/service/api/v8.6/case/{id}/additionalfield";
    /**
     * {level} takes a detail level, and Values defines DETAIL_LEVEL_LOW, MEDIUM and FULL as 0, 1
     * and 2; e.g. {id}=7 and {level}=2 give /service/api/v8.6/case/7?level=2.
     */
    static public final String CASE_DETAIL                              ="/service/api/v8.6/case/{id}?level={level}";
    static public final String CASE_NOTE_LIST                           ="/service/api/v8.6/case/{id}/note/list";
    static public final String CASE_NOTE                                ="/service/api/v8.6/case/{id}/note";
    //endregion

    //region FILE
    static public final String FILE                                     ="/service/api/v8.6/file";
    static public final String FILE_DELETE_TEMP                         ="/service/api/v8.6/file/temp";
    static public final String FILE_DELETE                              ="/service/api/v8.6/file/{id}";
    //endregion

    //region LANGUAGE
    static public final String LANGUAGE                                 ="/service/api/v8.6/language";
    static public final String LANGUAGE_LIST                            ="/service/api/v8.6/language/list";
    static public final String LANGUAGE_SET                             ="/service/api/v8.6/language/set/{id}";
    // endregion

    //region ADDITIONAL_FIELDS
    static public final String ADDITIONAL_FIELDS                        ="/service/api/v8.6/additionalfield";
    static public final String ADDITIONAL_FIELDS_LIST                   ="/service/api/v8.6/additionalfield/list";
    /**
     * Split over two literals joined with +, which the compiler folds into one constant whose
     * query is ?isBasic={isBasic}&parentId={parentId}.
     */
    static public final String ADDITIONAL_FIELDS_LOOKUP_VALUES          ="/service/api/v8.6/additionalfield/{id}/lookup/values?isBasic="
                                                                        +"{isBasic}&parentId={parentId}";
    //endregion
    
    //region STATE
    static public final String STATE_LIST                               ="/service/api/v8.6/project/{id}/status/list?casetype={casetypeid}";
    //endregion

    //region CI
    static public final String CI                                       ="/api/v8.6/ci";
    static public final String CI_LIST                                  ="/api/v8.6/ci/list";
    //endregion

    //region SETTING
    static public final String EP_SETTING                                   = "/api/v8.6/setting";
    /**
     * Derived from EP_SETTING, giving /api/v8.6/setting/version, so changing EP_SETTING moves this
     * path and EP_SETTING_VALUE together.
     */
    static public final String EP_SETTING_API_VERSION                       = EP_SETTING+"/version";
    static public final String EP_SETTING_VALUE                             = EP_SETTING+"/{id}/value";
    //endregion
}
