/*
 * Shows the full detail of the case held in SessionData and links to its description, solution,
 * notes, attachments and additional fields. onCreate requests the detail with a CaseDetailTask
 * using the session case id, so a current item must already be set. onTaskSuccessful passes the
 * parsed Case to setDataDetail. That method stores it back into SessionData, where the screens it
 * opens can read it, and fills the views. Going back clears the session case and, when the screen
 * was opened from a notification, starts the case list.
 */
package aranda.co.usdk.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.ItemData;
import aranda.co.usdk.gui.CaseData;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.CaseDetailTask;
import aranda.co.usdk.utils.Dates;

import com.google.gson.reflect.TypeToken;

/**
 * Implements OnTaskCompleted so that CaseDetailTask reports back through onTaskSuccessful and
 * onTaskFailure.
 */
public class CaseDetail extends AppCompatActivity implements OnTaskCompleted {

    CaseDetailTask caseDetailTask;
    TextView numverTv;
    TextView dateTv;

    private CaseData attachCD;
    private CaseData noteCD;
    private CaseData aditionalCD;
    private CaseData solutionCD;
    private CaseData caseDataSubject;
    private TextView projectCD;
    private TextView serviceCD;
    private TextView categoryCD;
    private TextView stateCD;
    private TextView typeCD;

    /**
     * Read from the intent in onCreate and used in onBackPressed to decide whether to start
     * CaseList.
     */
    private boolean isNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.caseDetailToolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getLayoutParams();

        isNotification = getIntent().getBooleanExtra(FieldKeys.IS_NOTIFICATION, false);

