/*
 * Lists, opens and uploads files attached either to the case held in SessionData or, when no case
 * is set, to id 0. onCreate binds the list to an AttachmentsAdapter and starts a CaseFileListTask;
 * onTaskSuccessful fills the adapter from its response. The menu action opens a picker for the
 * photo library or the camera, and onActivityResult turns the result into a File in imageFile.
 * executeFile then uploads that file with a CaseFileTask. A successful upload starts a new list
 * task with the same id, so the list shows the new file.
 */
package aranda.co.usdk.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.FileList;
import aranda.co.usdk.gui.AttachmentsAdapter;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.CaseFileListTask;
import aranda.co.usdk.tasks.CaseFileTask;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttachFile extends AppCompatActivity implements OnTaskCompleted {

    /**
     * Bound in getLayoutParams, which must run before the adapter and click listener are set on
     * it.
     */
    ListView lista;
    CaseFileListTask caseFileListTask;
    CaseFileTask caseFileTask;
    AttachmentsAdapter fileAdapter;
    /**
     * Replaced by each list response; the adapter keeps the rows actually shown.
     */
    private FileList files;
    private boolean gallery;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    private static final int RESULT_LOAD_IMAGE = 0x65;
    private static final int RESULT_LOAD_CAMERA = 0x69;
    /**
     * Content URI of the picked gallery image, used for the path query and as a fallback bitmap
     * source.
     */
    private Uri selectedImage;
    private String picturePath;
    private boolean isAddMode ;
    /**
     * Set by onActivityResult and read by executeFile, so it must be assigned before each upload
     * starts.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_file);

        ///Colocar Styles
        Toolbar toolbar = (Toolbar) findViewById(R.id.caseToolbarAttach);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable drawable = getResources().getDrawable(R.drawable.button_background_white);
        // Tints the up-arrow drawable with the session colour; SessionData.getCurrentColor must
        // give a string Color.parseColor accepts, or parsing throws.
        drawable.setColorFilter(Color.parseColor(SessionData.getCurrentColor()),PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getLayoutParams();

        files = new FileList();
        // The adapter is given this activity as a listener as well as a context.
        fileAdapter = new AttachmentsAdapter(this, R.layout.attach_file, files.data, this );
        lista.setAdapter(fileAdapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the row's URL with ACTION_VIEW through a chooser, so the user picks
                // which app shows the file.
                String url = fileAdapter.getUrlByPosition(position);
                System.out.println("url = " + url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                Intent chooser = Intent.createChooser(i, getString(R.string.to_open));
                startActivity(chooser);
            }
        });
        // Add mode is true when the intent asks for it or, failing that, whenever SessionData
        // holds a current case.
        isAddMode = getIntent().getBooleanExtra(FieldKeys.ISITEMADD, false);

        if (!isAddMode) {
            isAddMode = SessionData.hasCurrentItem();
        }

        // With a current case, its files are listed and delete stays hidden. Otherwise files under
        // id 0 are listed and delete is shown.
        if(isAddMode && SessionData.hasCurrentItem() ) { //si abre attach desde un caso
            caseFileListTask = new CaseFileListTask(this);
            caseFileListTask.addParam("id",SessionData.getInstance().getCurrentItem().id);
            caseFileListTask.execute();
            fileAdapter.setDeleteVisible(false);
        }
        else {
            caseFileListTask = new CaseFileListTask(this);
            caseFileListTask.addParam("id", 0);
            caseFileListTask.execute();
            fileAdapter.setDeleteVisible(true);
        }

    }


    private void getLayoutParams(){
        lista = (ListView) findViewById(R.id.lvAttachFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For a closed case the menu is left empty, so no attach action is offered and nothing can
        // be uploaded to it.
        if (isAddMode && SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().isClosed)
            return true;

        getMenuInflater().inflate(R.menu.menu_attach_file, menu);
        MenuItem item  = menu.findItem(R.id.menuAttacFile);

        // The icon is wrapped so the tint can be applied on older platform versions through
        // DrawableCompat.
        Drawable drawable = DrawableCompat.wrap(item.getIcon());
        DrawableCompat.setTintList(drawable,ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
        item.setIcon(drawable);

        return true;
    }

    @SuppressLint("InlinedApi")
    public void openGallery() {
        // Index 0 of this array is the library and index 1 is the camera; the switch in onClick
        // depends on that order.
        final CharSequence[] options = {getString(R.string.photo_library), getString(R.string.take_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch(which)
                {
                    case 0:
                        Intent photoGalleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Requests read access to the returned content URI so the query in
                        // onActivityResult can read it.
                        photoGalleryIntent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                        startActivityForResult(photoGalleryIntent, RESULT_LOAD_IMAGE);

                        break;

                    case 1:
                        Intent photoCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // No output URI is given, so the camera returns only a small bitmap in the
                        // "data" extra, which onActivityResult saves itself.
                        startActivityForResult(photoCameraIntent, RESULT_LOAD_CAMERA);

                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * Writes the bitmap as a PNG in a folder named after the package on external storage and
     * returns the File. If the write throws, the stack trace is printed and the File is still
     * returned.
     */
    private File saveImage(Bitmap bm, Context context) {
        File path = new File(Environment.getExternalStorageDirectory(),context.getPackageName());
        if(!path.exists()) path.mkdir();
        // Names have one-second resolution, so two saves in the same second share a name; the
        // older file is deleted first and replaced.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(path,"IMG_"+ timeStamp + ".png");
        if (file.exists()) file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code does nothing.
        if(resultCode != RESULT_CANCELED) {
            if(resultCode == RESULT_OK) {
                if (requestCode == RESULT_LOAD_IMAGE) {
                    gallery = true;
                    // The picked URI is looked up in MediaStore for its DATA column, which holds a
                    // file path when the provider has one.
                    selectedImage = data.getData();
                    grantUriPermission(	"co.aranda.asdk.activities.AttachmentsActivity",selectedImage,Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    for(int i=0;i<filePathColumn.length;i++) {
                        System.out.println("fpc = " + filePathColumn[i]);
                    }
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // A cloud or document provider may give no path; its picture is then read from
                    // the URI and saved as a camera photo is.
                    try {
                        // If getBitmap throws an IOException, its message is shown as a toast and
                        // the method returns before any upload.
                        imageFile = picturePath != null ? new File(picturePath) : saveImage(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage), this);
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    executeFile();
                } else if (requestCode == RESULT_LOAD_CAMERA) {
                    // The camera bitmap is saved to a timestamped PNG, then uploaded the same way
                    // as a gallery pick.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    imageFile = saveImage(photo,this);
                    executeFile();
                }
            }
        }
    }

    /**
     * Builds the upload request from the session case or from id 0. For a case id such as "X-42",
     * "X" picks the item type code and "42" is sent as itemId.
     */
    private void executeFile(){
        caseFileTask = new CaseFileTask(this);
        if(isAddMode&& SessionData.hasCurrentItem() ) {
            // The id must contain a '-' so that tokns[1] exists; the part before it chooses the
            // type.
            String[] tokns = SessionData.getInstance().getCurrentItem().id.split("-");
            int type = Values.ITEM_TYPE_SERVICE_CALL;

            // Item type code sent to the server, derived from the case id prefix
            switch (tokns[0]) {
                case Values.ITEM_TYPE_INCIDENT_COMPOSED:
                    type = Values.ITEM_TYPE_INCIDENT;
                    break;
                case Values.ITEM_TYPE_PROBLEM_COMPOSED:
                    type = Values.ITEM_TYPE_PROBLEM;
                    break;
                case Values.ITEM_TYPE_CHANGE_COMPOSED:
                    type = Values.ITEM_TYPE_CHANGE;
                    break;
                // RF keeps the initial service call type, while unknown prefixes send 0.
                case Values.ITEM_TYPE_SERVICE_CALL_COMPOSED:
                    break;
                case Values.ITEM_TYPE_PRECASE_COMPOSED:
                    type = Values.ITEM_TYPE_PRECASE;
                    break;
                default:
                    type = 0;
                    break;
            }
            caseFileTask = new CaseFileTask(this);
            caseFileTask.addParam(FieldKeys.USERID, String.valueOf(UserData.getInstance().getId()));
            caseFileTask.addParam("itemId", tokns[1]);
            caseFileTask.addParam("itemType",String.valueOf(type));
            caseFileTask.addParam("file1",imageFile);
            caseFileTask.execute();
        } else {
            // Without a current case, the file goes to item 0 as a service call, the same id whose
            // list onCreate shows.
            caseFileTask = new CaseFileTask(this);
            caseFileTask.addParam(FieldKeys.USERID, String.valueOf(UserData.getInstance().getId()));
            caseFileTask.addParam("itemId",0);
            caseFileTask.addParam("itemType", Values.ITEM_TYPE_SERVICE_CALL);
            caseFileTask.addParam("file1",imageFile);
            caseFileTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuAttacFile:
                openGallery();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the activity ends even if super
        // does not close it.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch(taskName) {
            case CaseFileListTask.ID:
                // The list response is parsed into a FileList through Gson. The adapter rows are
                // replaced only when data is non-empty, so an empty or null list keeps any rows
                // already shown.
                files = caseFileListTask.getResponse(new TypeToken<FileList>() {}.getType());
                if(files.data!= null && files.data.size() > 0) {
                    fileAdapter.clear();
                    fileAdapter.addAll(files.data);
                }
                // The empty-state image and text depend on the adapter's row count, not on the
                // response.
                if(fileAdapter.getCount() == 0) {
                    ((ImageView) findViewById(R.id.notListIv)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.notFountTv)).setVisibility(View.VISIBLE);
                }
                else {
                    ((ImageView) findViewById(R.id.notListIv)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.notFountTv)).setVisibility(View.GONE);
                }
                break;
            case CaseFileTask.ID:
                Toast.makeText(getApplicationContext(), getText(R.string.file_upload_was_successful), Toast.LENGTH_SHORT).show();
                // After an upload the list is requested again with the same id that onCreate used,
                // so the new file appears.
                if(isAddMode && SessionData.hasCurrentItem() ) {
                    caseFileListTask = new CaseFileListTask(this);
                    caseFileListTask.addParam("id",SessionData.getInstance().getCurrentItem().id);
                    caseFileListTask.execute();
                }
                else {
                    caseFileListTask = new CaseFileListTask(this);
                    caseFileListTask.addParam("id", 0);
                    caseFileListTask.execute();
                }
                break;
        }

    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        // Every failure, from either task, is shown to the user as a short toast with the server
        // message.
        switch(taskName) {
            default:
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }

    }
}
