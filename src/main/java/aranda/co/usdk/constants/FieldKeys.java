/*
 * Collects the string keys and a few plain values used to name request fields, filters, settings,
 * item types and stored properties. Values are case-sensitive and their casing differs between
 * groups. For example, STATEID is "STATEID" but STATEID_FILTER is "StateId", so each constant has
 * to be used exactly as written. The class has only constants and no behaviour.
 */
package aranda.co.usdk.constants;

public class FieldKeys {

    static public final String FirstName        ="FIRSTNAME";
    static public final String LastName         ="LASTNAME";
    static public final String UserName         ="USERNAME";
    static public final String PassWord         ="PASSWORD";
    static public final String Email            ="EMAIL";
    static public final String Telephone        ="TELEPHONE";
    static public final String Document         ="DOCUMENT";

    /**
     * Constant name and value differ: RegistrationId maps to DEVICEREGISTRATIONID, in line with
     * the DEVICE keys below it.
     */
    static public final String RegistrationId="DEVICEREGISTRATIONID";
    static public final String DeviceName       ="DEVICENAME";
    static public final String DeviceBrandId    ="DEVICEBRANDID";
    static public final String ConsoleId       ="CONSOLEID";
    static public final String DeviceImei       ="DEVICEIMEI";
    /**
     * The value is mixed-case "IsClosed", unlike the upper-case keys around it; the anonymous-user
     * and ordering keys that follow use the same mixed style.
     */
    static public final String IsClosed       ="IsClosed";
    static public final String IS_NOTIFICATION       ="IS_NOTIFICATION";

    static public final String AnonymousUserIsEnabled                   ="AnonymousUserIsEnabled";
    static public final String AnonymousUserListIsEnabled               ="AnonymousUserListIsEnabled";
    static public final String AnonymousUserSearchIsEnabled             ="AnonymousUserSearchIsEnabled";
    static public final String TextPrincipalColor       ="TextPrincipalColor";
    static public final String QrCodeMode       ="QR_CODE_MODE";
    static public final String QrScanMode       ="QR_SCAN_MODE";
    static public final String CREATION_DATE       ="CreationDate";
    static public final String OrderBy       ="OrderBy";
    static public final String IsAnonymous       ="IsAnonymous";
    static public final String IsAscending       ="IsAscending";

    //region Registro Caso
    static public final String LANGUAGE="LANGUAGE";
    static public final String AUTHORID="AUTHORID";
    /**
     * SESSIONID, USERID and RESULT are lower camel-case, so they do not follow the upper-case
     * pattern of the other case-registration keys.
     */
    static public final String SESSIONID="sessionId";
    static public final String USERID="userId";
    static public final String PROJECTID="PROJECTID";
    static public final String CATEGORYID="CATEGORYID";
    static public final String CAUSEID="CAUSEID";
    static public final String CIID="CIID";
    static public final String COMMENTARY="COMMENTARY";
    static public final String CUSTOMERID="CUSTOMERID";
    static public final String DESCRIPTION="DESCRIPTION";
    static public final String GROUPID="GROUPID";
    static public final String IMPACTID="IMPACTID";
    static public final String ISITEMADD="ISITEMADD";
    static public final String ISITEMEDIT="ISITEMEDIT";
    static public final String ITEMID="ITEMID";
    static public final String ITEMTYPE="ITEMTYPE";
    static public final String SPECIALISTID="SPECIALISTID";
    static public final String STATEID="STATEID";
    static public final String STATEID_FILTER="StateId";
    static public final String SERVICEID="SERVICEID";
    static public final String SLAID="SLAID";
    static public final String SERVERID="SERVERID";
    static public final String URGENCYID="URGENCYID";
    static public final String REASONID="REASONID";
    static public final String TEXT_SHOW="TEXTSHOW";
    /**
     * Maps to "TYPEID", not "ITEMTYPEID", and is a separate key from ITEMTYPE above.
     */
    static public final String ITEMTYPEID="TYPEID";
    static public final String REGISTRYTYPEID="REGISTRYTYPEID";
    static public final String SERVICESHOST="SERVICESHOST";
    static public final String HASKNOWNERROR="HASKNOWNERROR";
    static public final String RESULT="result";

    //Detail Case
    static public final String LASTLOGGEDUSERNAME="LASTLOGGEDUSErName";
    /**
     * Item type names; Values holds the matching numeric codes (1 to 4 and 10) and short forms
     * such as IM and CHG.
     */
    static public final String CHANGE="Change";
    static public final String INCIDENT="Incident";
    static public final String SERVICECALL="ServiceCall";
    static public final String PROBLEM="Problem";
    static public final String PRECASE="Precase";
    /**
     * Holds "Id", so a project filter uses a key unrelated to PROJECTID.
     */
    static public final String PROJECT_FILTER="Id";

    static public final String LogoImageURL="LogoImageURL";
    //endregion


    //region Colors
    static public final String COLOR_APLICATION="#F5846F";
    //endregion


    //PROPERTIES
    static public final String REGISTRATION_COMPLETE = "registrationComplete";
    static public final String PROPERTY_EXPIRATION_TIME = "EXPIRATION_TIME";
    static public final String PROPERTY_REG_ID = "REG_ID";
    static public final String PROPERTY_APP_VERSION = "APP_VERSION";
}
