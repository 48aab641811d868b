/*
 * Fills the new-case form as a user would and checks both what it saves and what it refuses. pick
 * answers a row's AlertDialog list; service, write and ci go through their own screens, whose
 * results come back through AppFlow.returnResult; ci also searches and pages the configuration
 * item list. The first test saves a full case with a photo and a required additional field and
 * reads it back in detail. The second walks the required rows in order, how new choices clear the
 * rows that depend on them, and the confirmation asked on leaving.
 */
package aranda.co.usdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import aranda.co.usdk.activities.Case;
import aranda.co.usdk.activities.CaseList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** New case, with its temporary files. */
public class NewCaseTest extends AppFlow {

    static Case form() {
        // Signs in and opens the form from the case list's menu.
        CaseList list = login();
        shadowOf(list).clickMenuItem(R.id.menuCaseListNew);
        return (Case) AppFlow.next();
    }

    /** Taps a row of the form and the dialog's item at position. */
    static void pick(Activity form, int row, int position) {
        form.findViewById(row).performClick();
        // pump lets the row's options load before the dialog is read.
        AppFlow.pump();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item is clicked with a view built for it, so the dialog's listener gets a real row.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    static void service(Activity form, int position) {
        form.findViewById(R.id.caseServiceCd).performClick();
        Activity services = AppFlow.next();
        GridView grid = services.findViewById(R.id.servicesGv);
        // Checks the service at grid position position and saves, and the services screen's result
        // goes back to the form.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(services).clickMenuItem(R.id.menuItemSave);
        AppFlow.returnResult(form, services);
    }

    static void ci(Activity form) {
        form.findViewById(R.id.caseCiCd).performClick();
        Activity cis = AppFlow.next();
        // The SearchView comes from the toolbar's menu item without expanding it.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) cis.findViewById(R.id.tb_ci)).getMenu().findItem(R.id.menuItemSearch));
        ListView lv = cis.findViewById(R.id.lv_ci);
        // A second search pages from its own start again.
        for (int search = 0; search < 2; search++) {
            searchView.setQuery("laptop", true);
            AppFlow.pump();
            // Each search shows 11 items at first; selecting item 10 loads the next page, 13 in
            // all. The second round expects 11 again, not the 13 already loaded plus more.
            assertEquals(11, lv.getAdapter().getCount());
            lv.setSelection(10);
            AppFlow.pump();
            assertEquals(13, lv.getAdapter().getCount());
        }
        // Laptop 13 has no serial, also in a row reused from another CI.
        assertEquals("", text(lv.getAdapter().getView(12, lv.getAdapter().getView(0, null, lv), lv), R.id.tv_serial_value));
        // Item 12 is the last CI loaded, Laptop 13, which the form shows afterwards.
        lv.performItemClick(lv.getAdapter().getView(12, null, lv), 12, 12);
        AppFlow.returnResult(form, cis);
    }

    static void write(Activity form, int row, String text) {
        form.findViewById(row).performClick();
        // The editor screen is started by the row's click; its saved text returns to the form.
        Activity editor = AppFlow.next();
        ((EditText) editor.findViewById(R.id.resulTextEt)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.menuItemSave);
        AppFlow.returnResult(form, editor);
    }

    /**
     * which is one of DialogInterface's BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Service, category and CI as the form shows them. */
    static String values(Activity form) {
        // The three values are joined with single spaces, so an empty value shows as two spaces
        // together.
        return text(form.findViewById(R.id.caseServiceCd), R.id.caseDataValue) + " "
                + text(form.findViewById(R.id.caseCategoryCd), R.id.caseDataValue) + " " + text(form.findViewById(R.id.caseCiCd), R.id.caseDataValue);
    }

