/*
 * Collects the additional fields for a case that is being created or edited, shows them grouped in
 * an expandable list, and saves them. Start-up reads the mode and IDs from the intent or the
 * session, then starts up to four lookups: basic fields, plus fields tied to the state, the
 * category and the service. Each lookup reports back through onTaskSuccessful, which adds a
 * non-empty result as one group and counts the reply. Saving in add mode first creates the case
 * from stored temporary data and then sends the changed fields for the new case's id. Edit mode
 * sends the changed fields for the current item directly.
 */
package aranda.co.usdk.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Objects;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.AdditionalField;
import aranda.co.usdk.entities.Case;
import aranda.co.usdk.gui.AdditionalFieldsExpandableListAdapter;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.AdditionalFieldsListAdvancedCategoryTask;
import aranda.co.usdk.tasks.AdditionalFieldsListAdvancedServiceTask;
import aranda.co.usdk.tasks.AdditionalFieldsListAdvancedStateTask;
import aranda.co.usdk.tasks.AdditionalFieldsListTask;
import aranda.co.usdk.tasks.CaseAdditionalFieldTask;
import aranda.co.usdk.tasks.CaseTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AdditionalFieldsActivity extends AppCompatActivity implements OnTaskCompleted {

    /**
     * Group key to field list. Empty results are never added, so every group has at least one
     * field. The map keeps groups in the order their responses arrive.
     */
    LinkedHashMap<String, List<AdditionalField>> additionalFields;
    AdditionalFieldsExpandableListAdapter additionalFieldsAdapter;
    AdditionalFieldsListAdvancedStateTask additionalFieldsListAdvancedStateTask;
    AdditionalFieldsListAdvancedCategoryTask additionalFieldsListAdvancedCategoryTask;
    AdditionalFieldsListAdvancedServiceTask additionalFieldsListAdvancedServiceTask;
    CaseAdditionalFieldTask caseAdditionalFieldTask;
    AdditionalFieldsListTask additionalFieldsListTask;
    CaseTask caseTask;
    Objects objects;
    private boolean isAddMode;
    private boolean isEditMode;
    private String projectId, itemId, serviceId, categoryId, stateId;
    private int itemType;
    /**
     * Counts only successful lookups; onTaskFailure never touches it, so a failed lookup keeps the
     * list from being expanded.
     */
    private int completedAdditionalFieldTasks;
    private ExpandableListView listExpandable;
    /**
     * Set to 4 in getVariableValues and lowered to 2 in onCreate for pre-cases.
     */
    private int expectedAdditionalFieldTasks;

    private String ciId;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_fields);
        //Set titlebar
        Toolbar toolbar = (Toolbar) findViewById(R.id.additionalToolbarList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listExpandable = (ExpandableListView) findViewById(R.id.lvAdditionalFields);
        additionalFields = new LinkedHashMap<String, List<AdditionalField>>();

        // The adapter must exist before getVariableValues, which calls its edit and closed
        // setters.
        additionalFieldsAdapter = new AdditionalFieldsExpandableListAdapter(additionalFields, this, this);
        listExpandable.setAdapter(additionalFieldsAdapter);
        // Returning true consumes the tap, so groups expanded by additionalFieldsTaskFinished
        // cannot be collapsed.
        listExpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // Mode, IDs and the counters must be set before any lookup starts, because each request is
        // built from these fields.
        getVariableValues();
        getAditionalFieldBasic();
        getAditionalFieldAdvanceStatus();
        // Type 10 only loads the basic and state fields, so only two tasks are awaited
        if (itemType != Values.ITEM_TYPE_PRECASE) {
            getAditionalFieldAdvanceCategories();
            getAditionalFieldAdvanceServices();
        } else {
            // This must come after getVariableValues, which would otherwise reset it to 4.
            expectedAdditionalFieldTasks = 2;
        }
    }

    /**
     * Edit mode takes every ID from the session's current item. Add mode takes them from intent
     * extras. If neither flag is set, the IDs stay null and the adapter setters are not called.
     */
    private void getVariableValues() {
        completedAdditionalFieldTasks = 0;
        expectedAdditionalFieldTasks = 4;
        Intent activityData = getIntent();
        isAddMode = activityData.getBooleanExtra(FieldKeys.ISITEMADD, false);
        isEditMode = activityData.getBooleanExtra(FieldKeys.ISITEMEDIT, false);
        if (isEditMode) {
            // Only edit mode sets itemId; the lookups send it as caseId so they can return the
            // case's current values.
            itemId = String.valueOf(SessionData.getInstance().getCurrentItem().id);
            additionalFieldsAdapter.setIsEditMode(true);
            if (SessionData.getInstance().getCurrentItem().isClosed) {
                additionalFieldsAdapter.setIsClose(true);
            } else {
                additionalFieldsAdapter.setIsClose(false);
            }
            projectId = SessionData.getInstance().getCurrentItem().project.id;
            itemType = SessionData.getInstance().getCurrentItemTypeCase();
            serviceId = SessionData.getInstance().getCurrentItem().service.id;
            categoryId = SessionData.getInstance().getCurrentItem().category.id;
            stateId = SessionData.getInstance().getCurrentItem().state.id;
        } else if (isAddMode) {
            // Integer.valueOf throws NumberFormatException if this extra is missing or not
            // numeric.
            itemType = Integer.valueOf(activityData.getStringExtra(FieldKeys.ITEMTYPEID));
            projectId = activityData.getStringExtra(FieldKeys.PROJECTID);
            serviceId = activityData.getStringExtra(FieldKeys.SERVICEID);
            categoryId = activityData.getStringExtra(FieldKeys.CATEGORYID);
            stateId = activityData.getStringExtra(FieldKeys.STATEID);
            additionalFieldsAdapter.setIsEditMode(false);
            additionalFieldsAdapter.setIsClose(false);
        }
    }

    /**
     * In edit mode the basic lookup is keyed only by the case id. In add mode it is keyed by
     * project and item type.
     */
    private void getAditionalFieldBasic() {
        // Each lookup builds a new Objects, so the request already given to an earlier task is not
        // changed; the field keeps only the last one built.
        objects = new Objects();
        if (isEditMode) {
            objects.caseId = itemId;
        } else {
            objects.project = projectId;
            objects.type = String.valueOf(itemType);
        }
        additionalFieldsListTask = new AdditionalFieldsListTask(this);
        additionalFieldsListTask.setContent(objects);
        additionalFieldsListTask.execute();
    }

    /**
     * Service-level fields are filtered by both service and category, unlike the category lookup,
     * which sends the category alone.
     */
    private void getAditionalFieldAdvanceServices() {
        objects = new Objects();
        objects.additionalFieldType = true;
        objects.project = projectId;
        objects.type = String.valueOf(itemType);
        objects.service = serviceId;
        objects.category = categoryId;
        if (isEditMode) {
            objects.caseId = itemId;
        }
        additionalFieldsListAdvancedServiceTask = new AdditionalFieldsListAdvancedServiceTask(this);
        additionalFieldsListAdvancedServiceTask.setContent(objects);
        additionalFieldsListAdvancedServiceTask.execute();
    }

    private void getAditionalFieldAdvanceCategories() {
        objects = new Objects();
        objects.additionalFieldType = true;
        objects.project = projectId;
        objects.type = String.valueOf(itemType);
        objects.category = categoryId;
        if (isEditMode) {
            objects.caseId = itemId;
        }
        additionalFieldsListAdvancedCategoryTask = new AdditionalFieldsListAdvancedCategoryTask(this);
        additionalFieldsListAdvancedCategoryTask.setContent(objects);
        additionalFieldsListAdvancedCategoryTask.execute();
    }

    /**
     * The state ID is sent as the status filter.
     */
    private void getAditionalFieldAdvanceStatus() {
        objects = new Objects();
        objects.additionalFieldType = true;
        objects.project = projectId;
        objects.type = String.valueOf(itemType);
        objects.status = stateId;
        if (isEditMode) {
            objects.caseId = itemId;
        }
        additionalFieldsListAdvancedStateTask = new AdditionalFieldsListAdvancedStateTask(this);
        additionalFieldsListAdvancedStateTask.setContent(objects);
        additionalFieldsListAdvancedStateTask.execute();
    }

    /**
     * Saving only proceeds once the adapter finds every required field filled. In add mode the
     * case is created first; the field update then happens in the CaseTask success branch.
     */
    public void saveAdditionalFields() {
        boolean result = additionalFieldsAdapter.validateRequiredFields();
        if (result) {
            if (isAddMode) {
                caseTask = new CaseTask(this);
                caseTask.setContent(StorageData.getTemporalItemData());
                caseTask.execute();
            } else if (isEditMode) {
                executeUpdateAdditionalFields();
            }
        } else {
            Toast.makeText(getApplicationContext(), this.getText(R.string.empty_fields), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once per successful lookup. When the count reaches expectedAdditionalFieldTasks, the
     * screen is complete: groups are expanded, or in add mode with no fields the case is saved
     * without user input.
     */
    private void additionalFieldsTaskFinished() {
        completedAdditionalFieldTasks++;
        // In the pre-case example, with two expected, the list expands on the second success. With
        // >=, any extra completion does not skip this step.
        if (completedAdditionalFieldTasks >= expectedAdditionalFieldTasks) {

            //In case we have additional fields
            if (additionalFields.size() > 0) {
                for (int i = 0; i < additionalFieldsAdapter.getGroupCount(); i++) {
                    listExpandable.expandGroup(i);
                }
            } else {
                //Nothing to fill in, continue with saving
                if (isAddMode) {
                    // In add mode, when every lookup came back empty, the case is created straight
                    // away with nothing to validate.
                    saveAdditionalFields();
                }
            }
        }
    }

    /**
     * Sends only the fields the adapter reports as changed. With none, nothing is sent and the
     * screen closes, just as after a successful update.
     */
    private void executeUpdateAdditionalFields() {
        List<AdditionalField> additionalFieldForUpdate = additionalFieldsAdapter.getUpdatedFields();
        if (additionalFieldForUpdate.size() > 0) {
            caseAdditionalFieldTask = new CaseAdditionalFieldTask(this);
            // In add mode the current item was just replaced by the case returned from CaseTask,
            // so this is the new case's id.
            caseAdditionalFieldTask.addParam("id", SessionData.getInstance().getCurrentItem().id);
            caseAdditionalFieldTask.setContent(additionalFieldForUpdate);
            caseAdditionalFieldTask.execute();
        } else {
            if (isAddMode) {
                // Anonymous users who have neither list nor search access go to the farewell
                // screen; everyone else opens the case detail.
                if (UserData.getInstance().getIsAnonymous() && !UserData.getInstance().getIsAnonymousSearch() && !UserData.getInstance().getIsAnonymousList()) {
                    startActivity(new Intent(this, AnonymousFarewell.class));
                } else {
                    startActivity(new Intent(this, CaseDetail.class));
                }
            }
            finish();
        }
    }

    /**
     * Runs after every lookup, so the empty placeholder shows until at least one non-empty group
     * has arrived.
     */
    private void validateAdditional() {
        if (additionalFields.size() > 0) {
            findViewById(R.id.notListIv).setVisibility(View.GONE);
            findViewById(R.id.notFountTv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.notListIv).setVisibility(View.VISIBLE);
            findViewById(R.id.notFountTv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case AdditionalFieldsListTask.ID:
                // The anonymous TypeToken subclass keeps the generic ArrayList<AdditionalField>
                // type for deserialization.
                java.lang.reflect.Type additionalFieldListType = new TypeToken<ArrayList<AdditionalField>>() {
                }.getType();
                List<AdditionalField> additionalFieldList = additionalFieldsListTask.getResponse(additionalFieldListType);
                if (additionalFieldList.size() > 0) {
                    additionalFields.put(Values.BASIC_ADDITIONAL_FIELDS, additionalFieldList);
                }
                additionalFieldsTaskFinished();
                // Run after the count, so the placeholder reflects the group just added.
                validateAdditional();
                break;

            case AdditionalFieldsListAdvancedServiceTask.ID:
                java.lang.reflect.Type additionalFieldAdvancedListType = new TypeToken<ArrayList<AdditionalField>>() {
                }.getType();
                List<AdditionalField> additionalFieldAdvancedList = additionalFieldsListAdvancedServiceTask.getResponse(additionalFieldAdvancedListType);
                if (additionalFieldAdvancedList.size() > 0) {
                    additionalFields.put(Values.ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE, additionalFieldAdvancedList);
                }
                additionalFieldsTaskFinished();
                validateAdditional();
                break;
            case AdditionalFieldsListAdvancedCategoryTask.ID:
                java.lang.reflect.Type additionalFieldAdvancedCategoryListType = new TypeToken<ArrayList<AdditionalField>>() {
                }.getType();
                List<AdditionalField> additionalFieldAdvancedCategoryList = additionalFieldsListAdvancedCategoryTask.getResponse(additionalFieldAdvancedCategoryListType);
                if (additionalFieldAdvancedCategoryList.size() > 0) {
                    additionalFields.put(Values.ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY, additionalFieldAdvancedCategoryList);
                }
                additionalFieldsTaskFinished();
                validateAdditional();
                break;
            case AdditionalFieldsListAdvancedStateTask.ID:
                java.lang.reflect.Type additionalFieldAdvancedStateListType = new TypeToken<ArrayList<AdditionalField>>() {
                }.getType();
                List<AdditionalField> additionalFieldAdvancedStateList = additionalFieldsListAdvancedStateTask.getResponse(additionalFieldAdvancedStateListType);
                if (additionalFieldAdvancedStateList.size() > 0) {
                    additionalFields.put(Values.ADVANCED_ADDITIONAL_FIELDS_BY_STATE, additionalFieldAdvancedStateList);
                }
                additionalFieldsTaskFinished();
                validateAdditional();
                break;
            case CaseTask.ID:
                Toast.makeText(getApplicationContext(), getString(R.string.item_created), Toast.LENGTH_SHORT).show();
                java.lang.reflect.Type caseTaskObjectType = new TypeToken<Case>() {
                }.getType();
                // The created case becomes the session's current item, so
                // executeUpdateAdditionalFields can read its id.
                Case caseData = caseTask.getResponse(caseTaskObjectType);
                SessionData.getInstance().setCurrentItem(caseData);
                executeUpdateAdditionalFields();
                break;
            case CaseAdditionalFieldTask.ID:
                // The stored draft is cleared only after the fields are saved, so an error before
                // this point keeps it.
                StorageData.clearTemporalItemData();
                Toast.makeText(getApplicationContext(), getString(R.string.additional_fields_updated), Toast.LENGTH_SHORT).show();

                if (isEditMode) {
                    finish();
                } else {
                    if (isAddMode) {
                        if (UserData.getInstance().getIsAnonymous() && !UserData.getInstance().getIsAnonymousSearch() && !UserData.getInstance().getIsAnonymousList()) {
                            startActivity(new Intent(this, AnonymousFarewell.class));
                        } else {
                            startActivity(new Intent(this, CaseDetail.class));
                        }
                    }
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        switch (taskName) {
        }
        // Every failure, from any task, only shows the message; no state is reset and no retry is
        // made.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // Save is offered when adding, or when editing an item that is not closed. Closed items
        // get no menu items.
        if (isAddMode || (isEditMode && !SessionData.getInstance().getCurrentItem().isClosed)) {
            this.getMenuInflater().inflate(R.menu.menu_case, menu);
            //Insert color save icon
            MenuItem item = menu.findItem(R.id.menuItemSave);
            Drawable icon = DrawableCompat.wrap(item.getIcon());
            // Color.parseColor throws IllegalArgumentException if the session color string cannot
            // be parsed.
            DrawableCompat.setTintList(icon, ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
            item.setIcon(icon);
        }
        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //back button
        if (id == android.R.id.home) {
            // The toolbar up button goes through onBackPressed, so adding still asks for
            // confirmation.
            onBackPressed();
            return true;
        }
        // save button
        if (id == R.id.menuItemSave) {
            saveAdditionalFields();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override

    public void onBackPressed() {
        // Edit mode leaves without asking. Any other mode confirms first, because leaving abandons
        // the case being created.
        if (isEditMode) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.confirmation_close_case)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Non-anonymous users, and anonymous users with list or search access,
                            // go to CaseList. Other anonymous users go to WelcomeInitial.
                            if (!UserData.getInstance().getIsAnonymous()) {
                                startActivity(new Intent(AdditionalFieldsActivity.this, CaseList.class));
                            } else if (!UserData.getInstance().getIsAnonymousList() && !UserData.getInstance().getIsAnonymousSearch())
                                startActivity(new Intent(AdditionalFieldsActivity.this, WelcomeInitial.class));
                            else {
                                startActivity(new Intent(AdditionalFieldsActivity.this, CaseList.class));
                            }
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
