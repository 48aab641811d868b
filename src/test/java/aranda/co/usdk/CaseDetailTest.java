/*
 * Drives the case detail screens against the server at host: each test signs in, opens a row of
 * the case list, and follows the detail's links to its description, solution, notes, attachments
 * or additional fields. The static helpers here (open, counter, camera, field, value) are reused
 * by NewCaseTest and SessionTest on the same screens. After actions that send a request,
 * AppFlow.pump is called before anything is asserted. Screens that a save starts again are taken
 * from AppFlow.next rather than from the activity already held.
 */
package aranda.co.usdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import aranda.co.usdk.activities.CaseList;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.entities.ComboElement;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.TreeSet;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case detail, notes, attachments and additional fields. */
public class CaseDetailTest extends AppFlow {

    /** Opens the CaseDetail of a list row: TICKET-5, CHG-4, RF-2, IM-1, IM-3. */
    static Activity open(Activity list, int row, int link) {
        // The clicked view is the row's laid-out child and the row number serves as both position
        // and id, so only rows that are on screen can be opened this way; getChildAt gives null
        // for rows past the visible ones.
        ListView lv = list.findViewById(R.id.caseListLv);
        lv.performItemClick(lv.getChildAt(row), row, row);
        Activity detail = AppFlow.next();
        // A link of 0 means the caller wants the detail screen itself rather than one of its
        // sub-screens.
        if (link == 0) {
            return detail;
        }
        // The link is a view id inside the detail; clicking it starts the sub-screen, which the
        // second AppFlow.next returns.
        detail.findViewById(link).performClick();
        return AppFlow.next();
    }

    static String counter(Activity a, int id) {
        // Reads the count badge, btnColorDinamy, inside the detail's section row with the given
        // id.
        return text(a.findViewById(id), R.id.btnColorDinamy);
    }

    static int menuSize(Activity a, int toolbar) {
        // A count of 0 is how the tests see that a closed case offers no add or save action.
        return ((Toolbar) a.findViewById(toolbar)).getMenu().size();
    }

    static String web(Activity a, int id) {
        // Robolectric's WebView shadow records the HTML last passed to loadDataWithBaseURL; the
        // tests look for text in it by substring.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detailShowsTheCaseAndLeadsToDescriptionAndSolution() {
        CaseList list = login();
        Activity detail = open(list, 3, 0);
        // text joins the named views' texts with single spaces, so this one string checks number,
        // type, project, service, category and state together.
        assertEquals("IM-1 Incident IT Support Email Cannot send mail In progress", text(detail, R.id.caseDetailNumberCase,
                R.id.typeTv, R.id.projectTv, R.id.caseService, R.id.caseCategory, R.id.caseState));
        // The three counters are the notes, attachments and additional fields of IM-1, in that
        // order: 2, 1 and 9.
        assertEquals("Cannot send email 2 1 9", text(detail.findViewById(R.id.caseDataSubject), R.id.caseDataTitle) + " "
                + counter(detail, R.id.caseDataDetailNote) + " " + counter(detail, R.id.caseDataDetailAttach) + " "
                + counter(detail, R.id.caseDataDetailAditional));
        // IM-1 is still open, so it has no solution row; row 4, the closed IM-3, is the one used
        // below to reach a solution.
        assertEquals(View.GONE, detail.findViewById(R.id.caseDataDetailSolution).getVisibility());
        detail.findViewById(R.id.caseDataSubject).performClick();
        // The description reaches the WebView as HTML, so the expected text holds a <br> between
        // its two sentences.
        assertTrue(web(AppFlow.next(), R.id.descriptionweb).contains("Messages stay in the outbox.<br>Since this morning."));

        // Row 2, RF-2, has a configuration item, shown in tv_ci_value.
        assertEquals("RF-2 Laptop 03", text(open(list, 2, 0), R.id.caseDetailNumberCase, R.id.tv_ci_value));
        // Passing a link id makes open follow the closed case's solution row straight to the
        // solution WebView.
        assertTrue(web(open(list, 4, R.id.caseDataDetailSolution), R.id.solutionweb).contains("The <b>filter</b> was replaced."));
    }