    @Test
    public void newCaseIsCreatedWithItsFieldsAndFilesAndOpensInDetail() {
        Case form = form();
        // IT Support, Problem: any type offered goes in any project.
        pick(form, R.id.caseProjectCd, 0);
        pick(form, R.id.caseTypeCd, 1);
        service(form, 1);
        pick(form, R.id.caseCategoryCd, 0);
        ci(form);
        write(form, R.id.caseSubjectCd, "Screen cracked");
        write(form, R.id.caseDescriptionCd, "Dropped it");

        // Two photos as temporary files; one is deleted after a confirmation.
        form.findViewById(R.id.caseAttachCd).performClick();
        Activity attach = AppFlow.next();
        // Two photos taken through AttachFile's camera path, shared with CaseDetailTest.
        CaseDetailTest.camera(attach);
        CaseDetailTest.camera(attach);
        ListView files = attach.findViewById(R.id.lvAttachFile);
        assertEquals(2, files.getAdapter().getCount());
        files.getAdapter().getView(0, null, files).findViewById(R.id.btnImagenDeleteFile).performClick();
        // The delete button asks first; BUTTON_POSITIVE confirms it.
        button(DialogInterface.BUTTON_POSITIVE);
        AppFlow.pump();
        // After the delete the attach screen is started again, so its list is read from the new
        // activity.
        attach = AppFlow.next();
        assertEquals(1, ((ListView) attach.findViewById(R.id.lvAttachFile)).getAdapter().getCount());

        shadowOf(form).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
        // Saving the form opens the additional fields of the new case before the detail.
        Activity fields = AppFlow.next();
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        // Contact phone is required here too, so the first save is refused with empty_fields.
        assertEquals(fields.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) CaseDetailTest.field(fields, "Contact phone")).setText("5550000");
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
        Activity detail = AppFlow.next();
        // The case comes back from the server as PM-7 in state Registered, with the chosen type,
        // service, category and CI.
        assertEquals("PM-7 Problem IT Support Laptops Broken screen Registered Laptop 13", text(detail, R.id.caseDetailNumberCase,
                R.id.typeTv, R.id.projectTv, R.id.caseService, R.id.caseCategory, R.id.caseState, R.id.tv_ci_value));
        assertEquals("Screen cracked", text(detail.findViewById(R.id.caseDataSubject), R.id.caseDataTitle));
        // One attachment, the photo left after the delete.
        assertEquals("1", CaseDetailTest.counter(detail, R.id.caseDataDetailAttach));
        detail.findViewById(R.id.caseDataDetailAditional).performClick();
        assertEquals("5550000", CaseDetailTest.value(AppFlow.next(), "Contact phone"));
    }

    static void assertRequired(Activity form, int title) {
        shadowOf(form).clickMenuItem(R.id.menuItemSave);
        // The toast is the missing row's title string followed by " is required".
        assertEquals(form.getString(title) + " is required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveNamesTheFirstMissingRowNewChoicesClearWhatDependsOnThemLeavingAsks() {
        Case form = form();
        // Rows are checked in form order, and each save names only the first one still missing.
        assertRequired(form, R.string.project);
        pick(form, R.id.caseProjectCd, 0);
        assertRequired(form, R.string.type);
        pick(form, R.id.caseTypeCd, 0);
        assertRequired(form, R.string.service);
        service(form, 1);
        assertRequired(form, R.string.category);
        pick(form, R.id.caseCategoryCd, 0);
        assertRequired(form, R.string.configuration_item);
        ci(form);
        assertRequired(form, R.string.subject);
        // The same project keeps the rows; a new service clears category and CI, and Email needs no CI.
        pick(form, R.id.caseProjectCd, 0);
        // Picking the same project again keeps service, category and CI.
        assertEquals("Laptops Broken screen Laptop 13", values(form));
        service(form, 0);
        // Email with category and CI cleared: two empty values give the two trailing spaces.
        assertEquals("Email  ", values(form));
        // The CI row is hidden for Email.
        assertEquals(View.GONE, form.findViewById(R.id.caseCiCd).getVisibility());
        // With Email checked, OK in a title's full-name dialog restyles Email's row alone.
        form.findViewById(R.id.caseServiceCd).performClick();
        Activity services = AppFlow.next();
        TextView laptops = ((GridView) services.findViewById(R.id.servicesGv)).getChildAt(1).findViewById(R.id.serviceTitle);
        laptops.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Laptops' title text is still not white after OK in its full-name dialog.
        assertNotEquals(services.getResources().getColor(R.color.White), laptops.getCurrentTextColor());
        pick(form, R.id.caseCategoryCd, 0);
        write(form, R.id.caseSubjectCd, "Mail");
        // With the subject written, the description is the first row still missing.
        assertRequired(form, R.string.title_description);
        // A new project clears service, category and CI.
        service(form, 1);
        ci(form);
        pick(form, R.id.caseProjectCd, 1);
        // The type stays Incident under the new project, while service, category and CI are empty:
        // each empty value joins with a single space, giving three trailing spaces.
        assertEquals("Facilities Incident   ", text(form.findViewById(R.id.caseProjectCd), R.id.caseDataValue) + " "
                + text(form.findViewById(R.id.caseTypeCd), R.id.caseDataValue) + " " + values(form));

        form.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE);
        // BUTTON_NEGATIVE on the leave dialog keeps the form open.
        assertFalse(form.isFinishing());
        form.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        AppFlow.pump();
        // BUTTON_POSITIVE leaves the form, and the case list comes next.
        assertEquals(CaseList.class, AppFlow.next().getClass());
    }
}
