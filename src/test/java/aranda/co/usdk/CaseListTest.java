/*
 * Checks the case list screen against the server at host: row contents and status icons, the
 * screens its rows and menu open, how Filter, search and scrolling requery the list, and the
 * counters on the client summary. numbers reads ids from the adapter's items, so rows off screen
 * count too. filter and search drive the toolbar as a user would, with the filter's answer handed
 * back through AppFlow.returnResult. fileCase posts cases straight to the API with the signed-in
 * session's token, so the list has new cases to find or page through.
 */
package aranda.co.usdk;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import aranda.co.usdk.activities.Case;
import aranda.co.usdk.activities.CaseList;
import aranda.co.usdk.activities.Profile;
import aranda.co.usdk.app.SessionData;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Case list (filter, search, paging) and summary. */
@Config(qualifiers = "h640dp")
public class CaseListTest extends AppFlow {

    static String numbers(Activity list) {
        ListView lv = list.findViewById(R.id.caseListLv);
        StringBuilder s = new StringBuilder();
        // Reads the adapter's items rather than the laid-out rows; an empty list gives an empty
        // string.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            s.append(i > 0 ? " " : "").append(((aranda.co.usdk.entities.Case) lv.getAdapter().getItem(i)).id);
        }
        return s.toString();
    }

    /** Filter: taps a condition row (unless -1) and sort rows, saves, and hands the answer back. */
    static void filter(Activity list, int condition, int... sortTaps) {
        shadowOf(list).clickMenuItem(R.id.menuCaseListFilter);
        Activity filter = AppFlow.next();
        ListView conditions = filter.findViewById(R.id.conditionLv);
        ListView sorts = filter.findViewById(R.id.sortByLv);
        // A condition of -1 leaves the conditions as they are, so the save only changes the sort
        // or just requeries.
        if (condition >= 0) {
            conditions.performItemClick(conditions.getChildAt(condition), condition, condition);
        }
        for (int row : sortTaps) {
            // Taps go in the given order; the tests' comments give what a first and a second tap
            // on a sort row do.
            sorts.performItemClick(sorts.getChildAt(row), row, row);
        }
        shadowOf(filter).clickMenuItem(R.id.menuItemSave);
        // The filter screen's result is handed back to the list, which loads its cases again.
        AppFlow.returnResult(list, filter);
    }

    static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the row's time icon was built from,
        // which tells an open case from a closed one.
        return shadowOf(((ImageView) row.findViewById(R.id.logoTimeIv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsCasesOpensDetailAndMenus() {
        CaseList list = login();
        assertEquals("TICKET-5 CHG-4 RF-2 IM-1 IM-3", numbers(list));
        ListView lv = list.findViewById(R.id.caseListLv);
        View row = lv.getAdapter().getView(3, null, lv);
        assertEquals("IM-1 Cannot send email In progress IT Support",
                text(row, R.id.caseNumberCase, R.id.caseSubject, R.id.caseState, R.id.projectTv));
        // substring(3, 10) skips the two-digit day and its slash, so only month and year are
        // checked.
        assertEquals("03/2024", text(row, R.id.caseDateCreation).substring(3, 10));
        assertEquals(R.drawable.icon_open, icon(row));
        assertEquals(R.drawable.icon_closed, icon(lv.getAdapter().getView(4, null, lv)));

        lv.performItemClick(lv.getChildAt(3), 3, 3);
        assertEquals("IM-1", text(AppFlow.next(), R.id.caseDetailNumberCase));
        shadowOf(list).clickMenuItem(R.id.menuCaseListNew);
        // The new-case menu item opens the Case form; the profile item, below, opens Profile.
        assertEquals(Case.class, AppFlow.next().getClass());
        shadowOf(list).clickMenuItem(R.id.menuCaseListProfile);
        assertEquals(Profile.class, AppFlow.next().getClass());
    }

    @Test
    public void filterAndSearchRequery() throws Exception {
        // A guest allowed search only sees no list, before or after a Filter, but what a search finds.
        StubServer.config().put("AnonymousUserSearchIsEnabled", "true");
        // The guest button passes through Welcome, taken by the first next(), before reaching the
        // case list.
        start().findViewById(R.id.annonymousAccessBtn).performClick();
        AppFlow.pump();
        AppFlow.next();
        CaseList list = (CaseList) AppFlow.next();
        // The guest files a case through the API with the guest session's token.
        fileCase("Guest case");
        filter(list, 0);
        // After a Filter the guest's list stays empty, though the guest has just filed a case.
        assertEquals("", numbers(list));
        search(list, "guest");
        // A search does list the guest's case.
        assertEquals("TICKET-7", numbers(list));

        list = login();
        // Closed, by number: a new sort row starts descending.
        filter(list, 2, 1);
        assertEquals("IM-3", numbers(list));
        // Open; a tap on the chosen sort row turns it ascending.
        filter(list, 1, 1);
        assertEquals("IM-1 RF-2 CHG-4 TICKET-5", numbers(list));
        // By project, descending, ties by number.
        filter(list, -1, 3);
        assertEquals("TICKET-5 RF-2 IM-1 CHG-4", numbers(list));

        // Clearing the searched text or closing the search shows the list again.
        SearchView search = search(list, "laptop");
        assertEquals("RF-2", numbers(list));
        // Submitting an empty query clears the search, and the list goes back to its filtered and
        // sorted order.
        search.setQuery("", true);
        AppFlow.pump();
        assertEquals("TICKET-5 RF-2 IM-1 CHG-4", numbers(list));
        search(list, "floor");
        assertEquals("CHG-4", numbers(list));
        // Collapsing the search action ends the search in the same way.
        MenuItemCompat.collapseActionView(((Toolbar) list.findViewById(R.id.caseListToolbar)).getMenu().findItem(R.id.menuItemSearch));
        AppFlow.pump();
        assertEquals("TICKET-5 RF-2 IM-1 CHG-4", numbers(list));
    }

    static SearchView search(Activity list, String text) {
        MenuItem item = ((Toolbar) list.findViewById(R.id.caseListToolbar)).getMenu().findItem(R.id.menuItemSearch);
        // Expanding the menu item creates its action view, the SearchView used next.
        MenuItemCompat.expandActionView(item);
        SearchView search = (SearchView) MenuItemCompat.getActionView(item);
        // The second argument submits the query, which starts the server search.
        search.setQuery(text, true);
        AppFlow.pump();
        return search;
    }

    /** Files a case in IT Support as the signed-in user, straight through the API. */
    void fileCase(String subject) throws Exception {
        // The request goes to the case endpoint under the same host as the app.
        HttpURLConnection c = (HttpURLConnection) new URL(host + "/service/api/v8.6/case/").openConnection();
        c.setDoOutput(true);
        // The token of the signed-in session authorizes the request, so the case belongs to that
        // user.
        c.setRequestProperty("Authorization", SessionData.getInstance().getSessionToken());
        c.getOutputStream().write(("{project:{id:1},type:{id:10},subject:'" + subject + "'}").getBytes("UTF-8"));
        // Only a 200 answer counts; any other code fails the test at once.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void scrollingLoadsTheRestOnceAndAFilterStartsAtTheFirstPage() throws Exception {
        CaseList list = login();
        for (int i = 0; i < 7; i++) {
            // Seven cases filed on top of the existing ones take the list past one page.
            fileCase("More");
        }
        // 12 cases, 9 a page.
        filter(list, -1);
        ListView lv = list.findViewById(R.id.caseListLv);
        for (int i = 0; i < 2; i++) {
            // Selecting the last row scrolls to the end, which asks for the next page; the second
            // round finds nothing more, and the list must hold each case only once.
            lv.setSelection(lv.getAdapter().getCount() - 1);
            AppFlow.pump();
        }
        String open = "TICKET-13 TICKET-12 TICKET-11 TICKET-10 TICKET-9 TICKET-8 TICKET-7 TICKET-5 CHG-4 RF-2 IM-1";
        // Twelve ids in all: eleven open cases and the closed IM-3 last.
        assertEquals(open + " IM-3", numbers(list));
        filter(list, 1);
        // The open filter starts from the first page again, and one scroll brings the rest, so the
        // list ends with the eleven open cases and without IM-3.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        AppFlow.pump();
        assertEquals(open, numbers(list));
    }

    @Test
    @Config(qualifiers = "es")
    public void summaryShowsTheClientsCounters() {
        CaseList list = login();
        shadowOf(list).clickMenuItem(R.id.menuCaseListProfile);
        AppFlow.next().findViewById(R.id.profileSummary).performClick();
        Activity summary = AppFlow.next();
        ViewGroup counters = summary.findViewById(R.id.summaryCountersLl);
        StringBuilder s = new StringBuilder(text(summary, R.id.userNameTv, R.id.companyNameTv));
        // Counters are read from child 4 of the layout onward.
        for (int i = 4; i < counters.getChildCount(); i++) {
            s.append(", ").append(text(counters.getChildAt(i), R.id.caseDataTitle, R.id.btnColorDinamy));
        }
        // A counter may show an empty value, as the one after Problema does.
        assertEquals("Demo Example Corp, Total 5, Abiertos 4, Cerrados 1, Incidente 2, Problema , Cambio 1, "
                + "Requerimiento de servicio 1, Precaso 1", s.toString());
    }
}