    @Test
    public void notesAreListedAndAddedExceptOnAClosedCase() {
        CaseList list = login();
        Activity notes = open(list, 3, R.id.caseDataDetailNote);
        ListView lv = notes.findViewById(R.id.list_note);
        // A null convertView makes the adapter build a fresh row, so row 0 can be read whether or
        // not it is laid out.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Help Desk We are checking the mail server.", text(row, R.id.tvNoteName, R.id.tvNoteDescription));
        // On an open case the note list's toolbar holds one item, the new-note action.
        assertEquals(1, menuSize(notes, R.id.caseToolbarNoteList));

        shadowOf(notes).clickMenuItem(R.id.menuNewNote);
        Activity note = AppFlow.next();
        shadowOf(note).clickMenuItem(R.id.menuItemSave);
        // An empty description is refused with the invalid_note toast, and the note screen stays
        // open for the retry that follows.
        assertEquals(note.getString(R.string.invalid_note), ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.etNoteDescrption)).setText("Still failing");
        shadowOf(note).clickMenuItem(R.id.menuItemSave);
        // The save sends a request; after it the note list is started again, so the fresh list
        // comes from next() and not from the notes activity held above.
        AppFlow.pump();
        lv = AppFlow.next().findViewById(R.id.list_note);
        // The count goes from 2 to 3, and the new note is listed first, at row 0.
        assertEquals("3 Still failing", lv.getAdapter().getCount() + " " + text(lv.getAdapter().getView(0, null, lv), R.id.tvNoteDescription));

