/*
 * Lists the configuration items that match a typed search and returns the tapped one to the
 * caller. The search is limited to the project and service passed in the launching intent.
 * Submitting a query clears the list and builds a fresh request. Scrolling to the end sends that
 * same request again with the next page range, and each response from the background task is
 * appended in onTaskSuccessful. The request, the current task and the page bounds are shared by
 * these paths, so paging always continues the last submitted search. Picking a row ends the
 * activity with result code 4, while back, the home arrow or collapsing the search view ends it
 * with code 10.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.entities.ConfigurationItemData;
import aranda.co.usdk.entities.CriteriaAsdk;
import aranda.co.usdk.entities.RequestAsdk;
import aranda.co.usdk.gui.ConfigurationElementAdapter;
import aranda.co.usdk.gui.EndlessScrollListener;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.CIListTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfigurationElement extends AppCompatActivity implements OnTaskCompleted, MenuItemCompat.OnActionExpandListener {
    private ListView listViewCi;
    private ConfigurationElementAdapter configurationElementAdapter;
    RequestAsdk request;
    private CIListTask ciListTask;
    private int serviceId;
    private int projectId;
    /**
     * Page bounds of the last request. getCiList overwrites these starting values with the
     * defaults of a new request's Paging, and each load-more moves both forward.
     */
    private int pageStart = 0;
    private int pageEnd = 10;
    /**
     * Holds the most recent parsed response. The adapter was handed the Data list of the first,
     * empty instance, so later responses reach it only through addAll.
     */
    private ConfigurationItemData Item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration_element);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tb_ci);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted with the session color so the toolbar matches the current theme
        // color.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Both ids are filled from the intent in setLayoutParams. The empty-state image and text
        // stay visible until a response brings rows.
        serviceId = 0;
        projectId = 0;
        ((ImageView) findViewById(R.id.iv_not_ci)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_ci_empty)).setVisibility(View.VISIBLE);
        setLayoutParams();
    }

    private void setLayoutParams() {
        Activity activity = this;
        Intent intent = getIntent();
        // A missing extra gives 0, which goes into the request unchanged as the project id and the
        // service criterion.
        projectId = intent.getIntExtra(FieldKeys.PROJECTID, 0);
        serviceId = intent.getIntExtra(FieldKeys.SERVICEID, 0);

        Item = new ConfigurationItemData();

        listViewCi = (ListView) findViewById(R.id.lv_ci);
        configurationElementAdapter = new ConfigurationElementAdapter(this, R.layout.ci_list_row, Item.Data);
        listViewCi.setAdapter(configurationElementAdapter);

        listViewCi.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Skipping while the current task is RUNNING keeps two page requests from
                // overlapping and advancing the bounds twice.
                if (ciListTask.getStatus() != AsyncTask.Status.RUNNING) {
                    ciListTask = new CIListTask(activity);
                    // With an end of 10, the next call asks for 11 to 20, and the one after that
                    // for 21 to 30.
                    pageStart = pageEnd + 1;
                    pageEnd = pageEnd + 10;
                    // Only Paging changes, so the criteria of the last search are sent again.
                    request.Paging.Start = pageStart;
                    request.Paging.End = pageEnd;
                    ciListTask.setContent(request);
                    ciListTask.execute();
                }
            }
        });

        listViewCi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentReturn = new Intent();
                // The result carries the row's name under "value" and its id under "id", both read
                // from the adapter by list position.
                intentReturn.putExtra("value", configurationElementAdapter.getItemNameByPosition(position));
                intentReturn.putExtra("id",configurationElementAdapter.getItemIdByPosition(position));

                // Result code 4 marks that a row was chosen; leaving without a choice uses 10.
                setResult(4, intentReturn);
                finish();
            }
        });
    }

    private void getCiList(String query) {
        // Each search starts a new request, so its Paging defaults restart the page bounds.
        request = new RequestAsdk();
        pageStart = request.Paging.Start;
        pageEnd = request.Paging.End;

        CriteriaAsdk cr = new CriteriaAsdk();
        // Two criteria are sent: MULTIFIELD against the typed text and the service id, each with
        // comparison operator 13 and logic operator 1.
        cr.FieldName = "MULTIFIELD";
        cr.ComparisonOperatorId = 13;
        cr.Value = query;
        cr.LogicOperatorId = 1;
        request.Criteria.add(cr);

        // The project id travels as a string field on the request itself rather than as a
        // criterion.
        request.ProjectId = String.valueOf(projectId);

        CriteriaAsdk crAux = new CriteriaAsdk();
        crAux.FieldName = FieldKeys.SERVICEID;
        crAux.ComparisonOperatorId = 13;
        crAux.Value = String.valueOf(serviceId);
        crAux.LogicOperatorId = 1;
        request.Criteria.add(crAux);

        // A new task is created for each search because an AsyncTask instance can be executed only
        // once.
        ciListTask = new CIListTask(this);
        ciListTask.setContent(request);
        ciListTask.execute();
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case CIListTask.ID:
                Type type = new TypeToken<ConfigurationItemData>() {
                }.getType();
                // Parses the task's response into ConfigurationItemData through the Gson type
                // token.
                Item = ciListTask.getResponse(type);

                // Results are appended to what the adapter already holds, so pages accumulate.
                // Submitting a search clears the list first. An empty or missing response leaves
                // the list unchanged, and the empty-state views follow what the list holds.
                if (Item != null && Item.Data != null && Item.Data.size() > 0) {
                    configurationElementAdapter.addAll(Item.Data);
                }
                if (configurationElementAdapter.getCount() == 0) {
                    ((ImageView) findViewById(R.id.iv_not_ci)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_ci_empty)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) findViewById(R.id.iv_not_ci)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_ci_empty)).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Walks the search view's tree and paints text, hint and icons in the session color. Only
     * SearchView and LinearLayout nodes are descended into. EditText must be tested before
     * TextView because it is a subclass, or its hint would never be tinted.
     */
    private void traverseView(View v, int layer) {
        if (v instanceof SearchView) {
            SearchView vg = (SearchView) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                traverseView(vg.getChildAt(i), i);
            }
        }
        else if (v instanceof LinearLayout) {
            LinearLayout vg = (LinearLayout) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                traverseView(vg.getChildAt(i), i);
            }
        }
        else if (v instanceof EditText) {
            EditText vg = (EditText) v;
            vg.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
            vg.setHintTextColor(Color.parseColor(SessionData.getCurrentColor()));
        }
        else if (v instanceof TextView) {
            TextView vg = (TextView) v;
            vg.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        }
        else if (v instanceof ImageView) {
            ImageView vg = (ImageView) v;
            vg.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onTaskFailure(String taskName, String errorMessage) {
        switch (taskName) {
            case CIListTask.ID:
                // Shows the task id with the error message and leaves the current rows as they
                // are.
                Toast.makeText(this, taskName + " " + errorMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Code 10 with an intent that has no extras marks leaving without a choice.
        setResult(10, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.menuItemSearch);
        // Expanding the action view here opens the search field at once, and
        // setIconifiedByDefault(false) keeps it from shrinking to an icon.
        myActionMenuItem.expandActionView();
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setQueryHint(getString(R.string.filter));
        traverseView(searchView, 0);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Empty submissions are ignored and keep the current list. A non-empty query
                // clears the rows before its first page arrives.
                if (newText.length() > 0) {
                    configurationElementAdapter.clear();
                    getCiList(newText);
                } else if (newText.length() > 0) {
                }
                // Returning false lets SearchView run its own default submit handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes trigger no search; only a submit does.
                newText.length();
                return false;
            }
        });

        // This activity handles expand and collapse of the search item itself.
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, this);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Collapsing the search field is treated as going back, so it ends the screen with result
        // 10.
        onBackPressed();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemSearch:
                // A click on the search item is consumed here; searching runs through the query
                // listener instead.
                return true;
            case android.R.id.home:
                onBackPressed();
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
