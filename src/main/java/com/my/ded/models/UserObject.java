/*
 * Holds one user's profile: identity, names in Arabic and English, organisation placement, contact
 * details, manager details, password and two Boolean flags. Most String getters pass the field
 * through checkTheString, so they return "" instead of null, while setters store whatever they
 * get, null included. getPassword, getTag, getEntryTime and the two Boolean getters return the raw
 * field, so those can yield null.
 */
package com.my.ded.models;

public class UserObject {

    private String password;
    private String id;
    private String employeeNumber;
    /**
     * hasAccess and CustomPermission are boxed Booleans that stay null until set. Unboxing them,
     * as in if (user.getHasAccess()), throws NullPointerException when unset.
     */
    private Boolean hasAccess;
    private String grade;
    private String Tag;
    private String arabicName;
    private String firstName;
    private String lastName;
    private String company;
    private String department;
    private String arabicDepartment;
    private String englishDepartment;
    private String directReport;
    private String displayName;
    private String sector;
    private String division;
    private String arabicSection;
    private String englishSection;
    private String arabicJobTitle;
    private String englishJobTitle;
    private String nationality;
    private String jobTitle;
    private String joinDate;
    private String entryTime;
    private String distinguishedName;
    private String userName;
    private String mobile;
    private String Email;
    private String homePhone;
    private String telephoneNumber;
    private String managerEnglishName;
    private String managerArabicName;
    private String managerEmail;
    private String telexnumber;
    private Boolean CustomPermission;
    private String EnglishName;

    /**
     * Example: after setArabicDepartment(null), this returns "", so callers can call length() or
     * equals on it without a null check.
     */
    public String getArabicDepartment() {
        return checkTheString(arabicDepartment);
    }

    public String getArabicJobTitle() {
        return checkTheString(arabicJobTitle);
    }

    /**
     * No language choice happens here; callers pick the Arabic or English getter themselves, and
     * each reads "" when unset.
     */
    public String getArabicName() {
        return checkTheString(arabicName);
    }

    public String getArabicSection() {
        return checkTheString(arabicSection);
    }

    public String getCompany() {
        return checkTheString(company);
    }

    /**
     * Returns the raw Boolean. Flags get no checkTheString equivalent, so null means never set.
     */
    public Boolean getCustomPermission() {
        return CustomPermission;
    }

    public String getDepartment() {
        return checkTheString(department);
    }

    public String getDirectReport() {
        return checkTheString(directReport);
    }

    public String getDisplayName() {
        return checkTheString(displayName);
    }

    public String getDistinguishedName() {
        return checkTheString(distinguishedName);
    }

    public String getDivision() {
        return checkTheString(division);
    }

    /**
     * Reads the field named Email. An unset address and an empty one both come back as "", so the
     * two cannot be told apart here.
     */
    public String getEmail() {
        return checkTheString(Email);
    }

    public String getEmployeeNumber() {
        return checkTheString(employeeNumber);
    }

    public String getEnglishDepartment() {
        return checkTheString(englishDepartment);
    }

    public String getEnglishJobTitle() {
        return checkTheString(englishJobTitle);
    }

    public String getEnglishName() {
        return checkTheString(EnglishName);
    }

    public String getEnglishSection() {
        return checkTheString(englishSection);
    }

    /**
     * Unlike most getters, this returns entryTime unconverted, so it may be null.
     */
    public String getEntryTime() {
        return entryTime;
    }

    public String getFirstName() {
        return checkTheString(firstName);
    }

    public String getGrade() {
        return checkTheString(grade);
    }

    public Boolean getHasAccess() {
        return hasAccess;
    }

    public String getHomePhone() {
        return checkTheString(homePhone);
    }

    /**
     * An unset id comes back as "", so the test for a missing id is id.isEmpty() rather than a
     * null check.
     */
    public String getId() {
        return checkTheString(id);
    }

    public String getJobTitle() {
        return checkTheString(jobTitle);
    }

    public String getJoinDate() {
        return checkTheString(joinDate);
    }

    public String getLastName() {
        return checkTheString(lastName);
    }

    /**
     * managerArabicName and managerEnglishName are separate fields. Neither falls back to the
     * other; each reads "" when unset.
     */
    public String getManagerArabicName() {
        return checkTheString(managerArabicName);
    }

    public String getManagerEmail() {
        return checkTheString(managerEmail);
    }

    public String getManagerEnglishName() {
        return checkTheString(managerEnglishName);
    }

    public String getMobile() {
        return checkTheString(mobile);
    }

    public String getNationality() {
        return checkTheString(nationality);
    }

    /**
     * Returns the stored password unconverted, null included.
     */
    public String getPassword() {
        return password;
    }

    public String getSector() {
        return checkTheString(sector);
    }

    /**
     * Tag is also returned raw and may be null.
     */
    public String getTag() {
        return Tag;
    }

    public String getTelephoneNumber() {
        return checkTheString(telephoneNumber);
    }

    public String getTelexnumber() {
        return checkTheString(telexnumber);
    }

    public String getUserName() {
        return checkTheString(userName);
    }

    /**
     * Setters do no conversion. A null stays in the field and is only replaced by "" when read
     * through the matching getter.
     */
    public void setArabicDepartment(String arabicDepartment) {
        this.arabicDepartment = arabicDepartment;
    }

    public void setArabicJobTitle(String arabicJobTitle) {
        this.arabicJobTitle = arabicJobTitle;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public void setArabicSection(String arabicSection) {
        this.arabicSection = arabicSection;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Accepts null, in which case getCustomPermission returns null rather than false.
     */
    public void setCustomPermission(Boolean customPermission) {
        CustomPermission = customPermission;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDirectReport(String directReport) {
        this.directReport = directReport;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setEnglishDepartment(String englishDepartment) {
        this.englishDepartment = englishDepartment;
    }

    public void setEnglishJobTitle(String englishJobTitle) {
        this.englishJobTitle = englishJobTitle;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public void setEnglishSection(String englishSection) {
        this.englishSection = englishSection;
    }

    /**
     * entryTime is stored as given; nothing here parses or validates the time text.
     */
    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Accepts null as well as Boolean.TRUE or Boolean.FALSE; getHasAccess returns exactly what was
     * set.
     */
    public void setHasAccess(Boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setManagerArabicName(String managerArabicName) {
        this.managerArabicName = managerArabicName;
    }

    public void setManagerEmail(String managerEmail) {
        this.managerEmail = managerEmail;
    }

    public void setManagerEnglishName(String managerEnglishName) {
        this.managerEnglishName = managerEnglishName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     * The value is held as given; setPassword(null) makes getPassword return null.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * Stored in the field Tag and read back unchanged by getTag.
     */
    public void setTag(String tag) {
        Tag = tag;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setTelexnumber(String telexnumber) {
        this.telexnumber = telexnumber;
    }

    /**
     * userName is read back through checkTheString, so an unset name reads as "" rather than null.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns "" for null and otherwise the same reference. Strings such as "  " or "null" pass
     * through as they are; only a true null is replaced.
     */
    private String checkTheString(String input){
        if (input==null)
            return "";
        else
            return input;
    }
}