        // CHG-4 has none; closed IM-3 offers no new note.
        assertEquals(View.VISIBLE, open(list, 1, R.id.caseDataDetailNote).findViewById(R.id.notFountTv).getVisibility());
        // Closed IM-3's note list shows an empty toolbar menu, so no new note can be started.
        assertEquals(0, menuSize(open(list, 4, R.id.caseDataDetailNote), R.id.caseToolbarNoteList));
    }

    /** Adds a photo through AttachFile's menu, as the camera hands it back. */
    static void camera(Activity attach) {
        // The attach action opens a chooser dialog; item 1 leads to the camera, item 0, used in
        // the attachments test, to the gallery.
        shadowOf(attach).clickMenuItem(R.id.menuAttacFile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The started activity is the capture intent; receiveResult replays a result for it to the
        // attach screen as if the camera had returned.
        Intent capture = shadowOf(attach).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bitmap travels in the data extra, the key a camera capture result uses for its
        // picture.
        shadowOf(attach).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Saving the photo and refreshing the list follow the result, so pump runs before callers
        // read the list.
        AppFlow.pump();
    }

    @Test
    public void attachmentsAreListedAddedByCameraAndOpened() {
        Activity attach = open(login(), 3, R.id.caseDataDetailAttach);
        ListView lv = attach.findViewById(R.id.lvAttachFile);
        // A file under one kilobyte shows its size in bytes: 24 bytes as 24 B.
        assertEquals("error.txt (24 B)", text(lv.getAdapter().getView(0, null, lv), R.id.txtFileDowloand));
        camera(attach);
        assertEquals(2, lv.getAdapter().getCount());
        // The camera file's name and size depend on when it is taken and how the bitmap
        // compresses, so only the IMG_ prefix, the .png suffix and a B or KB size are matched.
        assertTrue(text(lv.getAdapter().getView(1, null, lv), R.id.txtFileDowloand).matches("IMG_.*\\.png \\(\\d+ K?B\\)"));
        // From the gallery, a picture whose provider gives no file path.
        shadowOf(attach).clickMenuItem(R.id.menuAttacFile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(attach).getNextStartedActivity();
        Uri picture = Uri.parse("content://cloud.example/picture/5");
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // A single row whose DATA column is null: the provider names no file path for the picture.
        noPath.setResults(new Object[][] {{null}});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(attach.getContentResolver()).setCursor(picture, noPath);
        // With no path, the picture can only be read as a stream from the content resolver; it
        // holds a PNG of an 8 by 8 bitmap.
        shadowOf(attach.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(attach).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        AppFlow.pump();
        // The count reaching 3 shows the picture was added even though its provider gave no path.
        assertEquals(3, lv.getAdapter().getCount());

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Clicking an existing attachment starts a chooser, and its EXTRA_INTENT extra carries the
        // inner intent that opens the file.
        Intent view = shadowOf(attach).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The inner intent is an ACTION_VIEW whose URI ends in /download, so the file is opened
        // from the server.
        assertTrue(view.getData().toString().endsWith("/download"));
    }

    /** The input of the named field, from the row AdditionalFieldsActivity's adapter builds. */
    static View field(Activity fields, String name) {
        ExpandableListView lv = fields.findViewById(R.id.lvAdditionalFields);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // Each child of each group is built through getChildView, since rows of collapsed groups
        // have no views on screen.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, lv);
                // startsWith is used because a required field's title carries a marker after its
                // name, as in Contact phone (*).
                if (text(row, R.id.tvTitleAditionalFiled).startsWith(name)) {
                    // The field's input widget is the first child of the row's
                    // layoutAdditionalField container.
                    return ((ViewGroup) row.findViewById(R.id.layoutAdditionalField)).getChildAt(0);
                }
            }
        }
        // null when no title starts with name.
        return null;
    }

    static String value(Activity fields, String name) {
        View v = field(fields, name);
        // The value is read by widget kind: a Spinner gives its selected ComboElement's value, a
        // Switch gives true or false, and any other input is read as a TextView, EditText
        // included.
        return v instanceof Spinner ? ((ComboElement) ((Spinner) v).getSelectedItem()).value
                : v instanceof Switch ? String.valueOf(((Switch) v).isChecked()) : ((TextView) v).getText().toString();
    }

    @Test
    public void fieldsCheckRequiredMinAndMaxAndSaveTheChangedOnes() {
        CaseList list = login();
        Activity fields = open(list, 2, R.id.caseDataDetailAditional);
        ExpandableListView lv = fields.findViewById(R.id.lvAdditionalFields);
        TreeSet<String> groups = new TreeSet<>();
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            // Group titles go into a TreeSet, so the check holds whatever order the adapter lists
            // the groups in.
            groups.add(text(lv.getExpandableListAdapter().getGroupView(g, true, null, lv), R.id.row_group));
        }
        assertEquals("[Basic fields, Fields by category, Fields by service, Fields by state]", groups.toString());
        // Contact phone (*) is empty.
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        // The save is refused with the empty_fields toast and nothing is sent.
        assertEquals(fields.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) field(fields, "Contact phone")).setText("5550000");
        // Screen size: 10 to 20.
        EditText size = (EditText) field(fields, "Screen size");
        // Typing a 5 after the stored 14 would give 145, above the maximum of 20, so the input
        // refuses it and keeps 14.
        size.getText().append("5");
        assertEquals("14", size.getText().toString());
        size.setText("5");
        // A value below the minimum is let into the field but warned about at once: 5 is under 10,
        // and the toast names the range.
        assertEquals("Value out of range: 10 – 20", ShadowToast.getTextOfLatestToast());
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        // A value out of range still blocks the save, with the same empty_fields toast as an empty
        // required field.
        assertEquals(fields.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        // 17 lies within 10 to 20.
        size.setText("17");
        ((Switch) field(fields, "Urgent")).setChecked(true);
        // Asset owner is read-only, so its input is disabled.
        assertFalse(field(fields, "Asset owner").isEnabled());
        // The server refuses a read-only field: only the changed ones may go.
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
        // The additional_fields_updated toast confirms the server took the save.
        assertEquals(fields.getString(R.string.additional_fields_updated), ShadowToast.getTextOfLatestToast());

        fields = open(list, 2, R.id.caseDataDetailAditional);
        // Reopening reads the fields from the server again: the three edited values persist and
        // the read-only owner still holds IT pool.
        assertEquals("5550000 17 true IT pool", value(fields, "Contact phone") + " " + value(fields, "Screen size") + " "
                + value(fields, "Urgent") + " " + value(fields, "Asset owner"));
    }

    static void choose(Spinner combo, int position) {
        // A touch on the combo is what loads its options; pump lets that load finish before the
        // item is chosen.
        combo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppFlow.pump();
        // The selection is made by calling the item-selected listener with the item's view,
        // position and id.
        combo.getOnItemSelectedListener().onItemSelected(combo, combo.getAdapter().getView(position, null, combo), position, position);
    }

    static String values(Spinner combo) {
        StringBuilder s = new StringBuilder();
        // Starts at 1 and so leaves out the item at position 0, the position an unchosen combo
        // sits at.
        for (int i = 1; i < combo.getAdapter().getCount(); i++) {
            s.append(i > 1 ? " " : "").append(((ComboElement) combo.getAdapter().getItem(i)).value);
        }
        return s.toString();
    }

    @Test
    public void combosLoadOnTouchAndFollowTheirParentDatesArePickedClosedCaseIsReadOnly() {
        CaseList list = login();
        Activity fields = open(list, 3, R.id.caseDataDetailAditional);
        Spinner city = (Spinner) field(fields, "City");
        Spinner country = (Spinner) field(fields, "Country");
        // The first touch on Country goes to a path the server does not serve; the host is
        // restored before choose, so the test checks that a failed load still lets a later touch
        // load the options.
        StorageData.setServicesHost(host + "/gone");
        country.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppFlow.pump();
        StorageData.setServicesHost(host);
        choose(country, 2);
        // Country offers Colombia at position 1 and Mexico at 2, so choosing position 2 picks
        // Mexico.
        assertEquals("Colombia Mexico", values(country));
        // City, whose options follow Country, still sits at position 0.
        assertEquals(0, city.getSelectedItemPosition());
        choose(city, 2);
        // City now lists the cities of the chosen country, and position 2 picks Guadalajara, the
        // value read back after reopening.
        assertEquals("Monterrey Guadalajara", values(city));

        TextView occurred = (TextView) field(fields, "Occurred at");
        // A click on the date field opens a date dialog and, on accept, a time dialog; DatePicker
        // months count from zero, so the month argument of 2 shows as 03.
        occurred.performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.DatePicker)).updateDate(2024, 2, 4);
        date.findViewById(R.id.btnAccept).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.TimePicker)).setHour(14);
        ((TimePicker) time.findViewById(R.id.TimePicker)).setMinute(5);
        time.findViewById(R.id.btnAccept).performClick();
        // Hour 14 shows as 02 PM in the field's 12-hour form; the pickers set no seconds, so any
        // two digits are matched there.
        assertTrue(occurred.getText().toString().matches("04/03/2024 02:05:\\d\\d PM"));
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
        // Reopening after the save reads the values back from the server.
        fields = open(list, 3, R.id.caseDataDetailAditional);
        assertEquals("Mexico Guadalajara 04/03/2024", value(fields, "Country") + " " + value(fields, "City") + " "
                + value(fields, "Occurred at").substring(0, 10));

        fields = open(list, 4, R.id.caseDataDetailAditional);
        // The closed IM-3 offers no save action, and its fields are disabled.
        assertEquals(0, menuSize(fields, R.id.additionalToolbarList));
        assertFalse(field(fields, "Contact phone").isEnabled());
    }
}
