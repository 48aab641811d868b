/*
 * Lets the user pick a case condition and a sort field with a direction, then returns the choice
 * to the caller. onCreate builds both option lists before getLayoutParams, which needs them for
 * its two adapters and then restores the previous choice from the intent extras. Each list
 * remembers its selected row by the row view's id. The sort list also keeps the direction in
 * changeOrder, where 0 means ascending and 1 means descending. Saving needs both a condition and a
 * sort field and ends with result code 1, while back ends with code 3.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.entities.Data;
import aranda.co.usdk.gui.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class Filter extends AppCompatActivity {
    /**
     * 0 is ascending and 1 descending; the IsAscending extra is mapped to and from this value on
     * the way in and out.
     */
    int changeOrder;
    /**
     * View id of the selected row in each list, 0 while none is chosen. These ids are what the
     * result extras carry.
     */
    int idViewLastCondition;
    int idViewLastSortBy;
    FilterAdapter filterAdapterCondition;
    FilterAdapter filterAdaptersortBy;
    List<Data> itemsCondition;
    List<Data> itemsSortBy;
    ListView conditionLv;
    ListView sortByLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.filterTb);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getCondition();
        getSortBy();
        getLayoutParams();
    }

    private void getLayoutParams() {
        idViewLastCondition = 0;
        idViewLastSortBy = 0;
        changeOrder = 0;
        Intent intent = getIntent();

        conditionLv = (ListView) findViewById(R.id.conditionLv);
        filterAdapterCondition = new FilterAdapter(this, R.layout.filter_row, itemsCondition);
        conditionLv.setAdapter(filterAdapterCondition);
        conditionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ImageView) view.findViewById(R.id.chekendConditionIv)).setVisibility(View.VISIBLE);
                // Keeps a single check mark: the previously selected row is found by its id in the
                // ListView and hidden, unless it is the row just tapped.
                if (idViewLastCondition > 0 && idViewLastCondition != view.getId()) {
                    ((ImageView) ((View) view.getParent()).findViewById(idViewLastCondition)
                            .findViewById(R.id.chekendConditionIv)).setVisibility(View.INVISIBLE);
                }
                idViewLastCondition = view.getId();
            }
        });

        sortByLv = (ListView) findViewById(R.id.sortByLv);
        filterAdaptersortBy = new FilterAdapter(this, R.layout.filter_row, itemsSortBy);
        sortByLv.setAdapter(filterAdaptersortBy);
        sortByLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ImageView) view.findViewById(R.id.chekendConditionIv)).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.conditionIv)).setVisibility(View.VISIBLE);
                // Same rule for sort rows, hiding both the check mark and the direction icon of
                // the previous row.
                if (idViewLastSortBy > 0 && idViewLastSortBy != view.getId()) {
                    View vSorBy = ((View) view.getParent()).findViewById(idViewLastSortBy);
                    ((ImageView) vSorBy.findViewById(R.id.chekendConditionIv)).setVisibility(View.INVISIBLE);
                    ((ImageView) vSorBy.findViewById(R.id.conditionIv)).setVisibility(View.INVISIBLE);
                }
                // Tapping the selected sort row flips the direction; tapping another row selects
                // it as descending. For example, with row 5 selected ascending (0), a tap on 5
                // shows the desc icon and sets 1, another tap goes back to asc and 0, and a tap on
                // row 6 shows desc with 1.
                if (changeOrder == 0 && idViewLastSortBy == view.getId()) {
                    ((ImageView) view.findViewById(R.id.conditionIv))
                            .setImageResource(R.drawable.icon_filter_desc);
                    changeOrder = 1;
                } else if (changeOrder == 1 && idViewLastSortBy == view.getId()) {
                    ((ImageView) view.findViewById(R.id.conditionIv))
                            .setImageResource(R.drawable.icon_filter_asc);
                    changeOrder = 0;
                } else {
                    ((ImageView) view.findViewById(R.id.conditionIv))
                            .setImageResource(R.drawable.icon_filter_desc);
                    changeOrder = 1;
                }
                idViewLastSortBy = view.getId();
            }
        });

        // Restoring happens after the listeners are set. A missing extra gives 0, which leaves
        // that list unselected.
        idViewLastSortBy = intent.getIntExtra(FieldKeys.OrderBy, 0);
        if (idViewLastSortBy > 0) {
            filterAdaptersortBy.setChecked(idViewLastSortBy);
        }

        idViewLastCondition = intent.getIntExtra(FieldKeys.IsClosed, 0);
        if (idViewLastCondition > 0) {
            filterAdapterCondition.setChecked(idViewLastCondition);
        }

        // IsAscending true maps to 0, and false maps to 1. False is also the default when the
        // extra is absent. This is the inverse of what clickSave writes.
        changeOrder = intent.getBooleanExtra(FieldKeys.IsAscending, false) ? 0 : 1;
        filterAdaptersortBy.setOrderBy(changeOrder);
    }

    private void getCondition() {
        itemsCondition = new ArrayList<Data>();
        // Condition ids 1 to 3 and sort ids 4 to 7 are distinct across both lists.
        itemsCondition.add(new Data("1", getString(R.string.all)));
        itemsCondition.add(new Data("2", getString(R.string.open)));
        itemsCondition.add(new Data("3", getString(R.string.closed)));
    }

    private void getSortBy() {
        itemsSortBy = new ArrayList<Data>();
        itemsSortBy.add(new Data("4", getString(R.string.creation_date)));
        itemsSortBy.add(new Data("5", getString(R.string.case_number)));
        itemsSortBy.add(new Data("6", getString(R.string.status_name)));
        itemsSortBy.add(new Data("7", getString(R.string.project)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_case, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.menuItemSave);
        Drawable icon = myActionMenuItem.getIcon();
        // The icon is wrapped so that DrawableCompat can apply the session-color tint.
        Drawable wrapDrawable = DrawableCompat.wrap(icon);
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor()));
        DrawableCompat.setTintList(wrapDrawable, colorStateList);
        myActionMenuItem.setIcon(wrapDrawable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemSave:
                clickSave();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clickSave() {
        // Both selections must be non-zero. Otherwise a toast appears and the screen stays open.
        if (idViewLastSortBy > 0 && idViewLastCondition > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(FieldKeys.IsClosed, idViewLastCondition);
            // changeOrder 0 is sent as ascending true and 1 as false.
            returnIntent.putExtra(FieldKeys.IsAscending, changeOrder != 1);
            returnIntent.putExtra(FieldKeys.OrderBy, idViewLastSortBy);
            setResult(1, returnIntent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_filter), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Code 3 with no extras marks leaving without saving.
        setResult(3, returnIntent);
        finish();
    }
}
