package com.gardevik.scheduling.entity;

/**
 * 购买完成
 */
public class FinishBuyEntity {
}
