/*
 * Base for the app's REST calls. Each subclass fixes an endpoint and HTTP method, callers add
 * parameters or a JSON body, and execute() runs the request through RequestClient. onPreExecute
 * shows the optional dialog and adds the session token and user id headers. doInBackground sends
 * the request, and onPostExecute reports to the OnTaskCompleted listener. On every failed request
 * handleFailure runs before the listener hears of it.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import aranda.co.usdk.R;
import aranda.co.usdk.activities.WelcomeInitial;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FailureCause;
import aranda.co.usdk.constants.Headers;
import aranda.co.usdk.constants.RequestMethods;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.web.RequestClient;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class GenericTask extends AsyncTask<Void, Void, Void> {
    /**
     * Created only by the Activity constructor; the listener constructor leaves it null and keeps
     * isBackGroundTask true, so it is never used.
     */
    private ProgressDialog progressDialog = null;
    private boolean isBackGroundTask = true;
    private String progressMessage;
    private int attemptCounter;
    private Context context;
    private String taskIdentifier;
    private int taskAttempts;
    private String attemptsMessage;
    private boolean handleFailureCause = true;
    public RequestClient webRequestClient;
    private OnTaskCompleted listener;
    private Gson gson = new Gson();

    /**
     * The Activity must implement OnTaskCompleted, or the cast throws ClassCastException. This
     * path turns on a non-cancelable progress dialog with a generic message that subclasses may
     * replace.
     */
    public GenericTask(String taskIdentifier, Activity activity, String endpoint, String method) {
        this.listener = (OnTaskCompleted) activity;
        this.context = activity.getApplicationContext();
        this.taskIdentifier = taskIdentifier;
        this.webRequestClient = new RequestClient(endpoint, method);

        this.isBackGroundTask = false;

        progressDialog = new ProgressDialog(activity);
        this.progressMessage =(String) activity.getResources().getText(R.string.progress_message_running_task);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.attemptCounter = 0;
        this.taskAttempts = 3;
        this.attemptsMessage = (String) activity.getResources().getText(R.string.attempt);
        this.attemptsMessage = ". " + this.attemptsMessage + ": ";
    }

    /**
     * For listeners that are not Activities: no context, no dialog and no failure-cause handling.
     */
    public GenericTask(String taskIdentifier, OnTaskCompleted taskListener, String endpoint, String method) {
        this.context = null;
        this.listener = taskListener;
        this.taskIdentifier = taskIdentifier;
        this.webRequestClient = new RequestClient(endpoint, method);

        setHandleFailureCause(false);
    }

    public void setHandleFailureCause(boolean handleFailureCause) {
        this.handleFailureCause = handleFailureCause;
    }

    /**
     * Multipart form POSTs keep the raw value as a form field; every other method makes it a URI
     * parameter through toString, so a null value throws NullPointerException there.
     */
    public void addParam(String name, Object value) {
        String method = webRequestClient.getMethod();
        switch (method) {
            case RequestMethods.MULTIPARTFORMPOST:
                webRequestClient.addFormParam(name, value);
                break;
            default:
                webRequestClient.addUriParam(name, value.toString());
        }
    }

    public void setContent(Object content) {
        webRequestClient.setContent(gson.toJson(content));
    }

    public abstract void handleSuccess();

    public abstract void handleFailure();

    /**
     * Gson parses the response text into the given type and the result is cast unchecked to T, so
     * the caller's target must match, as in getResponse(boolean.class) cast to Boolean.
     */
    public <T> T getResponse(Type type) {
        return gson.fromJson(this.webRequestClient.getResponse(), type);
    }

    public String getResponseHeader(String name) {
        return this.webRequestClient.getResponseHeader(name);
    }

    public void setProgressMessage(String message) {
        this.progressMessage = message;
    }

    @Override
    protected void onPreExecute() {
        if (!isBackGroundTask) {
            progressDialog.setMessage(progressMessage);
            progressDialog.show();
        }

        // Read on the UI thread just before sending, so the headers use the session state at
        // execute time, not at construction.
        if (SessionData.getInstance().getSessionToken() != null) {
            webRequestClient.addHeader(Headers.AUTHORIZATION, SessionData.getInstance().getSessionToken());
        }

        // Only an id equal to the empty string is left out.
        if (!"".equals(UserData.getInstance().getId())) {
            webRequestClient.addHeader(Headers.USERID, UserData.getInstance().getId());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The outcome stays inside webRequestClient for onPostExecute.
        webRequestClient.execute();
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void unused) {

        // Any exception from dismiss is swallowed so the result below is still reported.
        if (!isBackGroundTask){
            if(progressDialog.isShowing()){
                try{
                    progressDialog.dismiss();
                }catch (Exception e){

                }
            }
        }

        // The task identifier lets one listener tell several tasks apart.
        if (webRequestClient.wasSuccessful()) {
            listener.onTaskSuccessful(this.taskIdentifier);
        } else {
            // Runs before any dialog or callback, so subclasses can reset state first.
            handleFailure();
            if (handleFailureCause) {
                // The Activity casts below rely on the task having been built with an Activity.
                switch (webRequestClient.getFailureCause()){
                    // Unauthorized: no onTaskFailure call; a non-cancelable dialog's accept button
                    // opens WelcomeInitial and finishes the current Activity.
                    case FailureCause.UNAUTHORIZED:
                        final AlertDialog.Builder builder = new AlertDialog.Builder((Activity) listener);
                        builder.setMessage(R.string.login_redirect_message)
                                .setTitle(R.string.authorization_error)
                                .setCancelable(false)
                                .setPositiveButton(R.string.accept,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                Intent loginActivity = new Intent((Activity) listener, WelcomeInitial.class);
                                                ((Activity) listener).startActivity(loginActivity);
                                                ((Activity) listener).finish();
                                            }
                                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    // Forbidden: the Activity is finished, and then the listener still gets the
                    // error message.
                    case FailureCause.FORBIDDEN:
                        ((Activity) listener).finish();
                        listener.onTaskFailure(this.taskIdentifier, "Error " + webRequestClient.getErrorMessage());
                        break;
                    default:
                        listener.onTaskFailure(this.taskIdentifier, "Error " + webRequestClient.getErrorMessage());
                        break;
                }
            } else {
                // Without failure-cause handling, the listener always gets the error message and
                // no Activity is touched.
                listener.onTaskFailure(this.taskIdentifier, "Error" + webRequestClient.getErrorMessage());
            }
        }
    }
}