        {
            caseDetailTask = new CaseDetailTask(this);
            // The request uses the case already in SessionData; getCurrentItem must be non-null
            // here or the id lookup fails.
            caseDetailTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().id));
            // Full detail level is asked for so the response carries the counters, solution and
            // related names that setDataDetail reads.
            caseDetailTask.addParam("level", String.valueOf(Values.DETAIL_LEVEL_FULL));
            caseDetailTask.execute();
        }

    }

    /**
     * Binds every view field once; setDataDetail assumes these are set before any response
     * arrives.
     */
    private void getLayoutParams(){

        numverTv = (TextView) findViewById(R.id.caseDetailNumberCase);
        dateTv = (TextView) findViewById(R.id.caseDetailDateCreation);
        projectCD = (TextView) findViewById(R.id.projectTv);
        serviceCD = (TextView) findViewById(R.id.caseService);
        categoryCD = (TextView) findViewById(R.id.caseCategory);
        stateCD = (TextView) findViewById(R.id.caseState);
        typeCD = (TextView) findViewById(R.id.typeTv);

        attachCD = (CaseData) findViewById(R.id.caseDataDetailAttach);
        noteCD = (CaseData) findViewById(R.id.caseDataDetailNote);
        aditionalCD = (CaseData) findViewById(R.id.caseDataDetailAditional);
        solutionCD = (CaseData) findViewById(R.id.caseDataDetailSolution);
        caseDataSubject = (CaseData) findViewById(R.id.caseDataSubject);
    }

    private void noteClick(View view) {
        Intent intent = new Intent(this, NoteList.class);
        startActivity(intent);
    }

    private void attachClick(View view) {
        Intent intent = new Intent(this, AttachFile.class);
        startActivity(intent);
    }

    //region HomeUpToBackPreses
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
    public void onBackPressed() {
        super.onBackPressed();
        // The session case is cleared on leaving, so a later screen that checks hasCurrentItem
        // sees none.
        SessionData.clearCurrentItem();

        if (isNotification) {
            // Opened from a notification, there may be no case list behind this screen, so one is
            // started before finishing.
            startActivity(new Intent(this, CaseList.class));
        }
        finish();
    }

    private void finishActivity(){
        SessionData.clearCurrentItem();
        finish();
    }
    //endregion

    //region Listeners
    private void aditionalClick(View view) {
        Intent intent = new Intent(this, AdditionalFieldsActivity.class);

        // The extra tells AdditionalFieldsActivity that it is editing an existing item.
        intent.putExtra(FieldKeys.ISITEMEDIT, true);
        startActivity(intent);
    }

    private void descriptionClick() {
        Intent intent = new Intent(this, Description.class);
        startActivity(intent);
    }

    private void solutionClick() {
        Intent intent = new Intent(this, Solution.class);
        startActivity(intent);
    }

    //endregion

    private void setDataDetail(aranda.co.usdk.entities.Case item) {
        // Storing the full case lets Description, Solution, NoteList, AttachFile and
        // AdditionalFieldsActivity read it from SessionData after they are opened.
        SessionData.getInstance().setCurrentItem(item);
        // The id is split on '-'; the part before the first dash picks the type label in the
        // switch below.
        String[] tokns = item.id.split("-");
        numverTv.setText(String.valueOf(item.id));
        if(item.estimatedDate != null ) {
            dateTv.setText(DateFormat.format(Values.DATE_FORMAT, Dates.fromNetDate(item.estimatedDate)));
        }

        caseDataSubject = (CaseData) findViewById(R.id.caseDataSubject);
        caseDataSubject.setTitle(getString(R.string.subject));
        caseDataSubject.setMoreArrowVisibility(true);
        caseDataSubject.setValueVisible(true);
        caseDataSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionClick();
            }
        });
        // Newlines are removed and long subjects are cut. A 50-character subject becomes its first
        // 37 characters plus "...", 40 in all; 43 characters or fewer are kept whole. An empty
        // result keeps the default "subject" title.
        if(item.subject!= null){
            String text= item.subject.replace("\n","");
            if(text.length() > 43 ) {
                text = text.substring(0, 37) +"...";
            }
            if(text.length() > 0 ) {
                caseDataSubject.setTitle(text);
                caseDataSubject.setTitleFontColor(getResources().getColor(R.color.black_dark));
            }
        }

        // The configuration item row stays hidden unless the case has a non-empty friendlyId.
        if(item.friendlyId != null && !item.friendlyId.isEmpty()) {

            ((TextView) findViewById(R.id.tv_ci_title)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_ci_double)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_ci_value)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_ci_value)).setText(item.friendlyId);
        }

        // project, service, category and state are read without null checks, so the response must
        // include each of them.
        projectCD.setText(item.project.name);

        serviceCD.setText(item.service.name);
        categoryCD.setText(item.category.name);
        stateCD.setText(item.state.name);

        // A prefix matching none of the five cases leaves the type label as it was.
        switch(tokns[0]) {
            case Values.ITEM_TYPE_INCIDENT_COMPOSED:
                typeCD.setText(getResources().getString(R.string.incident));
                break;
            case Values.ITEM_TYPE_PROBLEM_COMPOSED:
                typeCD.setText(getResources().getString(R.string.problem));
                break;
            case Values.ITEM_TYPE_CHANGE_COMPOSED:
                typeCD.setText(getResources().getString(R.string.change));
                break;
            case Values.ITEM_TYPE_SERVICE_CALL_COMPOSED:
                typeCD.setText(getResources().getString(R.string.service_call));
                break;
            case Values.ITEM_TYPE_PRECASE_COMPOSED:
                typeCD.setText(getResources().getString(R.string.precase));
                break;
        }

        attachCD.setTitle(getResources().getString(R.string.attachments));
        attachCD.setMoreArrowVisibility(true);
        attachCD.setValueVisible(true);
        attachCD.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));
        attachCD.setButtonBackgroundColor(true);
        attachCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachClick(view);
            }
        });

        noteCD.setTitle(getResources().getString(R.string.note));
        noteCD.setMoreArrowVisibility(true);
        noteCD.setValueVisible(true);
        noteCD.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));
        noteCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteClick(view);
            }
        });
        noteCD.setButtonBackgroundColor(true);

        aditionalCD.setTitle(getResources().getString(R.string.additional_fields));
        aditionalCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aditionalClick(view);
            }
        });
        aditionalCD.setMoreArrowVisibility(true);
        aditionalCD.setValueVisible(true);
        aditionalCD.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));

        // "Notes" and "Files" counters go to their own rows; every other key writes to the
        // additional-fields row, so the last such counter in the list is the one shown.
        for (ItemData data : item.counters) {
            switch(data.Key) {
                case "Notes":
                    noteCD.setValueButton(data.Value);
                    break;
                case "Files":
                    attachCD.setValueButton(data.Value);
                    break;
                default:
                    aditionalCD.setValueButton(data.Value);
            }
        }

        solutionCD.setTitle(getString(R.string.title_solution));
        solutionCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                solutionClick();
            }
        });
        solutionCD.setMoreArrowVisibility(true);
        solutionCD.setValueVisible(true);
        // The solution row is hidden by default and shown only when the case has a non-empty
        // solution.
        solutionCD.setVisibility(View.GONE);
        if(item.solution != null && item.solution.length() > 0 ){
            solutionCD.setVisibility(View.VISIBLE);
            solutionCD.setTitleFontColor(getResources().getColor(R.color.black_dark));
        }

        // type.id is converted with Integer.valueOf; for a precase the service, category and notes
        // rows are hidden.
        if(Integer.valueOf(item.type.id) == Values.ITEM_TYPE_PRECASE){
            serviceCD.setVisibility(View.GONE);
            categoryCD.setVisibility(View.GONE);
            noteCD.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch(taskName) {
            case CaseDetailTask.ID:
                // The task response is parsed into a Case through Gson before the views are
                // filled.
                aranda.co.usdk.entities.Case item = caseDetailTask.getResponse(new TypeToken<aranda.co.usdk.entities.Case>() {}.getType());
                setDataDetail(item);
                break;
        }

    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        switch(taskName) {
            case CaseDetailTask.ID:
                break;
        }

        // The message is shown for every failed task, whether or not a case matches the name.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
