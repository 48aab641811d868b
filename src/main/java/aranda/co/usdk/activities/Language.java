/*
 * Shows the name and company of the client held in UserData, loads the available languages into a
 * list and switches the app's locale when one is tapped. onCreate builds the adapter before
 * starting LanguageListTask, so onTaskSuccessful has somewhere to put the rows. A tap maps the row
 * view id to a locale, stores it, applies it to the resources and sends the choice with
 * LanguageSetTask. It then restarts this activity so its text is drawn in the new language. Back
 * opens the Profile screen rather than returning to whatever started this one.
 */
package aranda.co.usdk.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.entities.Data;
import aranda.co.usdk.gui.LanguageAdapter;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.LanguageListTask;
import aranda.co.usdk.tasks.LanguageSetTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Language extends AppCompatActivity implements OnTaskCompleted {
    /**
     * A fresh Configuration that carries only the chosen locale when it is applied.
     */
    private Configuration config = new Configuration();
    ListView languageList;
    List<Data> items;
    private LanguageAdapter languageAdapter;
    LanguageListTask languageListTask;
    LanguageSetTask languageSetTask;
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.languageToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        ((ImageView) findViewById(R.id.logoSecurityIv)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));

        Client client = UserData.getInstance().getClient();
        ((TextView) findViewById(R.id.userNameTv)).setText(client.firstName);
        ((TextView) findViewById(R.id.companyNameTv)).setText(client.companyName);

        setAdapter();
        executeTask();
    }

    private void executeTask(){
        languageListTask = new LanguageListTask(this);
        languageListTask.execute();
    }

    private void setAdapter(){
        languageList = (ListView) findViewById(R.id.list_language);
        items = new ArrayList<Data>();
        // The adapter starts on an empty list; rows are added when the list task responds.
        languageAdapter = new LanguageAdapter(this, R.layout.language_row, items);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLanguageClick(view);
            }
        });
    }

    private void setLanguageClick(View view) {
        // Row ids 1, 2 and 3 map to Spanish, English and Portuguese, and the same id is sent as
        // the "id" parameter.
        switch (view.getId()) {
            case 1:
                locale = new Locale("es");
                config.locale = locale;
                break;
            case 2:
                locale = new Locale("en");
                config.locale = locale;
                break;
            case 3:
                locale = new Locale("pt");
                config.locale = locale;
                break;
        }
        // StorageData keeps the language code, for example "en" for id 2. updateConfiguration then
        // applies the locale to this activity's resources.
        StorageData.setLanguageApp(locale.getLanguage());
        getResources().updateConfiguration(config, null);
        languageSetTask = new LanguageSetTask(this);
        languageSetTask.addParam("id", view.getId());
        languageSetTask.execute();

        // Starting a new instance and finishing this one redraws every string under the new
        // locale.
        Intent refresh = new Intent(this, Language.class);
        startActivity(refresh);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case LanguageListTask.ID:
                Type listType = new TypeToken<List<Data>>() {
                }.getType();
                // The parsed list replaces items, but the adapter keeps the list it was given in
                // setAdapter, so rows reach it only through addAll.
                items = languageListTask.getResponse(listType);
                // An empty response shows the no_more_data message and leaves the list empty.
                if (items.size() > 0) {
                    languageAdapter.addAll(items);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String errorMessage) {
        // A failure of either task only shows its message.
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back always opens Profile as a new activity and finishes this one.
        Intent intent = new Intent(this, Profile.class);
        startActivity(intent);
        finish();
    }
}
