/*
 * Holds one company's id, name and logo plus nine more attributes typed as Object, each with a
 * plain getter and setter. Because those nine are Object, their runtime type depends on whatever
 * was stored, so callers must check it with instanceof before casting.
 */
package com.gardevik.scheduling.entity;

public class CompanyEntity {

    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int objectId;
    private String name;
    private String logo;
    /**
     * The fields from connectName through createDate accept any object. A setter stores the
     * reference as given and the getter returns that same reference, so a mutable object passed in
     * stays shared with the caller.
     */
    private Object connectName;
    private Object email;
    private Object role;
    private Object qq;
    private Object companyEmail;
    private Object inviteCode;
    private Object companyMobile;
    private Object contact;
    private Object createDate;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Object getConnectName() {
        return connectName;
    }

    public void setConnectName(Object connectName) {
        this.connectName = connectName;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getRole() {
        return role;
    }

    public void setRole(Object role) {
        this.role = role;
    }

    public Object getQq() {
        return qq;
    }

    public void setQq(Object qq) {
        this.qq = qq;
    }

    public Object getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(Object companyEmail) {
        this.companyEmail = companyEmail;
    }

    public Object getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(Object inviteCode) {
        this.inviteCode = inviteCode;
    }

    public Object getCompanyMobile() {
        return companyMobile;
    }

    public void setCompanyMobile(Object companyMobile) {
        this.companyMobile = companyMobile;
    }

    public Object getContact() {
        return contact;
    }

    public void setContact(Object contact) {
        this.contact = contact;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }
}
