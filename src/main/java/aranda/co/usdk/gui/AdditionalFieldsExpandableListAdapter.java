/*
 * Renders grouped additional fields as an expandable list. Each child row builds one input widget
 * chosen by the field's type: single-line text, multi-line text, numeric text, a date-time picker,
 * an on/off switch or a lookup spinner. A per-row Watcher listens to its widget, writes the new
 * value back into the shared field map and records a copy as a pending basic or advanced edit,
 * which getUpdatedFields later drains. Lookup spinners load their options on touch through a
 * background task and can depend on a parent lookup: the parent's chosen id is kept in
 * valuesLookup and sent when the child loads, and choosing a parent option resets and enables or
 * disables the registered child spinner. validateRequiredFields walks the same map to find the
 * first required field that fails.
 */
package aranda.co.usdk.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.AdditionalField;
import aranda.co.usdk.entities.ComboElement;
import aranda.co.usdk.entities.Data;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.AdditionalFieldsLookupValuesTask;
import aranda.co.usdk.utils.Dates;
import aranda.co.usdk.utils.InputFilterMinMax;
import aranda.co.usdk.utils.OnFocusChangeListenerMin;
import aranda.co.usdk.utils.Strings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group positions are resolved by walking the given map's iteration order on every call, so the
 * map must keep a stable order while the list is shown.
 */
