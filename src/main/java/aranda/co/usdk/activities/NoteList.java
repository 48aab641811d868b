/*
 * Shows the notes of the case item held in SessionData. Creation starts CaseNoteListTask with the
 * item's id. When the task succeeds, the parsed list either fills the ListView through
 * CaseNoteListAdapter or, when empty, shows an empty-state image and text. A new-note action opens
 * Note and finishes this screen, and Note comes back by starting a new NoteList, which loads the
 * list again.
 */
package aranda.co.usdk.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.gui.CaseNoteListAdapter;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.CaseNoteListTask;

import com.google.gson.reflect.TypeToken;

public class NoteList extends AppCompatActivity implements OnTaskCompleted {

    private ListView list;
    private CaseNoteListAdapter caseNoteListAdapter;
    /**
     * Starts as an empty list and is replaced by the parsed response when the task succeeds.
     */
    private aranda.co.usdk.entities.NoteList noteList;
    CaseNoteListTask caseNoteListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.caseToolbarNoteList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backIcon.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

        this.list = (ListView) findViewById(R.id.list_note);
        this.noteList = new aranda.co.usdk.entities.NoteList();

        // The list request starts in onCreate, so every new instance of this screen fetches the
        // notes again.
        this.caseNoteListTask = new CaseNoteListTask(this);
        this.caseNoteListTask.addParam("id", SessionData.getInstance().getCurrentItem().id);
        this.caseNoteListTask.execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Closed items get no menu items at all, so no new note can be started from them;
        // returning true still shows the empty menu.
        if (SessionData.getInstance().getCurrentItem().isClosed){
            return  true;
        }
        else{
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_note_list, menu);

            MenuItem menuItemNewNote = menu.findItem(R.id.menuNewNote);
            Drawable icon = DrawableCompat.wrap(menuItemNewNote.getIcon());
            DrawableCompat.setTintList(icon, ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
            menuItemNewNote.setIcon(icon);
            return true;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // This screen finishes when Note opens, so coming back relies on Note starting
            // NoteList again.
            case R.id.menuNewNote:
                startActivity(new Intent(this, Note.class));
                finish();
                return true;
            case android.R.id.home:
                // Up only finishes, returning to whichever screen opened this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }



    @Override
    public void onTaskSuccessful(String task) {
        switch (task) {
            case CaseNoteListTask.ID:
                this.noteList = caseNoteListTask.getResponse(new TypeToken<aranda.co.usdk.entities.NoteList>() {
                }.getType());

                // A non-empty list gets a new adapter and hides the empty-state image and text. An
                // empty one shows both and leaves the ListView's adapter as it was.
                if (this.noteList.data.size() > 0) {
                    this.caseNoteListAdapter = new CaseNoteListAdapter(getApplicationContext(), noteList.data);
                    list.setAdapter(this.caseNoteListAdapter);
                    ((ImageView) this.findViewById(R.id.notListIv)).setVisibility(View.GONE);
                    ((TextView) this.findViewById(R.id.notFountTv)).setVisibility(View.GONE);
                } else {
                    ((ImageView) this.findViewById(R.id.notListIv)).setVisibility(View.VISIBLE);
                    ((TextView) this.findViewById(R.id.notFountTv)).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onTaskFailure(String task, String errorMessage) {
        switch (task) {
            case CaseNoteListTask.ID:
                break;
            default:
                break;
        }
        // Any failure only shows the raw error text; the empty-state views keep whatever
        // visibility they had.
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

    }
}
