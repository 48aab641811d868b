/*
 * Shows the cached client's contact details in editable fields and sends the user's changes to the
 * server from the toolbar save item. onCreate fills the fields from UserData, and saveInformation
 * builds a partial Client that sets only the name and whichever other fields changed, then sends
 * it with ClientUpdateTask. When the update succeeds, onTaskSuccessful starts ClientDetailTask to
 * fetch a fresh copy, stores it back in UserData and opens Profile. The client field that
 * getInformation sets is the baseline that saveInformation compares against, so getInformation has
 * to run before any save.
 */
package aranda.co.usdk.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientDetailTask;
import aranda.co.usdk.tasks.ClientUpdateTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PersonalInformation extends AppCompatActivity implements OnTaskCompleted{
    /**
     * Created only in the update-success branch, and read back in the detail-success branch, so
     * the detail case depends on the update case having run first.
     */
    ClientDetailTask clientDetailTask;
    ClientUpdateTask clientUpdateTask;
    private EditText nameEt;
    private EditText numberPhoneEt;
    private EditText addressEt;
    private EditText emailEt;


    /**
     * Baseline copy of the UserData client; saveInformation compares its phone, address and email
     * against the boxes and sends its id as the key of the update.
     */
    Client client ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        Toolbar toolbar = (Toolbar)findViewById(R.id.personalInformationToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted with the session colour; Color.parseColor throws
        // IllegalArgumentException if that string is not a colour it can parse.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Must come before getInformation, which writes into the EditText fields this lookup
        // assigns.
        getLayoutParameters();
        getInformation();
        Bitmap imagen= SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        if(imagen!=null) {
            ((ImageView)findViewById(R.id.logoEnterprise)).setImageBitmap(imagen);
        }
    }


    private void getLayoutParameters( ) {
        nameEt = (EditText) findViewById(R.id.etName);
        numberPhoneEt = (EditText) findViewById(R.id.etNumberPhone);
        addressEt = (EditText) findViewById(R.id.etAddress);
        emailEt = (EditText) findViewById(R.id.etEmail);

    }
    /**
     * Also resets the client field, so after a refresh the next save compares against the server's
     * latest values.
     */
    private void getInformation(){
        client = UserData.getInstance().getClient();
        nameEt.setText(client.firstName);
        numberPhoneEt.setText(client.phone);
        addressEt.setText(client.address);
        emailEt.setText(client.email);
        ((TextView)findViewById(R.id.userNameTv)).setText(client.firstName);
        ((TextView)findViewById(R.id.companyNameTv)).setText(client.companyName);
    }

    private void saveInformation(){
        Client object =new Client();
        // The name check below either returns or sets this to true, so every save that gets past
        // the name reaches the update call.
        Boolean dataChange= false;
        // The name is uppercased and trimmed before the length check. For example, " ana " is sent
        // as "ANA", and a name of only spaces is refused.
        String newName= nameEt.getText().toString().toUpperCase().trim();
        if(newName.length()>0){
            object.firstName= newName.trim();
            dataChange= true;
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_fields_general), Toast.LENGTH_SHORT).show();
            return;
        }
        // Phone is compared case-insensitively but before trimming, so " 555" against a stored
        // "555" counts as a change and is sent as "555". An unchanged phone is left unset in the
        // object, and clearing a stored phone is refused with a toast.
        String newPhone=numberPhoneEt.getText().toString().toUpperCase();

        if(client.phone!=null) {
            if (newPhone.compareTo(client.phone.toUpperCase()) != 0) {
                if(newPhone.length()>0){
                    object.phone = newPhone.trim();
                    dataChange= true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_fields_general), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }else{
            // With no stored phone, a phone is required: an empty box stops the save here.
            if(newPhone.length()>0){
                object.phone = newPhone.trim();
                dataChange= true;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.empty_fields_general), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Address is optional: if it is empty or unchanged, object.address is left unset, so a
        // cleared box never sends a blank address.
        String newAddress=addressEt.getText().toString().toUpperCase();
        if(client.address!=null) {
            if (newAddress.compareTo(client.address.toUpperCase()) != 0 ) {
                if(newAddress.length()>0){
                    object.address = newAddress.trim();
                    dataChange= true;
                }
            }
        }else{
            if(newAddress.length()>0){
                object.address = newAddress.trim();
                dataChange= true;
            }
        }

        String newEmail=emailEt.getText().toString().toUpperCase();
        if(client.email!=null) {
            if (newEmail.compareTo(client.email.toUpperCase()) != 0) {
                if(newEmail.length()>0){
                    object.email = newEmail.trim();
                    dataChange= true;
                }
            }
        }else{
            if(newEmail.length()>0){
                object.email = newEmail.trim();
                dataChange= true;
            }
        }


        // The client id goes as the "id" parameter and the partial Client as the body; the outcome
        // arrives in onTaskSuccessful or onTaskFailure.
        if(dataChange){
            clientUpdateTask = new ClientUpdateTask(this);
            clientUpdateTask.addParam("id",client.id);
            clientUpdateTask.setContent(object);
            clientUpdateTask.execute();
        }

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_case, menu);
        // The save item's icon is wrapped and tinted with the session colour.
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
                this.finish();
                return true;
            case R.id.menuItemSave:
                saveInformation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName){
            case ClientDetailTask.ID:
                // TypeToken supplies the Type that Gson needs to read the detail response as a
                // Client.
                Type valueType=  new TypeToken<Client>(){}.getType();
                Client user = clientDetailTask.getResponse(valueType);
                UserData.getInstance().setClient(user);
                // The refreshed client is cached and shown, then Profile is opened and this screen
                // is finished, so pressing back from Profile does not come back here.
                getInformation();
                Intent intent = new Intent(getApplicationContext(), Profile.class);
                startActivity(intent);
                this.finish();
                break;
            case ClientUpdateTask.ID:
                // The fresh copy is requested by the UserData id, not client.id, and the success
                // toast appears at once while that fetch is still running.
                clientDetailTask = new ClientDetailTask(this);
                clientDetailTask.addParam("id", UserData.getInstance().getId());
                clientDetailTask.execute();
                Toast.makeText(getApplicationContext(), getString(R.string.update_client), Toast.LENGTH_SHORT).show();
                break;


        }


    }

    /**
     * No failure is handled here, so a failed update or fetch leaves the screen unchanged and
     * shows no message.
     */
    @Override
    public void onTaskFailure(String taskName, String errorMessage) {

    }
}
