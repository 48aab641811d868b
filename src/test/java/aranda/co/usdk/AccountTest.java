/*
 * Robolectric tests of the account screens: services host setup by typing and by QR code,
 * registration, password recovery, the profile view and logout, profile editing, password change
 * and language choice. Each test begins at Splash through start or profile, acts through clicks,
 * typed text and menu items, then checks the latest toast, the shown texts, the stored settings or
 * the next opened screen. The private helpers pump the main looper after each action so that
 * background tasks finish before anything is asserted.
 */
package aranda.co.usdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import aranda.co.usdk.activities.Language;
import aranda.co.usdk.activities.Login;
import aranda.co.usdk.activities.PersonalInformation;
import aranda.co.usdk.activities.Profile;
import aranda.co.usdk.activities.Splash;
import aranda.co.usdk.activities.Summary;
import aranda.co.usdk.activities.UrlActivity;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppFlow starts a fresh local server before each test and stores its address both as SERVICESHOST
 * and in the protected host field.
 */
public class AccountTest extends AppFlow {

    @Test
    public void hostSettingShowsTestsAndSavesTheHost() throws Exception {
        Activity welcome = start();
        click(welcome, R.string.settings);
        UrlActivity url = (UrlActivity) AppFlow.next();
        EditText field = url.findViewById(R.id.edtArandaWebService);
        // The field starts out holding the stored host.
        assertEquals(host, field.getText().toString());
        testConnection(url);
        assertEquals(str(R.string.webservice_host_valid), toast());
        // Binding port 0 takes a free port, and closing the socket leaves that port most likely
        // with nothing listening, so the next connection test fails.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        field.setText("http://127.0.0.1:" + closed + "/asdkapi");
        testConnection(url);
        assertEquals(str(R.string.webservice_host_invalid), toast());

        // A host of only whitespace is refused like an unreachable one.
        field.setText(" ");
        testConnection(url);
        assertEquals(str(R.string.webservice_host_invalid), toast());
        // After a failed test the button is enabled again.
        assertTrue(url.findViewById(R.id.btnTestConnection).isEnabled());
        shadowOf(url).clickMenuItem(R.id.menuItemSave);
        // Saving a blank host shows the invalid message instead of storing it.
        assertEquals(str(R.string.webservice_host_invalid), toast());
        String other = host.replace("127.0.0.1", "localhost");
        field.setText(other + "/");
        shadowOf(url).clickMenuItem(R.id.menuItemSave);
        assertEquals(str(R.string.webservice_host_updated), toast());
        // The trailing slash typed above is dropped before the host is stored.
        assertEquals(other, StorageData.getServicesHost());
        // A successful save closes the screen.
        assertTrue(url.isFinishing());
    }

    @Test
    public void qrCodeStoresTheHostAndOpensLogin() throws Exception {
        Activity welcome = start();
        // Three refused scans: plain text is not valid, blank text counts as empty, and a
        // key-value line without JSON braces is still not valid.
        scan(welcome, "plain text");
        assertEquals(str(R.string.no_valid_qr), toast());
        scan(welcome, " ");
        assertEquals(str(R.string.qr_empty), toast());
        scan(welcome, "api_url: " + host);
        assertEquals(str(R.string.no_valid_qr), toast());
        // Removing the stored host lets the next check prove that the scan itself wrote it.
        StorageData.remove("SERVICESHOST");
        scan(welcome, "{\"api_url\":\"" + host + "\"}");
        assertEquals(host, StorageData.getServicesHost());
        assertEquals(Login.class, AppFlow.next().getClass());
    }

