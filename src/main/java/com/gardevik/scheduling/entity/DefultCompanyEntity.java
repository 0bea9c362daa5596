package com.gardevik.scheduling.entity;

/**
 * Reply of user/getDefultCompany. Only its presence is read: null means the user has no default
 * enterprise yet.
 */
public class DefultCompanyEntity {
}
