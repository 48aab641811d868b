package aranda.co.usdk.interfaces;

/**
 * Result callback for tasks that are built with a listener rather than an activity.
 */
public interface OnTaskCompleted {

    /**
     * Callback that will be called if the task goes successful execution.
     *
     * @param response String
     */
    void onTaskSuccessful(String response);

    /**
     * Callback that will inform the error to the activity.
     *
     * @param cod String contains the error code
     * @param errorMessage String contains the error message
     */
    void onTaskFailure(String cod, String errorMessage);

}
