/*
 * Renders a list of attached files as rows that show each file's name and size. When enabled, each
 * row also gets a delete button that asks for confirmation and then runs a FileDeleteTask. The
 * adapter registers itself as that task's OnTaskCompleted listener. On success it shows a toast,
 * starts the AttachFile activity and finishes the caller activity, so a new screen is opened
 * instead of the list being updated in place. On failure it shows the error message. Call
 * setDeleteVisible before the list draws its rows, because getView reads that flag each time a row
 * is bound.
 */
package aranda.co.usdk.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.activities.AttachFile;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.entities.File;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.FileDeleteTask;

import java.util.List;

/**
 * Es un adaptador de Files
 */
public class AttachmentsAdapter extends ArrayAdapter<File> implements OnTaskCompleted
{
	private Context context;
	private List<File> files;

	private Boolean isName = false;
    private Boolean isVisibility = false;
    /**
     * Activity finished after a successful delete; kept apart from context, which is used for
     * dialogs, toasts and starting the next activity.
     */
    private Activity caller;
    /**
     * Holds the most recent delete task; each confirmed delete replaces it with a new instance.
     */
    FileDeleteTask fileDeleteTask;
	
	public AttachmentsAdapter(Context context, int textViewResourceId, List<File> objects, Activity caller)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.files = objects;
        this.caller = caller;
	}

    /**
     * Returns the stored context instead of the one kept by ArrayAdapter, so setContext changes
     * the context getView inflates with.
     */
    @Override
    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		// Inflates attach_file only when no recycled row is offered; a recycled row is rebound
		// below.
		if (convertView == null)
        {
        	LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(R.layout.attach_file, parent, false);
        }

		File file = this.files.get(position);
		
		TextView txtFileDowloand = (TextView) convertView.findViewById(R.id.txtFileDowloand);

        // file.size is a numeric string. Sizes of 1024 bytes or more are shown in whole kilobytes
        // by integer division: 2500 gives "(2 KB)", while 900 gives "(900 B)".
        if (Integer.valueOf(file.size) >= 1024) {
            txtFileDowloand.setText(file.name + " (" + String.valueOf(Integer.valueOf(file.size) / 1024) + " KB)");
        }else{
            txtFileDowloand.setText(file.name + " (" + file.size + " B)");
        }

		String id;
		// The value passed to the delete task is the file id when it is non-empty, and that id is
		// also set as the row's view id. Otherwise the file name is passed.
		if(!file.id.equals(""))
		{			
			convertView.setId(Integer.valueOf(file.id));
			id = String.valueOf(file.id);
			this.isName = false;
		}
		else
		{
			this.isName = true;
			id = file.name;
		}

		ImageView imgAttach = (ImageView) convertView.findViewById(R.id.imageView);
        imgAttach.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
        // With delete disabled, the button is set to GONE so it takes no space in the row.
        if (this.isVisibility) {
            ImageView imgDelete = (ImageView) convertView.findViewById(R.id.btnImagenDeleteFile);
            imgDelete.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
            imgDelete.setTag(new Integer(position));
            // Final copy so the click listener can capture this row's id.
            final String mId = id;
            imgDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    click_delete(v, mId);
                }
            });
        }else{
            ((ImageView) convertView.findViewById(R.id.btnImagenDeleteFile)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
            ((ImageView) convertView.findViewById(R.id.btnImagenDeleteFile)).setVisibility(View.GONE);
        }


		return convertView;
	}

    /**
     * Shows a yes/no confirmation dialog. Both buttons dismiss it, and only the positive button
     * starts the delete.
     */
    protected void click_delete(View img, final String id)
    {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.confirmation_close_file)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executeFileDelete(String.valueOf(id));
                    }

                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void executeFileDelete(String id){


        // Passes this adapter as the completion listener, which is how onTaskSuccessful and
        // onTaskFailure are reached.
        fileDeleteTask = new FileDeleteTask(this);
        fileDeleteTask.addParam("id", id);
        fileDeleteTask.execute();
    }
	
	/**
	 * Returns the path of the file at the given list position.
	 */
	public String getUrlByPosition(int position)
	{
		return files.get(position).path;
	}

    public void setDeleteVisible(boolean visibility) {
        this.isVisibility = visibility;
    }

    public void setDropDownViewResource (int resource){
        super.setDropDownViewResource(resource);
    }

    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag){

            // Starts a new AttachFile activity and finishes the caller, instead of removing the
            // row from this adapter.
            case FileDeleteTask.ID:
                Toast.makeText(context, context.getString(R.string.attach_successful),Toast.LENGTH_SHORT).show();
                Intent i = new Intent(context, AttachFile.class);
                context.startActivity(i);
                caller.finish();
                break;

        }
    }

    @Override
    public void onTaskFailure(String tag, String errorMsg) {
        switch (tag){
            case FileDeleteTask.ID:
                break;
        }
        // Any failure, whatever its tag, shows the error message as a short toast.
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