public class AdditionalFieldsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Field lists by group key; Watchers write user input directly into these field objects, so
     * the caller's map sees every edit.
     */
    Map<String, List<AdditionalField>> additionalFields;
    /**
     * Holds the same map reference as additionalFields, so it shows the same edits rather than the
     * values at construction.
     */
    Map<String, List<AdditionalField>> originalAdditionalFields;
    private Activity caller;

    /**
     * Pending edits of basic fields, keyed by the field id as text, so a later edit of a field
     * replaces its earlier pending copy.
     */
    private Map<String, AdditionalField> updatedBasicFields;
    /**
     * Same role as updatedBasicFields for fields whose IsBasic data does not contain "true".
     */
    private Map<String, AdditionalField> updatedAdvancedFields;

    /**
     * List handed out by getUpdatedFields; pending edits are appended to it on each call.
     */
    private List<AdditionalField> updatedFields;
    /**
     * Chosen lookup option id per lookup field id, both as text; read as the parentId when a
     * dependent lookup loads its options.
     */
    private Map<String, String> valuesLookup;
    /**
     * Dependent lookup spinners keyed by their view id, which getChildView sets to the field id.
     */
    private Map<Integer, Spinner> ListChildValues;
    /**
     * Maps a parent field id to the view id of the spinner that depends on it.
     */
    private Map<Integer, Integer> ListParendChilds;
    private Context context;
    /**
     * When this and isClose are both true, every widget is built disabled whatever its readOnly
     * flag says.
     */
    private boolean isEditMode;
    private boolean isClose;
    /**
     * Group index and in-group index where validateRequiredFields stopped; they point at the
     * failing field only after a call that returned false.
     */
    private int emptyGroup;
    private int emptyPosition;

    /**
     * All pending maps and lookup tables start empty and both mode flags start false, so rows are
     * editable unless the field is read-only.
     */
    public AdditionalFieldsExpandableListAdapter(Map<String, List<AdditionalField>> additionalFields, Context _context, Activity _caller) {
        this.additionalFields = additionalFields;
        this.originalAdditionalFields = additionalFields;
        this.context = _context;
        this.caller = _caller;
        this.isEditMode = false;
        this.isClose = false;
        this.updatedFields = new ArrayList<>();
        this.updatedBasicFields = new HashMap<String, AdditionalField>();
        this.updatedAdvancedFields = new HashMap<String, AdditionalField>();
        this.valuesLookup = new HashMap<>();
        this.ListChildValues = new HashMap<>();
        this.ListParendChilds = new HashMap<>();
    }

    /**
     * Counts entries in iteration order to turn a flat index into a key; for keys iterated as A,
     * B, C, position 1 gives B. A position past the end returns the empty string, and looking that
     * up in the map then yields null.
     */
    private String getKeyFromGroupPosition(int groupPosition) {
        int i = 0;
        String key = "";

        for (Map.Entry<String, List<AdditionalField>> entry : additionalFields.entrySet()) {
            if (i == groupPosition) {
                key = entry.getKey();
                break;
            } else {
                i = i + 1;
            }
        }

        return key;
    }

    /**
     * Builds a fresh AdditionalField tagged IsBasic "true" with the given IsMandatory text, so the
     * pending copy does not share data with the shown field. Date-time values go through
     * Dates.formatDateForUpdate and boolean values through Strings.formatBooleanForUpdate; other
     * types are stored as given. Keying by the id's text keeps only the latest edit of each field.
     */
    public void setBasicUpdatedValue(int id, int type, String value, String name, String isMandatory) {
        if (updatedBasicFields.containsKey(String.valueOf(id))) {
            updatedBasicFields.remove(String.valueOf(id));
        }

        AdditionalField updatedField = new AdditionalField();
        updatedField.id = id;
        updatedField.name = name;
        updatedField.data.add(new Data("IsBasic", "true"));
        updatedField.data.add(new Data("IsMandatory", isMandatory));
        updatedField.type = type;

        if (type == Values.ADDITIONAL_FIELD_DATETIME) {
            updatedField.value = Dates.formatDateForUpdate(value);
        } else if (type == Values.ADDITIONAL_FIELD_BOOLEAN) {
            updatedField.value = Strings.formatBooleanForUpdate(value);
        } else {
            updatedField.value = value;
        }

        updatedBasicFields.put(String.valueOf(id), updatedField);
    }

    /**
     * Same as setBasicUpdatedValue, but the copy is tagged IsBasic "false" and stored among the
     * advanced edits.
     */
    public void setAdvancedUpdatedValue(int id, int type, String value, String name, String isMandatory) {
        if (updatedAdvancedFields.containsKey(String.valueOf(id))) {
            updatedAdvancedFields.remove(String.valueOf(id));
        }
        AdditionalField updatedField = new AdditionalField();
        updatedField.id = id;
        updatedField.name = name;
        updatedField.data.add(new Data("IsBasic", "false"));
        updatedField.data.add(new Data("IsMandatory", isMandatory));
        updatedField.type = type;

        if (type == Values.ADDITIONAL_FIELD_DATETIME) {
            updatedField.value = Dates.formatDateForUpdate(value);
        } else if (type == Values.ADDITIONAL_FIELD_BOOLEAN) {
            updatedField.value = Strings.formatBooleanForUpdate(value);
        } else {
            updatedField.value = value;
        }
        updatedAdvancedFields.put(String.valueOf(id), updatedField);
    }

    /**
     * Appends all pending basic edits, then all pending advanced edits, and empties both maps, so
     * a second call with no new edits appends nothing. The list returned is the adapter's own
     * updatedFields, which still holds entries appended by earlier calls.
     */
    public List<AdditionalField> getUpdatedFields() {
        updatedFields.addAll(updatedBasicFields.values());
        updatedFields.addAll(updatedAdvancedFields.values());

        updatedBasicFields.clear();
        updatedAdvancedFields.clear();

        return updatedFields;
    }

    /**
     * Stores the chosen option id for a lookup field, replacing any earlier choice for that field.
     */
    public void setValuesLookup(int id, String newValue) {
        if (valuesLookup.containsKey(String.valueOf(id))) {
            valuesLookup.remove(String.valueOf(id));
        }
        valuesLookup.put(String.valueOf(id), newValue);
    }

    /**
     * Returns "0" when the field has no recorded choice; onTouch treats any value at or below zero
     * as the parent having nothing chosen.
     */
    public String getValuesLookup(int key) {
        if (valuesLookup.containsKey(String.valueOf(key))) {
            return valuesLookup.get(String.valueOf(key));
        } else {
            return "0";
        }
    }

    /**
     * Registers a dependent spinner under its view id so enableOrDisableChildCombo can reach it
     * from the parent's field id.
     */
    public void setListChildValues(Spinner spinner) {
        if (!ListChildValues.containsKey(spinner.getId())) {
            ListChildValues.remove(spinner.getId());
        }
        ListChildValues.put(spinner.getId(), spinner);
    }

    /**
     * Null when no dependent spinner was registered with that view id.
     */
    public Spinner getListChildValues(Integer key) {
        if (ListChildValues.containsKey(key)) {
            return ListChildValues.get(key);
        } else {
            return null;
        }
    }

    /**
     * Links a parent field id to its dependent spinner's view id; a parent keeps one child, and a
     * later call for the same parent replaces it.
     */
    public void setListParendChildsValues(Integer key, Integer spinnerId) {
        if (!ListParendChilds.containsKey(key)) {
            ListParendChilds.remove(key);
        }
        ListParendChilds.put(key, spinnerId);
    }

    /**
     * Null when no spinner depends on the given field id.
     */
    public Integer getListParendChildsValues(Integer key) {
        if (ListParendChilds.containsKey(key)) {
            return ListParendChilds.get(key);
        } else {
            return null;
        }
    }

    /**
     * Called after a parent lookup's choice changes: finds the dependent spinner, moves it back to
     * position 0 and enables it only for a positive option id. For example, choosing an option
     * with id 7 enables the child, while the blank option with id -1 disables it. Fields with no
     * registered child are left alone.
     */
    public void enableOrDisableChildCombo(Integer fieldId, int valueId) {
        Integer spinnerId = getListParendChildsValues(fieldId);

        if (spinnerId != null) {
            Spinner sproftype = getListChildValues(spinnerId);

            if (sproftype != null) {
                sproftype.setSelection(0);
                if (valueId>0) {
                    sproftype.setEnabled(true);
                } else {
                    sproftype.setEnabled(false);
                }
            }
        }
    }

    /**
     * Read only while getChildView builds rows, so rows already built keep their enabled state
     * until they are built again.
     */
    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setIsClose(boolean isClose) {
        this.isClose = isClose;
    }

    /**
     * Group index where the last validateRequiredFields call stopped.
     */
    public int getEmptyGroup() {
        return this.emptyGroup;
    }

    /**
     * Index, inside the group given by getEmptyGroup, of the field that failed the last
     * validateRequiredFields call.
     */
    public int getEmptyPosition() {
        return this.emptyPosition;
    }

    /**
     * Checks groups in map order and fields in list order, stopping at the first failing field
     * with emptyGroup and emptyPosition left pointing at it. A field is checked when its
     * IsMandatory data contains "true" or its isValueMin flag is set. For example, a group 0 of
     * three passing fields leaves emptyPosition 3 and emptyGroup 1; if the second field of group 1
     * then fails, the loop breaks before either counter moves, leaving emptyGroup 1 and
     * emptyPosition 1. When every field passes, emptyGroup equals the group count.
     */
    public boolean validateRequiredFields() {
        boolean isRequieredFiledsCompleted = true;
        emptyGroup = 0;
        emptyPosition = 0;

        item_loop:
        for (Map.Entry<String, List<AdditionalField>> entry : additionalFields.entrySet()) {
            // Position restarts at zero for each group, so it always indexes within the current
            // group.
            emptyPosition = 0;
            if (isRequieredFiledsCompleted) {
                for (AdditionalField item : entry.getValue()) {
                    if (item.getData("IsMandatory").value.contains("true") || item.isValueMin) {
                        switch (item.type) {
                            // Text fails only when null or empty and editable; an empty read-only
                            // field passes.
                            case Values.ADDITIONAL_FIELD_SHORT_TEXT:
                            case Values.ADDITIONAL_FIELD_LONG_TEXT:
                                if ((item.value == null || item.value.isEmpty())) {
                                    if (!item.readOnly) {
                                        isRequieredFiledsCompleted = false;
                                    }
                                }
                                break;
                            case Values.ADDITIONAL_FIELD_DATETIME:
                                if ((item.value == null || item.value.isEmpty())) {
                                    if (!item.readOnly) {
                                        isRequieredFiledsCompleted = false;
                                    }
                                }
                                break;
                            // An empty editable boolean never fails; it is set to "0", meaning
                            // off, and that value stays on the field.
                            case Values.ADDITIONAL_FIELD_BOOLEAN:
                                if ((item.value == null || item.value.isEmpty())) {
                                    if (!item.readOnly) {
                                        item.value = "0";
                                    }
                                }
                                break;
                            // Choosing the blank first option of a lookup stores the empty string
                            // as the value, which fails here when the field is editable.
                            case Values.ADDITIONAL_FIELD_LOOKUP:
                                if ((item.value == null || item.value.isEmpty())) {
                                    if (!item.readOnly) {
                                        isRequieredFiledsCompleted = false;
                                    }
                                }
                                break;
                            // Fails when the value is below a non-blank MinValue, compared as
                            // longs after trimming the minimum, even for a read-only field, or
                            // when the value is empty and the field is editable. For example, "3"
                            // with MinValue " 5 " fails and "5" passes. Long.valueOf throws
                            // NumberFormatException on text that is not a whole number.
                            case Values.ADDITIONAL_FIELD_NUMERIC:
                                Data itemMinValue = item.getData("MinValue");
                                if (((item.value != null && item.value.length() > 0 && itemMinValue!=null && itemMinValue.value.length() > 0) && (Long.valueOf(item.value) < Long.valueOf(itemMinValue.value.trim()))) || ((item.value == null || item.value.isEmpty()) && !item.readOnly)) {
                                    isRequieredFiledsCompleted = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Breaking here keeps emptyPosition at the index of the failing field;
                    // otherwise the position moves to the next field.
                    if (!isRequieredFiledsCompleted) {
                        break item_loop;
                    } else {
                        emptyPosition += 1;
                    }
                }
                // Reached only after every field of the group has passed.
                emptyGroup += 1;

            } else {
                break item_loop;
            }
        }
        return isRequieredFiledsCompleted;
    }

    /**
     * Resolves the group through its key on each call, so the position must be inside the map's
     * size.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition);
    }

    /**
     * Every child id is 0.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Inflates a new row on every call, ignoring convertView, so each call creates fresh widgets
     * and fresh Watchers bound to this group and child position. The widget is chosen by
     * field.type and added to layoutAdditionalField; an unknown type leaves only the title.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.aditional_fields, parent, false);

        AdditionalField field = additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition);

        final TextView newTextView = (TextView) itemView.findViewById(R.id.tvTitleAditionalFiled);
        newTextView.setText(field.name);

        // IsMandatory is read only when the field has at least two data entries, and a match
        // appends " (*)" to the title.
        if (field.data.size() >= 2) {
            if (field.getData("IsMandatory").value.contains("true")) {
                newTextView.append(" (*)");
            }
        }

        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.layoutAdditionalField);
        LinearLayout.LayoutParams afterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // In every branch the widget is disabled when edit mode and closed are both set, and
        // otherwise when the field is read-only.
        switch (field.type) {
            //case texbox
            case Values.ADDITIONAL_FIELD_SHORT_TEXT:
                EditText newSingleLineText = new EditText(this.context);
                newSingleLineText.setLines(1);
                newSingleLineText.setMaxLines(2);
                newSingleLineText.setText(field.value);

                if (this.isEditMode && this.isClose) {
                    newSingleLineText.setEnabled(false);
                } else {
                    if (field.readOnly) {
                        newSingleLineText.setEnabled(false);
                    } else {
                        newSingleLineText.setEnabled(true);
                    }
                }
                newSingleLineText.setLayoutParams(afterParams);
                // The Watcher copies each text change into the field and into the pending edits.
                newSingleLineText.addTextChangedListener(new Watcher(field, groupPosition, childPosition));
                newSingleLineText.setTextColor(Color.GRAY);
                newSingleLineText.setBackgroundColor(Color.parseColor("#F7F9F9"));
                layout.addView(newSingleLineText);
                break;
            // A TextView acts as the button, showing the stored value, or the select_date text
            // when the value is null or empty. Only editable fields get a click listener; it opens
            // the date dialog and then the time dialog.
            case Values.ADDITIONAL_FIELD_DATETIME:
                LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                newParam.setMargins(0, 6, 0, 0);

                TextView datePickerButton = new TextView(this.context);

                String texDefault = itemView.getResources().getString(R.string.select_date);
                datePickerButton.setText((field.value != null) ? ((!field.value.isEmpty()) ? field.value : texDefault) : texDefault);
                datePickerButton.setLayoutParams(newParam);

                if (this.isEditMode && this.isClose) {
                    datePickerButton.setEnabled(false);

                } else {
                    if (field.readOnly) {
                        datePickerButton.setEnabled(false);

                    } else {
                        Watcher watcher = new Watcher(field, groupPosition, childPosition);
                        // The Watcher keeps this TextView so it can show the chosen date once the
                        // time dialog is accepted.
                        watcher.setDateTimeTextView(datePickerButton);
                        datePickerButton.setOnClickListener(watcher);
                    }

                }

                datePickerButton.setTextColor(Color.GRAY);
                layout.addView(datePickerButton);
                break;
            //Combo list
            case Values.ADDITIONAL_FIELD_LOOKUP:
                // The spinner starts with at most two options; the full list arrives only after
                // the user touches it and the lookup task finishes.
                Spinner comboList = new Spinner(this.context);
                comboList.setLayoutParams(afterParams);
                List<ComboElement> comboElements = new ArrayList<>();
                // A stored value is added below, so ValueLookup is added here only without one.
                if (field.ValueLookup.id > -1 && field.value == null) {
                    comboElements.add(field.ValueLookup);
                }

                ComboElementListAdapter adapter = new ComboElementListAdapter(this.caller, android.R.layout.simple_spinner_dropdown_item,comboElements);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                comboList.setAdapter(adapter);
                // The spinner's view id is the field id, which is how dependent spinners are
                // registered and found later.
                comboList.setId(field.id);

                if (this.isEditMode && this.isClose) {
                    comboList.setEnabled(false);
                } else {
                    if (field.readOnly) {
                        comboList.setEnabled(false);
                    } else {
                        comboList.setPrompt(field.name);
                        Watcher watcher = new Watcher(field, groupPosition, childPosition);
                        // A touch starts the option load and a selection writes the choice back,
                        // so the Watcher needs both the spinner and its adapter.
                        comboList.setOnTouchListener(watcher);
                        comboList.setOnItemSelectedListener(watcher);
                        watcher.setSpinner(comboList);
                        // Pointing the Watcher at this spinner's adapter makes loaded options
                        // replace the list that is shown.
                        watcher.setAdapter(adapter);

                        // A positive IdParentField makes this spinner dependent: it is registered
                        // under its view id and linked from the parent field id, so changes on the
                        // parent reset it. Only editable spinners are registered.
                        Data idParentField = field.getData("IdParentField");
                        if (idParentField != null) {
                            if (!idParentField.value.isEmpty()) {
                                if (Integer.valueOf(idParentField.value) > 0) {
                                    setListChildValues(comboList);
                                    setListParendChildsValues(Integer.valueOf(idParentField.value), comboList.getId());
                                }
                            }
                        }
                    }

                }

                // With a stored value the list becomes a blank option with id -1 followed by the
                // stored value with id 0, and position 1 is selected, so the stored value shows
                // before any load. Setting ValueLookup.id to 0 makes onTaskSuccessful find the
                // option by value rather than by id.
                if (field.value != null) {
                    field.ValueLookup.id = 0;
                    field.ValueLookup.value = field.value;
                    comboElements.add(field.ValueLookup);
                    comboElements.add(0, new ComboElement(-1, ""));
                    comboList.setSelection(1);
                }

                layout.addView(comboList);
                break;
            //multi line text field
            case Values.ADDITIONAL_FIELD_LONG_TEXT:
                // Fixed at three visible lines, with a vertical scroll bar for longer text.
                EditText newMultiLineText = new EditText(this.context);
                newMultiLineText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                newMultiLineText.setLines(3);
                newMultiLineText.setMaxLines(3);
                newMultiLineText.setVerticalScrollBarEnabled(true);
                newMultiLineText.setText(field.value);
                newMultiLineText.setBackgroundColor(Color.parseColor("#F7F9F9"));

                if (this.isEditMode && this.isClose) {
                    newMultiLineText.setEnabled(false);
                } else {
                    if (field.readOnly) {
                        newMultiLineText.setEnabled(false);
                    } else {
                        newMultiLineText.setEnabled(true);
                    }
                }

                newMultiLineText.addTextChangedListener(new Watcher(field, groupPosition, childPosition));
                newMultiLineText.setLayoutParams(afterParams);
                newMultiLineText.setTextColor(Color.GRAY);
                layout.addView(newMultiLineText);
                break;
            //case toogle
            case Values.ADDITIONAL_FIELD_BOOLEAN:
                // The switch starts on when the stored value contains "1"; its Watcher writes "1"
                // or "0" on each change.
                Switch SwitchRequestsObject = new Switch(this.context);
                LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                newParams.setMargins(0, 0, 400, 0);

                if (field.value != null) {
                    if (field.value.contains("1")) {
                        SwitchRequestsObject.setChecked(true);
                    }
                }

                if (this.isEditMode && this.isClose) {
                    SwitchRequestsObject.setEnabled(false);
                } else {
                    if (field.readOnly) {
                        SwitchRequestsObject.setEnabled(false);
                    } else {
                        SwitchRequestsObject.setEnabled(true);
                    }
                }

                SwitchRequestsObject.setOnCheckedChangeListener(new Watcher(field, groupPosition, childPosition));
                SwitchRequestsObject.setLayoutParams(afterParams);
                layout.addView(SwitchRequestsObject);
                break;

            case Values.ADDITIONAL_FIELD_NUMERIC:
                // Accepts only number input; the maximum is enforced while typing and the minimum
                // when focus changes.
                EditText newSingleLineNumericText = new EditText(this.context);
                newSingleLineNumericText.setInputType(InputType.TYPE_CLASS_NUMBER);
                newSingleLineNumericText.setMaxLines(1);
                newSingleLineNumericText.setLines(1);
                newSingleLineNumericText.setText(field.value);
                newSingleLineNumericText.setBackgroundColor(Color.parseColor("#F7F9F9"));

                if (this.isEditMode && this.isClose) {
                    newSingleLineNumericText.setEnabled(false);
                } else {
                    if (field.readOnly) {
                        newSingleLineNumericText.setEnabled(false);
                    } else {
                        newSingleLineNumericText.setEnabled(true);
                    }
                }

                newSingleLineNumericText.setLayoutParams(afterParams);
                newSingleLineNumericText.addTextChangedListener(new Watcher(field, groupPosition, childPosition));
                newSingleLineNumericText.setTextColor(Color.GRAY);

                // Limits default to Long.MAX_VALUE and Long.MIN_VALUE when MaxValue or MinValue is
                // absent or blank; otherwise the trimmed text is parsed with Long.valueOf.
                long maxValue = Long.MAX_VALUE;
                Data itemMaxValue = field.getData("MaxValue");
                if (itemMaxValue != null) {
                    if (itemMaxValue.value.trim().length() > 0) {
                        maxValue = Long.valueOf((itemMaxValue.value.trim()));
                    }
                }

                long minValue = Long.MIN_VALUE;
                Data itemMinValue = field.getData("MinValue");
                if (itemMinValue != null) {
                    if (itemMinValue.value.trim().length() > 0) {
                        minValue = Long.valueOf((itemMinValue.value.trim()));
                    }
                }

                // InputFilterMinMax gets only the maximum; values below the minimum are handled by
                // OnFocusChangeListenerMin and by the Watcher's isValueMin flag.
                newSingleLineNumericText.setFilters(new InputFilter[]{new InputFilterMinMax(maxValue)});
                newSingleLineNumericText.setOnFocusChangeListener(new OnFocusChangeListenerMin(this.context, minValue));
                layout.addView(newSingleLineNumericText);
                break;

            default:
                break;
        }

        return itemView;
    }

    /**
     * Child count comes from the same key lookup as getChild.
     */
    public int getChildrenCount(int groupPosition) {
        return additionalFields.get(getKeyFromGroupPosition(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return additionalFields.get(getKeyFromGroupPosition(groupPosition));
    }

    /**
     * One group per map entry.
     */
    public int getGroupCount() {
        return additionalFields.size();
    }

    /**
     * Every group id is 0.
     */
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Reuses convertView when given, unlike getChildView. The title comes from
     * Strings.getValueFromKey for the group key, and the title and arrow icon take the session
     * colour. Any exception inside, such as Color.parseColor rejecting an unparseable colour
     * string, is shown as a toast and the row is returned as it is.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_group_additional_field, null);
        }

        TextView newTextView = (TextView) convertView.findViewById(R.id.row_group);
        // A row drawn collapsed also reports the collapse through onGroupCollapsed.
        if (!isExpanded) {
            onGroupCollapsed(groupPosition);
        }
        try {

            String key = getKeyFromGroupPosition(groupPosition);
            String displayName = Strings.getValueFromKey(this.context, key);

            newTextView.setText(displayName);
            newTextView.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
            ImageView img = (ImageView) convertView.findViewById(R.id.iconArrowGroup);
            img.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));


        } catch (Exception e) {
            Toast.makeText(this.context, e.toString(), Toast.LENGTH_SHORT).show();
        }

        return convertView;

    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Child rows cannot be selected as list items; the widgets inside them still take input.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * One Watcher per built widget, implementing the listener for every widget type; each callback
     * checks watchedField.type so only events from the matching widget act. Before writing, it
     * reads the field again from additionalFields by its stored group and child positions. Lookup
     * Watchers also hold the spinner, its adapter and the running lookup task.
     */
    private class Watcher implements TextWatcher, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener, OnTaskCompleted, View.OnTouchListener {

        private int group;
        private int child;
        private AdditionalField watchedField;
        private TextView dateTime;
        private Spinner spinner;
        private Dialog datePickerDialog = null;
        private AdditionalFieldsLookupValuesTask additionalFieldsLookupValuesTask = null;
        /**
         * True from a touch until the lookup task reports success or failure, so further touches
         * start no second load.
         */
        private boolean executingTask = false;
        /**
         * Backs the default comboAdapter, which setAdapter replaces for lookup spinners.
         */
        private ArrayList<ComboElement> values;
        ComboElementListAdapter comboAdapter;

        public Watcher(AdditionalField watchedField, int group, int child) {
            this.group = group;
            this.child = child;
            this.watchedField = watchedField;
            this.values = new ArrayList<>();

            comboAdapter = new ComboElementListAdapter(caller, android.R.layout.simple_spinner_dropdown_item, values);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies the new text into the field and records it as a basic or advanced pending
            // edit according to the field's IsBasic data.
            if (watchedField.type == Values.ADDITIONAL_FIELD_SHORT_TEXT || watchedField.type == Values.ADDITIONAL_FIELD_LONG_TEXT) {
                String newValue = editable.toString();
                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);
                if (field.value != newValue) {
                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = newValue;
                    if (field.getData("IsBasic").value.contains("true")) {
                        setBasicUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                    } else {
                        setAdvancedUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                    }
                }
            } else if (watchedField.type == Values.ADDITIONAL_FIELD_NUMERIC) {
                // A value below a non-blank MinValue shows a toast and sets isValueMin, which
                // makes validateRequiredFields check the field even when it is not mandatory. For
                // example, with MinValue "10", typing "1" sets the flag and "12" clears it.
                String newValue = editable.toString();

                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                Data itemMaxValue = field.getData("MaxValue");
                Data itemMinValue = field.getData("MinValue");

                // Builds the out-of-range message from the minimum and maximum text, using empty
                // text for a missing limit.
                String message = String.format(context.getString(R.string.value_out_of_range), itemMinValue != null ? itemMinValue.value : "", itemMaxValue != null ? itemMaxValue.value : "");

                if ((itemMinValue != null && newValue.trim().length() > 0 && itemMinValue.value.trim().length() > 0) && Long.valueOf(newValue) < Long.valueOf(itemMinValue.value.trim())) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    field.isValueMin = true;
                } else {
                    field.isValueMin = false;
                }

                // The value is written to the field and recorded as a basic or advanced pending
                // edit, chosen by IsBasic.
                if (field.getData("IsBasic").value.contains("true") && field.value != newValue) {
                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = newValue;
                    setBasicUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                } else if (!field.getData("IsBasic").value.contains("true") && field.value != newValue) {
                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = newValue;
                    setAdvancedUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // A checked switch maps to "1" and an unchecked one to "0", the same text the switch
            // reads back when built.
            if (watchedField.type == Values.ADDITIONAL_FIELD_BOOLEAN) {

                String newValue = "0";
                if (b) {
                    newValue = "1";
                }

                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);
                if (field.getData("IsBasic").value.contains("true") && field.value != newValue) {
                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = newValue;
                    setBasicUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                } else if (!field.getData("IsBasic").value.contains("true") && field.value != newValue) {
                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = newValue;
                    setAdvancedUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Returns early when there is no row view. The selected row view's id is used as the
            // option id; when it differs from the stored id, the field's id and value are updated,
            // the dependent spinner is reset, the id is recorded in valuesLookup and a pending
            // edit is recorded.
            if (watchedField.type == Values.ADDITIONAL_FIELD_LOOKUP) {
                if (view == null) {
                    return;
                }
                String newValue = "";
                int idValue = view.getId();
                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                if (field.ValueLookup.id != idValue) {
                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueLookup.id = idValue;
                    // Adapter items may be plain strings or ComboElements; for a ComboElement its
                    // value field is stored.
                    if (spinner.getAdapter().getItem(i).getClass().equals(String.class)) {
                        newValue = spinner.getAdapter().getItem(i).toString();
                    } else {
                        newValue = ((ComboElement) spinner.getAdapter().getItem(i)).value;
                    }

                    additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = newValue;
                    // The child spinner is reset and the parent id recorded before the child's
                    // next touch, so its next load sends the new parent id.
                    enableOrDisableChildCombo(field.id, idValue);
                    setValuesLookup(field.id, String.valueOf(idValue));

                    if (field.getData("IsBasic").value.contains("true")) {
                        setBasicUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                    } else {
                        setAdvancedUpdatedValue(field.id, field.type, newValue, field.name, field.getData("IsMandatory").value);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        @Override
        public void onClick(View view) {
            // Only date-time fields open the picker; the field is read again by position so the
            // result lands on the current model object.
            if (watchedField.type == Values.ADDITIONAL_FIELD_DATETIME) {
                showDatePicker(additionalFields.get(getKeyFromGroupPosition(group)).get(child));
            }
        }

        /**
         * Opens a date dialog bounded by MaxValue and MinValue. Each limit is either fixed date
         * text parsed by Dates.fromStringAdditional or contains Values.DATE_REGISTRATION, meaning
         * a base date optionally shifted by the days after "+". The base date is the current
         * item's estimatedDate, parsed by Dates.fromNetDate when present and non-empty, and
         * otherwise now, formatted with VA_DATE_TIME_FORMAT_MAX_MIN and parsed back. The method
         * returns right after showing the dialog; the choice is applied by the button callbacks,
         * not through the return value.
         */
        private String showDatePicker(final AdditionalField field) {
            final String[] dateComplete = {""};
            final Dialog dialog = new Dialog(context, R.style.NoBackgroundTitleDialogTheme);
            dialog.setContentView(R.layout.dialog_date_picker);
            dialog.show();
            final DatePicker d = (DatePicker) dialog.findViewById(R.id.DatePicker);
            final Date minDate;
            final Date maxDate;
            Data itemFieldMaxValue = field.getData("MaxValue");
            Data itemFieldMinValue = field.getData("MinValue");


            if (itemFieldMaxValue != null) {
                if (itemFieldMaxValue.value.length() > 0) {
                    String fieldMaxValue = itemFieldMaxValue.value;

                    if (fieldMaxValue.contains(Values.DATE_REGISTRATION)) {
                        if (fieldMaxValue.contains("+")) {
                            // The text after "+" is trimmed and parsed as days; for example, a
                            // base date on the 10th with "+5" gives a limit on the 15th, and
                            // Calendar.add rolls across month ends.
                            int sumDisToDateString = fieldMaxValue.split("\\+")[1] != null ? Integer.valueOf(fieldMaxValue.split("\\+")[1].trim()) : 0;
                            Date date;

                            if (SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().estimatedDate != null && SessionData.getInstance().getCurrentItem().estimatedDate.length() > 0) {
                                date = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().estimatedDate);
                            } else {
                                SimpleDateFormat df = new SimpleDateFormat(Values.VA_DATE_TIME_FORMAT_MAX_MIN);
                                String strDate = df.format(new Date());
                                date = Dates.fromStringAdditional(strDate);
                            }

                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            c.add(Calendar.DATE, sumDisToDateString);
                            maxDate = c.getTime();
                        } else {
                            // Without "+", the base date itself is the limit.
                            if (SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().estimatedDate != null && SessionData.getInstance().getCurrentItem().estimatedDate.length() > 0) {
                                maxDate = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().estimatedDate);
                            } else {
                                SimpleDateFormat df = new SimpleDateFormat(Values.VA_DATE_TIME_FORMAT_MAX_MIN);
                                String strDate = df.format(new Date());
                                maxDate = Dates.fromStringAdditional(strDate);
                            }
                        }
                    } else { //valor establecido
                        maxDate = Dates.fromStringAdditional(itemFieldMaxValue.value);
                    }
                } else {
                    maxDate = null;
                }
            } else {
                maxDate = null;
            }

            if (itemFieldMinValue != null) {
                if (itemFieldMinValue.value.length() > 0) {
                    String fieldMinValue = itemFieldMinValue.value;

                    if (fieldMinValue.contains(Values.DATE_REGISTRATION)) {
                        if (fieldMinValue.contains("+")) {
                            // Same day shift as for the maximum; for example, "+0" gives the base
                            // date itself.
                            int sumDisToDateString = fieldMinValue.split("\\+")[1] != null ? Integer.valueOf(fieldMinValue.split("\\+")[1].trim()) : 0;
                            Date date;

                            if (SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().estimatedDate != null && SessionData.getInstance().getCurrentItem().estimatedDate.length() > 0) {
                                date = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().estimatedDate);
                            } else {
                                SimpleDateFormat df = new SimpleDateFormat(Values.VA_DATE_TIME_FORMAT_MAX_MIN);
                                String strDate = df.format(new Date());
                                date = Dates.fromStringAdditional(strDate);
                            }

                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            c.add(Calendar.DATE, sumDisToDateString);
                            minDate = c.getTime();
                        } else {
                            if (SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().estimatedDate != null && SessionData.getInstance().getCurrentItem().estimatedDate.length() > 0) {
                                minDate = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().estimatedDate);
                            } else {
                                SimpleDateFormat df = new SimpleDateFormat(Values.VA_DATE_TIME_FORMAT_MAX_MIN);
                                String strDate = df.format(new Date());
                                minDate = Dates.fromStringAdditional(strDate);
                            }
                        }
                    } else { //valor establecido
                        minDate = Dates.fromStringAdditional(itemFieldMinValue.value);
                    }
                } else {
                    minDate = null;
                }
            } else {
                minDate = null;
            }

            // Both limits are applied together only when the maximum is after the minimum;
            // otherwise each non-null limit is set on its own, the maximum first.
            if (maxDate != null && minDate != null && maxDate.after(minDate)) {
                d.setMaxDate(maxDate.getTime());
                d.setMinDate(minDate.getTime());
            } else {
                if (maxDate != null) {
                    d.setMaxDate(maxDate.getTime());
                }
                if (minDate != null) {
                    d.setMinDate(minDate.getTime());
                }
            }

            final Button enterDate = (Button) dialog.findViewById(R.id.btnAccept);
            enterDate.setTextColor(Color.parseColor(SessionData.getCurrentColor()));

            final Button cancelDate = (Button) dialog.findViewById(R.id.btnCancel);
            cancelDate.setTextColor(Color.parseColor(SessionData.getCurrentColor()));

            TextView frameDate = (TextView) dialog.findViewById(R.id.textView1);
            frameDate.setBackgroundColor(Color.parseColor(SessionData.getCurrentColor()));
            GradientDrawable drawableDateButton = (GradientDrawable) enterDate.getBackground();
            drawableDateButton.setStroke(2, Color.parseColor(SessionData.getCurrentColor()));

            GradientDrawable drawableDateCancel = (GradientDrawable) cancelDate.getBackground();
            drawableDateCancel.setStroke(2, Color.parseColor(SessionData.getCurrentColor()));

            enterDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // DatePicker months run from zero, so March read as 2 becomes 3;
                    // showTimePicker subtracts one again.
                    int month = d.getMonth() + 1;
                    int day = d.getDayOfMonth();
                    int year = d.getYear();
                    final String date = day + "/" + month + "/" + year + " ";
                    // The date dialog is closed before the time dialog opens, so only one dialog
                    // is shown at a time.
                    dialog.dismiss();
                    dateComplete[0] = showTimePicker(month, day, year);
                }
            });

            cancelDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dateComplete[0];
        }

        /**
         * Shows the time dialog; accepting combines the chosen time with the given day, month and
         * year, then writes the formatted text into the field, the pending edits and the date
         * TextView.
         */
        private String showTimePicker(final int m, final int d, final int y) {
            final String[] dateHolder = {""};
            final Dialog dialog = new Dialog(context, R.style.NoBackgroundTitleDialogTheme);
            dialog.setContentView(R.layout.dialog_time_picker);
            dialog.show();

            final Button enterTime = (Button) dialog.findViewById(R.id.btnAccept);
            enterTime.setTextColor(Color.parseColor(SessionData.getCurrentColor()));

            final Button cancelTime = (Button) dialog.findViewById(R.id.btnCancel);
            cancelTime.setTextColor(Color.parseColor(SessionData.getCurrentColor()));

            final TimePicker t = (TimePicker) dialog.findViewById(R.id.TimePicker);

            TextView frameTime = (TextView) dialog.findViewById(R.id.textView1);
            frameTime.setBackgroundColor(Color.parseColor(SessionData.getCurrentColor()));
            GradientDrawable drawableTimeButton = (GradientDrawable) enterTime.getBackground();
            drawableTimeButton.setStroke(2, Color.parseColor(SessionData.getCurrentColor()));

            GradientDrawable drawableTimeCancel = (GradientDrawable) cancelTime.getBackground();
            drawableTimeCancel.setStroke(2, Color.parseColor(SessionData.getCurrentColor()));

            enterTime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int hour = t.getCurrentHour();
                    int minute = t.getCurrentMinute();
                    String fHour = "", fminute = "";
                    if (hour < 10) {
                        fHour = "0" + hour;
                    } else {
                        fHour = String.valueOf(hour);
                    }
                    if (minute < 10) {
                        fminute = "0" + minute;
                    } else {
                        fminute = String.valueOf(minute);
                    }
                    // Hours below 12 give AM and 12 onward PM; for example, 9 gives AM and 12
                    // gives PM. The suffix is appended after the formatted text.
                    String am_pm = (hour < 12) ? "AM" : "PM";

                    // m is 1-based, Calendar months are 0-based
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(y, m - 1, d, hour, minute);

                    // This text, in VA_DATE_TIME_FORMAT_SAVE plus the suffix, is what
                    // setBasicUpdatedValue passes on to Dates.formatDateForUpdate.
                    String date = DateFormat.format(Values.VA_DATE_TIME_FORMAT_SAVE, calendar.getTime()).toString() + " " + am_pm;
                    dateHolder[0] = date;

                    if (date != "") {
                        AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);
                        if (field.getData("IsBasic").value.contains("true") && field.value != date) {
                            additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = date;
                            setBasicUpdatedValue(field.id, field.type, date, field.name, field.getData("IsMandatory").value);
                            // The TextView shows the new text only when the field and the pending
                            // edits were updated.
                            dateTime.setText(date);
                        } else if (field.value != date) {
                            additionalFields.get(getKeyFromGroupPosition(group)).get(child).value = date;
                            setAdvancedUpdatedValue(field.id, field.type, date, field.name, field.getData("IsMandatory").value);
                            dateTime.setText(date);
                        }
                    }

                    dialog.dismiss();
                }
            });

            cancelTime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dateHolder[0];
        }

        @Override
        public void onTaskSuccessful(String taskName) {
            switch (taskName) {
                case AdditionalFieldsLookupValuesTask.ID:
                    Type listType = new TypeToken<ArrayList<ComboElement>>() {
                    }.getType();
                    List<ComboElement> temp = additionalFieldsLookupValuesTask.getResponse(listType);

                    if (temp.size() > 0) {
                        temp.add(0, new ComboElement(-1, ""));
                        comboAdapter.clear();
                        comboAdapter.addAll(temp);

                    } else {
                        Toast.makeText(context, context.getText(R.string.field_has_no_lookup_values), Toast.LENGTH_SHORT).show();
                        temp.add(0, new ComboElement(-1, ""));
                        comboAdapter.clear();
                        comboAdapter.addAll(temp);
                    }

                    if (watchedField.ValueLookup!=null && watchedField.ValueLookup.id>0) {
                        int selectedPosition = comboAdapter.getPositionById(watchedField.ValueLookup.id);
                        spinner.setSelection(selectedPosition);
                    } else if (watchedField.value!=null) {
                        int selectedPosition = comboAdapter.getPositionByValue(watchedField.value);
                        spinner.setSelection(selectedPosition);
                        watchedField.ValueLookup.id = ((ComboElement)spinner.getAdapter().getItem(selectedPosition)).id;
                    }
                    additionalFieldsLookupValuesTask = null;
                    executingTask = false;
                    break;
            }
        }

        @Override
        public void onTaskFailure(String taskName, String errorMessage) {
            switch (taskName) {
                case AdditionalFieldsLookupValuesTask.ID:
                    additionalFieldsLookupValuesTask = null;
                    // The next touch tries the load again.
                    executingTask = false;
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }

        /**
         * Must be called before a load finishes, since onTaskSuccessful sets the selection on this
         * spinner.
         */
        public void setSpinner(Spinner spinner) {
            this.spinner = spinner;
        }

        /**
         * Must be set before the time dialog is accepted, since the callback writes the chosen
         * date into this TextView.
         */
        public void setDateTimeTextView(TextView dateTime) {
            this.dateTime = dateTime;
        }

        public void setAdapter(ComboElementListAdapter comboAdapter) {
            this.comboAdapter = comboAdapter;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!executingTask) {
                executingTask = true;
                String idParent = "0";
                String id = String.valueOf(watchedField.id);

                // IdParentField is read only when the field has at least three data entries;
                // otherwise parentId stays "0".
                if (watchedField.data.size() >= 3) {
                    Data idParentField = watchedField.getData("IdParentField");
                    if (idParentField != null) {
                        if (!idParentField.value.isEmpty()) {
                            if (Integer.valueOf(idParentField.value) > 0) {
                                idParent = getValuesLookup(Integer.valueOf(idParentField.value));

                                if (Integer.valueOf(idParent) <= 0) {
                                    Toast.makeText(context, context.getText(R.string.lookup_values_requerid), Toast.LENGTH_SHORT).show();
                                    id = "0";
                                }
                            }
                        }
                    }
                }

                additionalFieldsLookupValuesTask = new AdditionalFieldsLookupValuesTask(this);
                additionalFieldsLookupValuesTask.addParam("id", String.valueOf(id));
                additionalFieldsLookupValuesTask.addParam("parentId", String.valueOf(idParent));
                additionalFieldsLookupValuesTask.addParam("isBasic", String.valueOf(watchedField.getData("IsBasic").value));
                additionalFieldsLookupValuesTask.execute();
            }
            return false;
        }
    }
}
