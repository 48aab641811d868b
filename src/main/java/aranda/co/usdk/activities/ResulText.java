/*
 * Single-field text editor opened to get a result. It receives an initial text and a flag that
 * says whether it edits a description or a subject, and it returns the edited text in the "value"
 * extra. The result code is 1 for a description, 0 for a subject and 10 when the user leaves
 * without saving. Empty text is not accepted: the screen stays open and shows a message for that
 * kind of field.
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
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.constants.FieldKeys;

public class ResulText extends AppCompatActivity{
    /**
     * The editor field, filled from the TEXT_SHOW extra and read when saving.
     */
    EditText resulTextEt;
    Boolean isDescription;
    String text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_text);


        Toolbar toolbar = (Toolbar)findViewById(R.id.caseToolbarResul);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        resulTextEt = (EditText) findViewById(R.id.resulTextEt);

        Intent i = getIntent();
        // The flag defaults to false, so an intent without it is handled as a subject.
        isDescription = i.getBooleanExtra(FieldKeys.DESCRIPTION, false);
        text=i.getStringExtra(FieldKeys.TEXT_SHOW);

        resulTextEt.setText(text);

        // The title follows the flag, and the same flag later picks the result code and the error
        // message.
        if(!isDescription) {
            setTitle(getString(R.string.subject));
        } else {
            setTitle(getString(R.string.title_description));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same save menu as the case screens, with its icon tinted in the session colour.
        getMenuInflater().inflate(R.menu.menu_case, menu);
        MenuItem item=menu.findItem(R.id.menuItemSave);
        Drawable drawable= DrawableCompat.wrap(item.getIcon());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
        item.setIcon(drawable);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it also returns code 10.
                this.onBackPressed();
                return true;
            case R.id.menuItemSave:

                clickMenuCheck();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Code 10 comes with an empty intent and no "value" extra, which is how callers know
        // nothing was saved.
        setResult(10, new Intent());
        this.finish();//eliminar el back

    }

    private void clickMenuCheck() {
        // The text is not trimmed, so a value made only of spaces counts as valid and is returned.
        if(resulTextEt.getText().toString().length()>0) {
            if(isDescription) {
                String value = resulTextEt.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("value", value);
                // Code 1 marks a saved description.
                setResult(1, intent);
                this.finish();


            }else {

                String value = resulTextEt.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("value", value);
                // Code 0 marks a saved subject; it has the same value as Activity.RESULT_CANCELED,
                // so callers tell it apart from backing out by checking for 10.
                setResult(0, intent);
                this.finish();
            }
        } else {
            if(isDescription){
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_description), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_subject), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
