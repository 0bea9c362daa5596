/*
 * Declares a class with no fields or methods, usable only as a type.
 */
package com.gardevik.scheduling.entity;

public class ClassOrderListFinishEntity {
}
