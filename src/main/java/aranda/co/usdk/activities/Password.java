/*
 * Changes the signed-in user's password. Save runs validateParameters, which checks the three
 * fields in a fixed order, shows a toast and stops at the first problem, and fills the shared
 * PasswordUpdate. Only then is ClientPasswordTask started with it. The task's Boolean answer picks
 * a success or failure toast and the screen stays open, while task errors show the raw message.
 * The header shows the client's first name and company from UserData and is tinted with the
 * session color.
 */
package aranda.co.usdk.activities;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.entities.PasswordUpdate;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientPasswordTask;

import com.google.gson.reflect.TypeToken;

public class Password extends AppCompatActivity implements OnTaskCompleted {


    private EditText newPasswordEt;
    private EditText confirmPasswordEt;
    private EditText oldPasswordEt;
    ClientPasswordTask clientPasswordTask;
    /**
     * Created once and reused for every save, so fields set by an earlier attempt stay until
     * overwritten.
     */
    PasswordUpdate passwordUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.passwordToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backIcon.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

        // Creates the PasswordUpdate and finds the three fields. validateParameters uses all of
        // them, so this must run before any save.
        this.getLayoutParameters();

        ImageView logoIv = (ImageView) findViewById(R.id.logoSecurityIv);
        logoIv.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));

        Client client = UserData.getInstance().getClient();
        TextView userName = (TextView) findViewById(R.id.userNameTv);
        userName.setText(client.firstName);

        TextView companyName = (TextView) findViewById(R.id.companyNameTv);
        companyName.setText(client.companyName);
    }

    private void getLayoutParameters(){
        this.passwordUpdate = new PasswordUpdate();
        this.newPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
        this.confirmPasswordEt = (EditText) findViewById(R.id.confirmPasswordEt);
        this.oldPasswordEt = (EditText) findViewById(R.id.oldPasswordEt);
    }


    private void updatePassword() {
        if (this.validateParameters()){
            this.clientPasswordTask = new ClientPasswordTask(this);
            this.clientPasswordTask.setContent(this.passwordUpdate);
            this.clientPasswordTask.execute();
        }
    }

    private boolean validateParameters() {

        // The old password is trimmed and stored at once, even if a later check fails; the next
        // attempt overwrites it.
        if (this.oldPasswordEt.getText().toString().trim().length()<=0){
            Toast.makeText(getApplicationContext(), getString(R.string.old_password)+" "+getString(R.string.requerid_), Toast.LENGTH_SHORT).show();
            return false;
        }else this.passwordUpdate.oldPassword = this.oldPasswordEt.getText().toString().trim();

        // Checks that follow, in order: new required, confirm required, new at least 6 characters,
        // then the two must match. Focus moves to the field the message is about.
        if (this.newPasswordEt.getText().toString().trim().length()<=0) {
            Toast.makeText(getApplicationContext(), getString(R.string.new_password)+" "+getString(R.string.requerid_), Toast.LENGTH_SHORT).show();
            this.newPasswordEt.requestFocus();
            return false;
        } else if (this.confirmPasswordEt.getText().toString().trim().length()<=0) {
            Toast.makeText(getApplicationContext(), getString(R.string.change_confirm_password)+" "+getString(R.string.requerid_), Toast.LENGTH_SHORT).show();
            this.confirmPasswordEt.requestFocus();
            return false;
        } else if(this.newPasswordEt.getText().toString().trim().length()<=5) {
            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.invalid_password_min),6), Toast.LENGTH_SHORT).show();
            this.newPasswordEt.requestFocus();
            return false;
        }  else if(!this.newPasswordEt.getText().toString().trim().equals(this.confirmPasswordEt.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.REGISTER_passwords_do_not_match), Toast.LENGTH_SHORT).show();
            this.newPasswordEt.requestFocus();
            return false;
        }else{
            // newPassword is set only once every check has passed.
            this.passwordUpdate.newPassword = this.newPasswordEt.getText().toString().trim();
            return  true;
        }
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
            case R.id.menuItemSave:
                this.updatePassword();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onTaskSuccessful(String task) {
        switch (task) {
            case ClientPasswordTask.ID:
                // The response is parsed as a Boolean: true shows the success toast and false the
                // failure one. Neither closes the screen, so the fields keep their text.
                Boolean isUpdate = clientPasswordTask.getResponse(new TypeToken<Boolean>() {}.getType());
                if(isUpdate) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_update_successful), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.password_update_failed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onTaskFailure(String task, String errorMessage) {
        switch (task) {
            case ClientPasswordTask.ID:
                break;
            default:
                break;
        }
        // Every failure, for any task, shows the raw error message.
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
