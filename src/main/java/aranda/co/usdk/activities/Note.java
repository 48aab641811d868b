/*
 * Lets the user write a note on the case item currently held in SessionData and send it with
 * CaseNoteTask. Saving starts the task with the item's id. Success shows a toast and opens a fresh
 * NoteList, and failure shows the error text. Icons are tinted with the session color.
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
import android.widget.EditText;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.CaseNoteTask;

public class Note extends AppCompatActivity implements OnTaskCompleted {

    /**
     * The note text field, read only when Save is chosen.
     */
    private EditText DescriptionEdt;
    CaseNoteTask caseNoteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        Toolbar toolbar = (Toolbar) findViewById(R.id.noteToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Color.parseColor throws IllegalArgumentException if the stored session color is not a
        // color string, so a session color must be set before this screen opens.
        backIcon.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

        this.DescriptionEdt = (EditText) findViewById(R.id.etNoteDescrption);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_case, menu);

        MenuItem menuItemSave = menu.findItem(R.id.menuItemSave);
        Drawable icon = DrawableCompat.wrap(menuItemSave.getIcon());
        DrawableCompat.setTintList(icon, ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
        menuItemSave.setIcon(icon);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up starts NoteList anew and finishes this screen, so the list is loaded again rather
            // than reshown.
            case android.R.id.home:
                startActivity(new Intent(this, NoteList.class));
                finish();
                return true;
            case R.id.menuItemSave:
                this.btnClick_NewNote();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void btnClick_NewNote() {

        // The check is on the raw length, so text of only spaces counts as a note. An empty field
        // shows the invalid-note toast and nothing is sent.
        if (this.DescriptionEdt.getText().length()>0){
            // Fully qualified because this activity's own name hides the entity class Note.
            aranda.co.usdk.entities.Note xnote = new aranda.co.usdk.entities.Note();
            xnote.content = this.DescriptionEdt.getText().toString();
            xnote.isEnabled = false;

            this.caseNoteTask = new CaseNoteTask(this);
            // The case id goes as the "id" parameter, taken from the item in SessionData at the
            // moment of saving.
            this.caseNoteTask.addParam("id",String.valueOf(SessionData.getInstance().getCurrentItem().id));
            this.caseNoteTask.setContent(xnote);
            this.caseNoteTask.execute();
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_note), Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onTaskSuccessful(String task) {
        switch (task) {
            case CaseNoteTask.ID:
                Toast.makeText(getApplicationContext(), getText(R.string.note_created), Toast.LENGTH_SHORT).show();

                startActivity(new Intent(this, NoteList.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFailure(String task, String errorMessage) {
        switch (task) {
            case CaseNoteTask.ID:
                break;
            default:
                break;
        }
        // The toast follows the switch, so every failure shows the raw error text and the screen
        // stays open for another try.
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
