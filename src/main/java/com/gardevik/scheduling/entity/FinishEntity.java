package com.gardevik.scheduling.entity;

/**
 * 关闭界面
 */
public class FinishEntity {
}
