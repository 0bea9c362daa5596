package com.gardevik.scheduling.entity;

/**
 * Reply of user/sendVerifyCode. The code itself goes to the phone by SMS; nothing is read here.
 */
public class VerifyCodeEntity {
}
