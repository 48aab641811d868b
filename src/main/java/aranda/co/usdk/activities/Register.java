/*
 * Registration form that checks its fields in a fixed order and stops at the first failure with a
 * toast, usually also moving focus to the failing field. It fills a Client as it goes and sends it
 * with ClientAddTask. The button is disabled while the request runs and turned back on when that
 * task fails. On success it stores the email as the last logged-in user name and opens Login.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientAddTask;
import aranda.co.usdk.utils.Strings;

import java.util.regex.Pattern;

public class Register extends Activity implements OnTaskCompleted {

    private Button btnRegister;
    private ClientAddTask clientAddTask;



    Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        // The register button sends its clicks to oncClickRegister.
        btnRegister.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                oncClickRegister(v);
            }
        });

    }

    private void oncClickRegister(View v) {

        Client client = new Client();

        CheckBox cbAgree = (CheckBox) findViewById(R.id.cbAgree);

        EditText etName =(EditText) findViewById(R.id.etName);

        EditText etEmail =(EditText) findViewById(R.id.etEmail);

        EditText etDocument =(EditText) findViewById(R.id.etDocument);

        EditText etPhone =(EditText) findViewById(R.id.etPhone);

        EditText etPassword =(EditText) findViewById(R.id.etPassword);

        EditText etConfirmPassword =(EditText) findViewById(R.id.etConfirmPassword);

        Toast toast;
        // The checks run in this order: name, email, document, phone, password and confirmation,
        // then the terms checkbox. Every text value is trimmed first.
        if (etName.getText().toString().trim().length()==0){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.name)+" "+ getString(R.string.requerid), Toast.LENGTH_SHORT);
            toast.show();
            etName.requestFocus();
            return;
        }
        client.firstName = etName.getText().toString().trim();
        // lastName is always set to two spaces, since the form has no last-name field.
        client.lastName ="  ";
        if (etEmail.getText().toString().trim().length()==0){
            toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.invalid_email), Toast.LENGTH_SHORT);
            toast.show();
            etEmail.requestFocus();
            return;
        }
        // An email that does not match shows its own message but does not move focus, unlike the
        // other checks.
        if(pattern.matcher(etEmail.getText().toString().trim()).find()) {
            client.email = etEmail.getText().toString().trim();
        }
        else{
            toast = Toast.makeText(getApplicationContext(), getString(R.string.REGISTER_invalid_email), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (etDocument.getText().toString().trim().length() ==0){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.document)+" "+ getString(R.string.requerid), Toast.LENGTH_SHORT);
            toast.show();
            etDocument.requestFocus();
            return;
        }
        client.document = etDocument.getText().toString().trim();

        if (etPhone.getText().toString().trim().length() == 0){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.phone)+" "+ getString(R.string.requerid), Toast.LENGTH_SHORT);
            toast.show();
            etPhone.requestFocus();
            return;
        }
        client.phone = etPhone.getText().toString().trim();


        // The value is trimmed, so a password made only of spaces counts as empty.
        if (etPassword.getText().toString().trim().length() <= 0){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.password)+" "+ getString(R.string.requerid_), Toast.LENGTH_SHORT);
            toast.show();
            etPassword.requestFocus();
            return;
        }
        // A length above 5 means at least 6 characters after trimming, so "abc123" passes and
        // "abc12" gets the minimum-length message. The confirmation is also compared after
        // trimming.
        if (etPassword.getText().toString().trim().length() > 5) {
            if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.REGISTER_passwords_do_not_match), Toast.LENGTH_SHORT);
                toast.show();
                etPassword.requestFocus();
                return;
            }
            client.password = etPassword.getText().toString().trim();
        }
        // si tamaño de password fallo
        else{
            // The number 6 is put into the invalid_password_min format string, which matches the
            // "> 5" test above.
            toast = Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.invalid_password_min), 6), Toast.LENGTH_SHORT);
            toast.show();
            etPassword.requestFocus();
            return;
        }
        if (!cbAgree.isChecked()){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.agree_terms_required), Toast.LENGTH_SHORT);
            toast.show();
            cbAgree.requestFocus();
            return;
        }

        // The button is disabled to stop a second submission while the request runs, and only the
        // ClientAddTask failure branch turns it back on.
        btnRegister.setEnabled(false);
        clientAddTask =  new ClientAddTask(this);
        clientAddTask.setContent(client);
        clientAddTask.execute();

    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName){
            case ClientAddTask.ID:
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.add_client_successful), Toast.LENGTH_SHORT);
                toast.show();

                // The email is read again from the field and trimmed, so it matches the value that
                // was sent.
                StorageData.setLastLoggedUserName(((EditText) findViewById(R.id.etEmail)).getText().toString().trim() );

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                this.finish();
                return;
        }
    }


    @Override
    public void onTaskFailure(String taskName, String errorMessage) {

        switch (taskName){
            case ClientAddTask.ID:
                // Any error text containing "UserExist" gets the dedicated message; other errors
                // are treated as keys that Strings.getValueFromKey turns into display text.
                if(errorMessage.contains("UserExist")) {
                    Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.exists_user), Toast.LENGTH_SHORT);
                    toast1.show();
                }
                else{
                    Toast toast = Toast.makeText(getApplicationContext(), Strings.getValueFromKey(this, errorMessage), Toast.LENGTH_SHORT);
                    toast.show();
                }
                btnRegister.setEnabled(true);
                return;
            // The default branch shows the error but leaves the register button as it is.
            default:
                Toast toast = Toast.makeText(getApplicationContext(), Strings.getValueFromKey(this, errorMessage), Toast.LENGTH_SHORT);
                toast.show();
                return;
        }
    }
}
