/*
 * Lets the user edit, save and test the web-service host kept in StorageData. save trims the text,
 * drops one trailing slash, stores it and closes the screen. testConnection disables its button
 * and runs an HTTP GET on a new thread, which reports a boolean through messageHandler; that
 * handler shows the outcome and enables the button again.
 */
package aranda.co.usdk.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.utils.Network;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UrlActivity extends AppCompatActivity {

    private EditText arandaWebService;
    /**
     * Built once in onCreate and shared by every test thread; httpResponse holds the last response
     * received.
     */
    private HttpClient httpClient;
    private HttpResponse httpResponse;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.ToolbarUrl);
        setSupportActionBar(toolbar);

        arandaWebService = (EditText) findViewById(R.id.edtArandaWebService);
        arandaWebService.setText(StorageData.getServicesHost());

        this.httpClient = new DefaultHttpClient();
        // The client actually used is the one returned by Network.getHttpClient for the default
        // client.
        this.httpClient = Network.getHttpClient(this.httpClient);
        this.httpResponse = null;

    }

    // FUNCION PARA GUARDAR LA URL
    public void save(){
        if(!arandaWebService.getText().toString().trim().isEmpty()) {
            String url =  arandaWebService.getText().toString().trim();
            // Only one trailing slash is removed, so "host/api/" becomes "host/api" but "host//"
            // becomes "host/".
            if(url.endsWith("/")){
                url = url.substring(0, url.length() - 1);
            }
            StorageData.setServicesHost(url);
            Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_updated), Toast.LENGTH_SHORT).show();
            this.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_url, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case R.id.menuItemSave: save(); return true;

            case R.id.menuItemCancel: onBackPressed(); return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created while the activity is built, so handleMessage runs on that thread and can update
     * views.
     */
    private Handler messageHandler= new Handler (){
        @Override

        public void handleMessage(Message message){
            super.handleMessage(message);
            Bundle data = message.getData();
            // A message without a result counts as failure.
            boolean result = data.getBoolean(FieldKeys.RESULT,false);

            if(result){
                Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_valid), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_invalid), Toast.LENGTH_SHORT).show();
            }

            // The button is enabled again after every reported result.
            Button btnTestConnection = (Button)findViewById(R.id.btnTestConnection);
            btnTestConnection.setEnabled(true);

        }
    };

    public void testConnection(View view){

        Button btnTestConnection = (Button)findViewById(R.id.btnTestConnection);
        // The button stays disabled until the background check posts its result, or until an empty
        // host is refused below.
        btnTestConnection.setEnabled(false);

        if(!arandaWebService.getText().toString().trim().isEmpty()) {
            Thread thread = new Thread(){

                @Override
                public void run(){
                    Message message= Message.obtain();
                    // what is set but handleMessage only reads the data bundle.
                    message.what = 1;
                    boolean result = false;

                    try{

                        // Validates the URL format
                        new URL(arandaWebService.getText().toString().trim());
                        // The URL constructor above throws MalformedURLException, an IOException,
                        // for a malformed host, and HttpGet throws IllegalArgumentException for an
                        // invalid URI; both are caught below.
                        HttpGet httpGet = new HttpGet(arandaWebService.getText().toString().trim());

                        HttpParams param= new BasicHttpParams();
                        // 30 seconds to connect and 50 seconds to wait for data.
                        HttpConnectionParams.setConnectionTimeout(param, 30000);
                        HttpConnectionParams.setSoTimeout(param, 50000);
                        httpGet.setParams(param);

                        httpResponse = httpClient.execute(httpGet);

                        final int statusCode = httpResponse.getStatusLine().getStatusCode();

                        // Any status other than 404 counts as reachable, so a 500 response still
                        // reports success.
                        if(statusCode != 404){
                            result = true;
                        }

                    }catch(IOException | IllegalArgumentException e){
                        // Connection errors, timeouts and malformed input all report an invalid
                        // host.
                        result =false;
                    }



                    Bundle data =new Bundle();
                    data.putBoolean(FieldKeys.RESULT, result);
                    message.setData(data);
                    // Handing the result to messageHandler moves the toast and button update off
                    // the worker thread.
                    messageHandler.sendMessage(message);

                }
            };

            thread.start();

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_invalid), Toast.LENGTH_SHORT).show();
            // No request is made for an empty host, so the button is enabled again at once.
            btnTestConnection.setEnabled(true);
        }
    }

    /**
     * Cancel does the same as back.
     */
    public void cancel(View view){
        this.onBackPressed();
    }


}