    @Test
    public void registerChecksFieldsInOrderThenOpensLoginWithTheEmail() {
        // Someone whose sign-in found no account registers one.
        click(start(), R.string.login);
        Activity login = AppFlow.next();
        type(login, R.id.etUserName, "ana@example.com");
        type(login, R.id.etPassword, "123456");
        clickView(login.findViewById(R.id.btnLogin));
        // The email is not registered yet, so sign-in is refused.
        assertEquals(str(R.string.invalid_login), toast());
        // Going back returns to the screen that offers registration.
        login.onBackPressed();
        click(AppFlow.next(), R.string.register);
        Activity register = AppFlow.next();
        // Each click shows the prompt of the first check that fails; the value typed then passes it.
        int[] fields = {R.id.etName, R.id.etEmail, R.id.etEmail, R.id.etDocument, R.id.etPhone, R.id.etPassword,
                R.id.etPassword, R.id.etConfirmPassword, R.id.cbAgree, R.id.etEmail};
        String[] values = {"Ana", "ana@", "demo@example.com", "77", "555", "12345", "123456", "123456", "", "ana@example.com"};
        String[] prompts = {str(R.string.name) + " " + str(R.string.requerid), str(R.string.invalid_email),
                str(R.string.REGISTER_invalid_email), str(R.string.document) + " " + str(R.string.requerid),
                str(R.string.phone) + " " + str(R.string.requerid), str(R.string.password) + " " + str(R.string.requerid_),
                register.getString(R.string.invalid_password_min, 6), str(R.string.REGISTER_passwords_do_not_match),
                str(R.string.agree_terms_required), str(R.string.exists_user)};
        for (int i = 0; i < fields.length; i++) {
            clickView(register.findViewById(R.id.btnRegister));
            assertEquals(prompts[i], toast());
            // The checkbox is ticked rather than typed into, so its "" value is never used.
            if (fields[i] == R.id.cbAgree) {
                ((CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
            } else {
                type(register, fields[i], values[i]);
            }
        }
        clickView(register.findViewById(R.id.btnRegister));
        assertEquals(str(R.string.add_client_successful), toast());
        login = AppFlow.next();
        // Login opens with the newly registered email filled in.
        assertEquals("ana@example.com", text(login, R.id.etUserName));
    }

    @Test
    public void recoverPasswordAsksForTheEmailAndShowsTheAnswer() {
        click(start(), R.string.login);
        clickView(AppFlow.next().findViewById(R.id.textViewForgotPassword));
        Activity recover = AppFlow.next();
        // With the email empty, sending only asks for it.
        click(recover, R.string.send);
        assertEquals(str(R.string.please_write_your_email_to_recover_your_password), toast());
        type(recover, R.id.etEmail, "demo@example.com");
        click(recover, R.string.send);
        // An email the server knows gets the request accepted, while an unknown one gets the
        // failure message.
        assertEquals(str(R.string.password_recover_requested), toast());
        type(recover, R.id.etEmail, "nobody@example.com");
        click(recover, R.string.send);
        assertEquals(str(R.string.password_recover_failure), toast());
    }

    @Test
    public void profileShowsTheClientLeadsToSummaryAndLogsOut() {
        Profile profile = profile();
        // These are the demo client's fields as the server answers them.
        assertEquals("Demo", text(profile, R.id.userNameTv));
        assertEquals("Example Corp", text(profile, R.id.companyNameTv));
        assertEquals("5551234", text(profile, R.id.userNumberPhoneInformationTv));
        assertEquals("1 Main St", text(profile, R.id.userAddressInformationTv));
        assertEquals("demo@example.com", text(profile, R.id.userEmailInformationTv));
        // The logo cached in SessionData must be the very bitmap the image view shows, so the test
        // compares by identity.
        Bitmap logo = SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        assertTrue(logo != null && logo == ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.logoEnterprise))
                .getDrawable()).getBitmap());
        clickView(profile.findViewById(R.id.profileSummary));
        assertEquals(Summary.class, AppFlow.next().getClass());

