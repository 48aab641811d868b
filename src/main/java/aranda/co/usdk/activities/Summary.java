package aranda.co.usdk.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.entities.ItemData;
import aranda.co.usdk.entities.Request;
import aranda.co.usdk.gui.CaseData;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.CaseCounterListTask;
import aranda.co.usdk.utils.CaseType;
import aranda.co.usdk.utils.Strings;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in client's case counters, one row each, under the client's name and company.
 */
public class Summary extends AppCompatActivity implements OnTaskCompleted {

    CaseCounterListTask caseCounterListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.summaryToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        setTitle(R.string.summary);

        Client client = UserData.getInstance().getClient();
        ((TextView) findViewById(R.id.userNameTv)).setText(client.firstName);
        ((TextView) findViewById(R.id.companyNameTv)).setText(client.companyName);

        caseCounterListTask = new CaseCounterListTask(this);
        caseCounterListTask.setContent(new Request());
        caseCounterListTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A counter's key in the app's language: a case type by its name in the app, the rest by the
     * string of the same name.
     */
    private String title(String key) {
        String[] keys = {FieldKeys.INCIDENT, FieldKeys.PROBLEM, FieldKeys.CHANGE, FieldKeys.SERVICECALL, FieldKeys.PRECASE};
        int[] types = {Values.ITEM_TYPE_INCIDENT, Values.ITEM_TYPE_PROBLEM, Values.ITEM_TYPE_CHANGE,
                Values.ITEM_TYPE_SERVICE_CALL, Values.ITEM_TYPE_PRECASE};
        int i = Arrays.asList(keys).indexOf(key);
        return i >= 0 ? CaseType.getNameTypeCase(this, types[i]) : Strings.getValueFromKey(this, key.toLowerCase());
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case CaseCounterListTask.ID:
                List<ItemData> counters = caseCounterListTask.getResponse(new TypeToken<ArrayList<ItemData>>() {
                }.getType());
                LinearLayout layout = (LinearLayout) findViewById(R.id.summaryCountersLl);
                // Each counter shows as CaseDetail shows its own: the count in the coloured button,
                // hidden when 0.
                for (ItemData data : counters) {
                    CaseData row = new CaseData(this, null);
                    row.setTitle(title(data.Key));
                    row.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));
                    row.setButtonBackgroundColor(true);
                    row.setValueButton(data.Value);
                    layout.addView(row);
                }
                int visibility = counters.size() > 0 ? View.GONE : View.VISIBLE;
                findViewById(R.id.notListIv).setVisibility(visibility);
                findViewById(R.id.notFountTv).setVisibility(visibility);
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
