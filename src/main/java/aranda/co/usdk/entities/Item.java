/*
 * Flat record of one item that keeps each related entity as a numeric id beside its display name,
 * plus flags and a registration date string.
 */
package aranda.co.usdk.entities;

public class Item{

    /**
     * Id starts at 0 and IsClosed starts false until filled in.
     */
    public int Id = 0;
    public int IdByProject;
    public boolean IsClosed = false;
    public int ProjectId;
    public int CaseType;
    public String ProjectName;
    public int StateId;
    public String StateName;
    public String Commentary;
    public int AuthorId;
    public String AuthorName;
    public int CompanyId;
    public String CompanyName;
    public int CustomerId;
    public String CustomerName;
    public int ServiceId;
    public String ServiceName;
    public boolean HasKnownError;
    public String RegistrationDate;
    public boolean HasSurvey;
    public int CauseId;
    public String CauseName;
    public int CategoryId;
    public String CategoryName;
    public int SlaId;
    public String SlaName;
    public int UrgencyId;
    public String UrgencyName;
    /**
     * Unlike the other flags, editing is allowed by default unless this is set to false.
     */
    public boolean UserCanEdit = true;
    public int CiId;
    public String CiName;
    public int ReasonId;
    public String ReasonName;
    public int SpecialistId;
    public String SpecialistName;
}