        // The token exists before logout, so the next check proves that logout removes both the
        // token and the user id.
        assertTrue(StorageData.hasSessionToken());
        clickView(profile.findViewById(R.id.tvGetOut));
        assertFalse(StorageData.hasSessionToken() || StorageData.hasSessionUserId());
        assertEquals(Login.class, AppFlow.next().getClass());
    }

    @Test
    public void personalInformationSavesTheChangesAndReturnsToProfile() {
        Profile profile = profile();
        shadowOf(profile).clickMenuItem(R.id.menuEdit);
        PersonalInformation edit = (PersonalInformation) AppFlow.next();
        type(edit, R.id.etName, "");
        // Saving with an empty name is refused.
        save(edit);
        assertEquals(str(R.string.empty_fields_general), toast());
        type(edit, R.id.etName, "Dora");
        type(edit, R.id.etAddress, "9 New St");
        save(edit);
        assertEquals(str(R.string.update_client), toast());
        profile = (Profile) AppFlow.next();
        // Saved text comes back uppercased, and the untouched phone keeps its value.
        assertEquals("DORA", text(profile, R.id.userNameTv));
        assertEquals("9 NEW ST", text(profile, R.id.userAddressInformationTv));
        assertEquals("5551234", text(profile, R.id.userNumberPhoneInformationTv));
    }

    @Test
    public void passwordChecksTheFieldsAndShowsTheServersAnswer() {
        Profile profile = profile();
        clickView(profile.findViewById(R.id.profilePassword));
        Activity password = AppFlow.next();
        // Trace: the old password is required and "demo123" is typed, then the new password is
        // required and "12345" is typed. Next the confirmation is required and gets "12345", the
        // five-character new password fails the six minimum and becomes "123456", and the
        // confirmation "12345" now mismatches until it too becomes "123456".
        int[] fields = {R.id.oldPasswordEt, R.id.newPasswordEt, R.id.confirmPasswordEt, R.id.newPasswordEt,
                R.id.confirmPasswordEt};
        String[] values = {"demo123", "12345", "12345", "123456", "123456"};
        String[] prompts = {str(R.string.old_password) + " " + str(R.string.requerid_),
                str(R.string.new_password) + " " + str(R.string.requerid_),
                str(R.string.change_confirm_password) + " " + str(R.string.requerid_),
                password.getString(R.string.invalid_password_min, 6), str(R.string.REGISTER_passwords_do_not_match)};
        for (int i = 0; i < fields.length; i++) {
            save(password);
            assertEquals(prompts[i], toast());
            type(password, fields[i], values[i]);
        }
        save(password);
        assertEquals(str(R.string.password_update_successful), toast());
        // The old password is no longer demo123, so the server says no.
        save(password);
        assertEquals(str(R.string.password_update_failed), toast());
    }

    @Test
    public void languageChoiceSwitchesTextsIsStoredAndSent() throws Exception {
        Profile profile = profile();
        clickView(profile.findViewById(R.id.profileLanguage));
        Language language = (Language) AppFlow.next();
        ListView list = language.findViewById(R.id.list_language);
        // Before any choice the names appear in English, in this order.
        assertEquals("Spanish", text(list.getChildAt(0), R.id.tvLanguage));
        assertEquals("English", text(list.getChildAt(1), R.id.tvLanguage));
        assertEquals("Portuguese", text(list.getChildAt(2), R.id.tvLanguage));
        // Position 2 picks Portuguese, and the pump lets the change finish.
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppFlow.pump();
        assertEquals("pt", StorageData.getLanguageApp());
        // The screen opens again in the chosen language, with Portuguese marked as checked and
        // English not.
        language = (Language) AppFlow.next();
        list = language.findViewById(R.id.list_language);
        assertEquals("Português", text(list.getChildAt(2), R.id.tvLanguage));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.ivCheckend).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ivCheckend).getVisibility());
        // The client record is read straight from the server with the session token, to prove that
        // the choice was sent.
        HttpURLConnection client = (HttpURLConnection) new URL(host + "/service/api/v8.6/client/1").openConnection();
        client.setRequestProperty("Authorization", SessionData.getInstance().getSessionToken());
        try (Scanner in = new Scanner(client.getInputStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"language\":\"3\""));
        }
        // Forcing an English configuration shows that the resources follow the configuration, and
        // reopening Splash applies the stored language again.
        Configuration english = new Configuration();
        english.setLocale(Locale.ENGLISH);
        AppFlow.app().getResources().updateConfiguration(english, null);
        assertEquals("Portuguese", str(R.string.portuguese));
        AppFlow.open(Splash.class, null);
        assertEquals("Português", str(R.string.portuguese));
    }

    /**
     * Signs in and opens the profile from the case list menu.
     */
    private static Profile profile() {
        shadowOf(login()).clickMenuItem(R.id.menuCaseListProfile);
        return (Profile) AppFlow.next();
    }

    /**
     * Draws the code as a 200 by 200 black and white QR image in scan.png under the files
     * directory, then clicks scan and returns the opened screen's result to the caller.
     */
    private static void scan(Activity caller, String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(caller.getFilesDir(), "scan.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(caller, R.string.scan_qr);
        AppFlow.returnResult(caller, AppFlow.next());
    }

    /** Tests the connection and waits until the button is enabled again by the answer. */
    private static void testConnection(Activity url) {
        View button = url.findViewById(R.id.btnTestConnection);
        // Clearing earlier toasts makes toast() report only this attempt.
        ShadowToast.reset();
        button.performClick();
        // The waiting is bounded at 100 pumps, so a test whose button never re-enables fails on
        // its assertions instead of hanging.
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            AppFlow.pump();
        }
    }

    private static void save(Activity screen) {
        // Chooses the save menu item, then pumps so that the save's background task finishes.
        shadowOf(screen).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
    }

    private static void clickView(View view) {
        view.performClick();
        AppFlow.pump();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the string in the application's current configuration, which the language test
     * changes.
     */
    private static String str(int id) {
        return AppFlow.app().getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
